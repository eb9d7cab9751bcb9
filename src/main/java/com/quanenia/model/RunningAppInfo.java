/*
 * Pairs an Android ApplicationInfo with its ActivityManager.RunningAppProcessInfo and a size
 * already held as a String, so any numeric size work happens before setSize is called; the fields
 * keep the references passed in.
 */
package com.quanenia.model;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;

public class RunningAppInfo {

        private ApplicationInfo mAppInfo;
        private ActivityManager.RunningAppProcessInfo mProcess;
        private String mSize;

         public ApplicationInfo getAppInfo() {
                 return mAppInfo;
         }

         public void setAppInfo(ApplicationInfo mAppInfo) {
                 this.mAppInfo = mAppInfo;
         }

         public String getSize() {
                 return mSize;
         }

         public void setSize(String size) {
                 mSize = size;
         }

         public void setProcess(ActivityManager.RunningAppProcessInfo mProcess) {
                 this.mProcess = mProcess;
         }

}
