package com.quanenia.mtbookshelf.repository;

import android.content.Context;
import android.database.Cursor;

import com.quanenia.mtbookshelf.model.Subject;
import com.quanenia.mtbookshelf.provider.BookContract;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the stored book authors.
 */
public class AuthorRepository {

    public static CopyOnWriteArrayList<Subject> getAuthors(Context context) {
        return getAuthors(context, null, null);
    }

    public static CopyOnWriteArrayList<Subject> getAuthors(Context context, String selection, String[] args) {
        CopyOnWriteArrayList<Subject> authors = new CopyOnWriteArrayList<>();
        Cursor cursor = context.getContentResolver().query(BookContract.BookAuthor.CONTENT_URI, null,
                selection, args, "_id");
        if (cursor == null) {
            return authors;
        }
        try {
            while (cursor.moveToNext()) {
                Subject author = new Subject();
                author.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                author.setBookId(cursor.getInt(cursor.getColumnIndex("book_id")));
                author.setName(cursor.getString(cursor.getColumnIndex("name")));
                author.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                authors.add(author);
            }
        } finally {
            cursor.close();
        }
        return authors;
    }
}
