// Stand-in for the Aujas security vault's content decryptor (proprietary DRM, not obtainable).
// It holds no licence, so every request for protected content is refused as expired.
package com.aujas.security.impl;

import android.content.Context;

import com.aujas.security.exceptions.LicenseExpiredException;
import com.aujas.security.exceptions.SecurityException;

import java.io.IOException;

public class ContentProviderImpl {

    private String sharedFolderPath;

    public ContentProviderImpl(Context context) {
    }

    public void enableReadOnlySupport() {
    }

    public void setSharedFolderPath(String path) {
        sharedFolderPath = path;
    }

    public void setSharedFolderConstant(String path) {
    }

    public String getPlayableContent(String filePath) throws SecurityException {
        throw new LicenseExpiredException("Licence expired for " + filePath);
    }

    public android.net.Uri getDocumentContent(String filePath, Context context) throws SecurityException, IOException {
        throw new LicenseExpiredException("Licence expired for " + filePath);
    }
}
