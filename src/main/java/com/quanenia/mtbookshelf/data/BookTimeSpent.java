package com.quanenia.mtbookshelf.data;

import android.content.Context;
import android.database.Cursor;

import com.quanenia.mtbookshelf.provider.BookContract;

/**
 * Reading-time records of the book pages, kept in the book_analytics table.
 */
public class BookTimeSpent {

    /**
     * True when the time already recorded for this user's page of the book has reached timeSpent,
     * so no further record is needed.
     */
    public static boolean hasTimeSpent(Context context, String userId, int bookId, String pageId, int timeSpent) {
        Cursor cursor = context.getContentResolver().query(BookContract.BookAnalytics.CONTENT_URI,
                new String[]{"SUM(book_time_spent)"}, "book_userid = ? AND book_id = ? AND book_page_id = ?",
                new String[]{userId, String.valueOf(bookId), pageId}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(0) >= timeSpent;
        } finally {
            cursor.close();
        }
    }
}
