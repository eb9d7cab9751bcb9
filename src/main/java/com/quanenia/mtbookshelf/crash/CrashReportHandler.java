/*
 * Acts as a thread's uncaught-exception handler, turning the throwable's stack trace into a text
 * report and clearing the logout flag in SharedPrefs. When the network is up, it passes the report
 * with the stored device code and device info to the crash-log service before ending the process.
 * It registers itself as the RequestListener for that request, and both of its callbacks have
 * empty bodies.
 */
package com.quanenia.mtbookshelf.crash;

import android.app.Activity;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.ServiceController;

import java.io.PrintWriter;
import java.io.StringWriter;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class CrashReportHandler implements RequestListener, Thread.UncaughtExceptionHandler {
    private final Activity mContext;
    private final String LINE_SEPARATOR = "\n";

    public CrashReportHandler(Activity context) {
        mContext = context;
    }

    // Builds the stack trace report, sends it when the network is available, then kills the process.
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // printStackTrace writes into the PrintWriter that wraps this StringWriter, so result ends
        // up holding the full trace text, causes included.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        StringBuilder errorReport = new StringBuilder();
        errorReport.append("************ CAUSE OF ERROR ************\n");
        errorReport.append(result.toString());
        errorReport.append(LINE_SEPARATOR);
        // The logout flag is forced to false before the process ends.
        SharedPrefs.putBoolean2("pref_key_user_logout", false, mContext);
        // An empty string is sent as the device code when none was stored.
        String mDeviceCode = SharedPrefs.getString2("pref_key_device_code", "", mContext);
        // Both branches end the process the same way with exit status 5; only the send differs.
        if (AppUtils.isNetworkAvailable(mContext)) {
            ServiceController.getInstance(mContext).getService().sendCrashLog(errorReport.toString(), mDeviceCode, AppUtils.getDeviceInfo(mContext), AppConstants.RequestType.DEVICE_CRASHLOG, this);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(5);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(5);
        }

    }

    @Override
    public void onRequestStart(RequestInfo requestInfo) {

    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {

    }


}
