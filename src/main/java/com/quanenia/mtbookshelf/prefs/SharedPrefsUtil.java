/*
 * Static helpers over the app's default SharedPreferences, with an editor fetched fresh for each
 * write.
 */
package com.quanenia.mtbookshelf.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsUtil {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static void putLong2(Context context, String key, long value) {
        // commit writes synchronously on the calling thread, and its success flag is not returned.
        getEditor(context).putLong(key, value).commit();
    }
}
