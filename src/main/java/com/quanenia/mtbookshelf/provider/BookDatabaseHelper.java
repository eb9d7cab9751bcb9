package com.quanenia.mtbookshelf.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables behind MTEBookProvider, one per route, with the columns the sync services
 * and the reader write.
 */
public class BookDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mtebook.db";
    private static final int DATABASE_VERSION = 1;

    public BookDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, code TEXT,"
                + " books_count INTEGER, CategoryUserId TEXT, CategoryCourseID TEXT)");
        db.execSQL("CREATE TABLE book (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER,"
                + " book_web_id TEXT, book_name TEXT, author_count INTEGER, metadata TEXT, total_pages INTEGER,"
                + " base_url TEXT, thumbnail TEXT, dburl TEXT, dlstatus TEXT, isbn TEXT, type TEXT, userid TEXT,"
                + " courseID TEXT, displayname TEXT, toc_last_update_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE book_author (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER,"
                + " name TEXT, description TEXT)");
        db.execSQL("CREATE TABLE book_toc (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, pdf TEXT,"
                + " toc_id TEXT, title TEXT, start_page_no INTEGER, start_page_display TEXT, end_page_no INTEGER,"
                + " end_page_display TEXT)");
        db.execSQL("CREATE TABLE book_analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_page_id TEXT,"
                + " book_time_spent INTEGER, book_id TEXT, book_toc_id INTEGER, book_userid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS book");
        db.execSQL("DROP TABLE IF EXISTS book_author");
        db.execSQL("DROP TABLE IF EXISTS book_toc");
        db.execSQL("DROP TABLE IF EXISTS book_analytics");
        onCreate(db);
    }
}
