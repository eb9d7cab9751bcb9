/*
 * Hands out database objects built with the application context captured on first use. getDatabase
 * delegates to DatabaseFactory with a string input. getSecureDatabase returns a ContentDatabase
 * instance for a location, flagged as exam or non-exam.
 */
package com.quanenia.data.db;

import android.content.Context;

import com.quanenia.api.DataStore;
import com.quanenia.api.LessonStore;
import com.quanenia.database2.ContentDatabase;
import com.quanenia.database2.DatabaseFactory;

public class DatabaseController {


    Context context;
    private static DatabaseController mDatabaseController;

    private DatabaseController(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create a single controller. Contexts passed on
     * later calls are ignored.
     */
    public static synchronized DatabaseController getInstance(Context context) {
        if (mDatabaseController == null) {
            mDatabaseController = new DatabaseController(context);
        }

        return mDatabaseController;
    }

    public LessonStore getDatabase(String input) {
        return DatabaseFactory.getDatabase(context, input);
    }

    public DataStore getSecureDatabase(String contentDatabaseLocation, boolean isExamDb)
    {
        // Both branches make the same call and differ only in the boolean forwarded as the last
        // argument.
        if (!isExamDb)
            return ContentDatabase.getInstance(context, contentDatabaseLocation, false);
        else
            return ContentDatabase.getInstance(context, contentDatabaseLocation, true);
    }
}
