package com.quanenia.database2;

import android.content.Context;

import com.quanenia.api.LessonStore;

import java.util.HashMap;

/**
 * Hands out the student database (profile, products, batches, messages) for a file name. One
 * instance is kept per name, so every caller of a name shares one SQLite connection.
 */
public class DatabaseFactory {

    private static final HashMap<String, LessonStore> databases = new HashMap<>();

    public static synchronized LessonStore getDatabase(Context context, String name) {
        LessonStore database = databases.get(name);
        if (database == null) {
            database = new StudentDatabase(context.getApplicationContext(), name);
            databases.put(name, database);
        }
        return database;
    }
}
