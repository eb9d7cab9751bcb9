package com.quanenia.database2;

import android.content.Context;

import com.quanenia.api.ContentStore;

import java.util.HashMap;

/**
 * Hands out the assessment database (dynamic tests, their questions and attempts) for a file
 * name. One instance is kept per name, so every caller of a name shares one SQLite connection.
 */
public class RoboAssesDatabaseFactory {

    private static final HashMap<String, ContentStore> databases = new HashMap<>();

    public static synchronized ContentStore getDatabase(Context context, String name) {
        ContentStore database = databases.get(name);
        if (database == null) {
            database = new AssessmentDatabase(context.getApplicationContext(), name);
            databases.put(name, database);
        }
        return database;
    }
}
