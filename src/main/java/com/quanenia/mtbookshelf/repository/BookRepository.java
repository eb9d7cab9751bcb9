package com.quanenia.mtbookshelf.repository;

import android.content.Context;
import android.database.Cursor;

import com.quanenia.mtbookshelf.model.Book;
import com.quanenia.mtbookshelf.model.Subject;
import com.quanenia.mtbookshelf.provider.BookContract;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the stored books, with their authors, from the book provider.
 */
public class BookRepository {

    /**
     * All books of a course for a user.
     */
    public static CopyOnWriteArrayList<Book> getBooks(Context context, String courseCode, String userCode) {
        return query(context, "courseID = ? AND userid = ?", new String[]{courseCode, userCode});
    }

    /**
     * The books of one category (subject tab) of a course for a user.
     */
    public static CopyOnWriteArrayList<Book> getBooks(Context context, int categoryId, String userCode, String courseCode) {
        return query(context, "category_id = ? AND userid = ? AND courseID = ?",
                new String[]{String.valueOf(categoryId), userCode, courseCode});
    }

    /**
     * One book by its provider id, or null when the user has no such book.
     */
    public static Book getBook(Context context, int id, String userCode) {
        CopyOnWriteArrayList<Book> books = query(context, "_id = ? AND userid = ?",
                new String[]{String.valueOf(id), userCode});
        return books.size() > 0 ? books.get(0) : null;
    }

    private static CopyOnWriteArrayList<Book> query(Context context, String selection, String[] args) {
        CopyOnWriteArrayList<Book> books = new CopyOnWriteArrayList<>();
        Cursor cursor = context.getContentResolver().query(BookContract.Book.CONTENT_URI, null,
                selection, args, "_id");
        if (cursor == null) {
            return books;
        }
        try {
            while (cursor.moveToNext()) {
                Book book = new Book();
                book.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                book.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
                book.setBookWebId(cursor.getString(cursor.getColumnIndex("book_web_id")));
                book.setName(cursor.getString(cursor.getColumnIndex("book_name")));
                book.setAuthorsCount(cursor.getInt(cursor.getColumnIndex("author_count")));
                book.setMetaData(cursor.getString(cursor.getColumnIndex("metadata")));
                book.setTotalPages(cursor.getInt(cursor.getColumnIndex("total_pages")));
                book.setBaseUrl(cursor.getString(cursor.getColumnIndex("base_url")));
                book.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                book.setDBUrl(cursor.getString(cursor.getColumnIndex("dburl")));
                book.setDownloaded(isTrue(cursor.getString(cursor.getColumnIndex("dlstatus"))));
                book.setISBN(cursor.getString(cursor.getColumnIndex("isbn")));
                book.setOnline(isTrue(cursor.getString(cursor.getColumnIndex("type"))));
                book.setUserID(cursor.getString(cursor.getColumnIndex("userid")));
                book.setCourseID(cursor.getString(cursor.getColumnIndex("courseID")));
                book.setBookDisplayName(cursor.getString(cursor.getColumnIndex("displayname")));
                book.setTocLastUpdateTime(cursor.getLong(cursor.getColumnIndex("toc_last_update_time")));
                book.setBookAuthors(new ArrayList<Subject>(AuthorRepository.getAuthors(context, "book_id = ?",
                        new String[]{String.valueOf(book.getId())})));
                books.add(book);
            }
        } finally {
            cursor.close();
        }
        return books;
    }

    /**
     * Flags are stored as the text "true"/"false" or, when written from a boolean, as 1/0.
     */
    private static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
