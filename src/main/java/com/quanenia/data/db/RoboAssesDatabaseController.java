/*
 * Keeps one shared controller holding the context from the first getInstance call. It uses that
 * context to fetch content stores from RoboAssesDatabaseFactory by a string input.
 */
package com.quanenia.data.db;

import android.content.Context;

import com.quanenia.api.ContentStore;
import com.quanenia.database2.RoboAssesDatabaseFactory;

public class RoboAssesDatabaseController {


    Context context;
    private static RoboAssesDatabaseController mRoboAssesDatabaseController;

    private RoboAssesDatabaseController(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing controller and ignore their context argument.
     */
    public static synchronized RoboAssesDatabaseController getInstance(Context context) {
        if (mRoboAssesDatabaseController == null) {
            mRoboAssesDatabaseController = new RoboAssesDatabaseController(context);
        }

        return mRoboAssesDatabaseController;
    }

    public ContentStore getRoboAssesDatabase(String input) {
        return RoboAssesDatabaseFactory.getDatabase(context, input);
    }

}
