package com.quanenia.draberen.helper;

import android.content.Context;
import android.text.TextUtils;

import com.aujas.security.exceptions.SecurityException;

/**
 * Stand-in for the Aujas vault manager (proprietary, not obtainable). With no vault present it
 * refuses every token: an empty initialisation token is reported as missing (304), any other as
 * invalid (305); migration and key enrolment are refused with the vault's codes 305 and 308.
 */
public class VaultManager {

    private final Context context;
    private final String passcode;

    public VaultManager(Context context, String passcode) {
        this.context = context;
        this.passcode = passcode;
    }

    public void initializeToken(String token) throws SecurityException, com.aujas.security.init.exceptions.SecurityException {
        if (TextUtils.isEmpty(token)) {
            throw new com.aujas.security.init.exceptions.SecurityException(304, "Initialize token is null");
        }
        throw new com.aujas.security.init.exceptions.SecurityException(305, "Initialize token is invalid");
    }

    public boolean migrate(String folderPath, String sharedFolder, String token, boolean readOnly) throws SecurityException {
        throw new SecurityException(305, "Initialize token is invalid");
    }

    public void enrollKey(String key, String folderPath, boolean readOnly, String sharedFolder) throws SecurityException {
        throw new SecurityException(308, "Enroll token is invalid");
    }
}
