package lorritra.lorritra;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Manages SharedPreferences in application
 */

public class SharedPrefs {

    /**
     * Gets Default Preferences for application.
     *
     * @return Default Preferences for application
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        // Every helper below reads and writes this one default preferences file, so all keys share
        // a single namespace across the app.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Gets String with default value from shared prefs.
     *
     * @param key          to be searched
     * @param defaultValue to be returned in case of key not found
     * @return value for given key else defaultValue
     */
    public static String getString2(String key, String defaultValue, Context context) {
        // If the key holds a value of another type, the read throws ClassCastException instead of
        // returning defaultValue.
        return getDefaultPrefs(context).getString(key, defaultValue);
    }

    /**
     * Gets String Set with default value from shared prefs.
     *
     * @param key          to be searched
     * @param defaultValue to be returned in case of key not found
     * @return value for given key else defaultValue
     */
    public static Set<String> getStringSet2(String key, Set<String> defaultValue, Context context) {
        // Callers must not modify the returned set; copy it before changing it and store the copy.
        return getDefaultPrefs(context).getStringSet(key, defaultValue);
    }

    /**
     * Gets Integer from shared prefs.
     *
     * @param key          to be searched
     * @param defaultValue to be returned in case of key not found
     * @return value for given key else defaultValue
     */
    public static int getInt2(String key, int defaultValue, Context context) {
        return getDefaultPrefs(context).getInt(key, defaultValue);
    }

    /**
     * Gets Boolean from shared prefs.
     *
     * @param key          to be searched
     * @param defaultValue to be returned in case of key not found
     * @return value for given key else defaultValue
     */
    public static boolean getBoolean2(String key, boolean defaultValue, Context context) {
        return getDefaultPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Gets shared preferences Editor for putting values into file
     *
     * @return Editor for putting values into file
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call creates a new Editor, so edits in one are not seen by another until it is
        // applied.
        return getDefaultPrefs(context).edit();
    }

    /**
     * Stores String into shared preferences
     *
     * @param key   in shared preferences to be used as identifier for stored String
     * @param value to be stored
     */
    public static void putString2(String key, String value, Context context) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value, but no write result is reported.
        getEditor(context).putString(key, value).apply();
    }

    /**
     * Stores String Set into shared preferences
     *
     * @param key   in shared preferences to be used as identifier for stored String Set
     * @param value to be stored
     */
    public static void putStringSet2(String key, Set<String> value, Context context) {
        getEditor(context).putStringSet(key, value).apply();
    }

    /**
     * Stores integer into shared preferences
     *
     * @param key   in shared preferences to be used as identifier for stored integer
     * @param value to be stored
     */
    public static void putInt2(String key, int value, Context context) {
        getEditor(context).putInt(key, value).apply();
    }

    /**
     * Stores boolean into shared preferences
     *
     * @param key   in shared preferences to be used as identifier for stored boolean
     * @param value to be stored
     */
    public static void putBoolean2(String key, boolean value, Context context) {
        getEditor(context).putBoolean(key, value).apply();
    }
}
