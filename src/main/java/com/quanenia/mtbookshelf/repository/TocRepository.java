package com.quanenia.mtbookshelf.repository;

import android.content.Context;
import android.database.Cursor;

import com.quanenia.mtbookshelf.model.TocEntry;
import com.quanenia.mtbookshelf.provider.BookContract;

import java.util.ArrayList;

/**
 * Reads the stored table of contents of one book, in stored order.
 */
public class TocRepository {

    public static ArrayList<TocEntry> getTocEntries(Context context, int bookId, String webId) {
        ArrayList<TocEntry> entries = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(BookContract.BookToc.CONTENT_URI, null,
                "book_id = ?", new String[]{String.valueOf(bookId)}, "_id");
        if (cursor == null) {
            return entries;
        }
        try {
            while (cursor.moveToNext()) {
                TocEntry entry = new TocEntry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entry.setBookId(bookId);
                entry.setPdf(cursor.getString(cursor.getColumnIndex("pdf")));
                entry.setTocId(cursor.getString(cursor.getColumnIndex("toc_id")));
                entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                TocEntry.PageLabel start = new TocEntry.PageLabel();
                start.setPageNo(cursor.getInt(cursor.getColumnIndex("start_page_no")));
                start.setDisplay(cursor.getString(cursor.getColumnIndex("start_page_display")));
                entry.setStartPage(start);
                TocEntry.PageLabel end = new TocEntry.PageLabel();
                end.setPageNo(cursor.getInt(cursor.getColumnIndex("end_page_no")));
                end.setDisplay(cursor.getString(cursor.getColumnIndex("end_page_display")));
                entry.setEndPage(end);
                entries.add(entry);
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
