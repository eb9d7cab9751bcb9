package bookreader.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.artifex.model.MarkupAnnotation;
import com.artifex.model.PageData;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The database that comes with a downloaded book (its dburl). Table "page" holds one row per
 * page: PageSequence (1-based) and PageAssets, the page's markups as JSON
 * {"markupList":{"markups":[...]}}; the optional column UserId limits a row to one user.
 */
public class BookDataSource {

    private static BookDataSource sInstance;
    private SQLiteDatabase mDatabase;
    private String mPath;

    private BookDataSource() {
    }

    public static synchronized BookDataSource getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BookDataSource();
        }
        return sInstance;
    }

    /**
     * Opens the book database at dbPath, reusing the open one when it is the same file.
     */
    public synchronized BookDataSource openBook(String dbPath, boolean writable) {
        if (mDatabase != null && mDatabase.isOpen() && dbPath != null && dbPath.equals(mPath)) {
            return this;
        }
        close();
        mPath = dbPath;
        if (dbPath != null && new java.io.File(dbPath).exists()) {
            mDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                    writable ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY);
        }
        return this;
    }

    /**
     * The markups of one page for the user; empty when the book has no database or no markups.
     */
    public synchronized ArrayList<MarkupAnnotation> getAssets(int pageSequence, String userId) {
        ArrayList<MarkupAnnotation> assets = new ArrayList<>();
        if (mDatabase == null || !mDatabase.isOpen()) {
            return assets;
        }
        Cursor cursor = mDatabase.query("page", null, "PageSequence = ?",
                new String[]{String.valueOf(pageSequence)}, null, null, null);
        try {
            int userColumn = cursor.getColumnIndex("UserId");
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                if (userColumn >= 0 && !cursor.isNull(userColumn) && !cursor.getString(userColumn).equals(userId)) {
                    continue;
                }
                String json = cursor.getString(cursor.getColumnIndex("PageAssets"));
                if (json == null) {
                    continue;
                }
                PageData data = gson.fromJson(json, PageData.class);
                if (data != null && data.getMarkupList() != null && data.getMarkupList().getMarkups() != null) {
                    assets.addAll(data.getMarkupList().getMarkups());
                }
            }
        } finally {
            cursor.close();
        }
        return assets;
    }

    public synchronized void close() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
        mPath = null;
    }
}
