/*
 * Brings one book's table of contents up to date and reports back through a callback. startSync
 * reads the stored book and requests its contents when the last refresh is over an hour old, with
 * this object as the listener. Otherwise it finishes at once. The reply body from onRequestStart
 * is walked on a background task. Entries from a "tocitem" array are then written to the provider
 * by position, together with the book's refresh time, in one batch. finishSync notifies observers
 * of the book's contents URI only when that batch was applied, then calls the callback.
 */
package com.quanenia.mtbookshelf.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.quanenia.data.db.ServiceController;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.mtbookshelf.model.Book;
import com.quanenia.mtbookshelf.model.TocEntry;
import com.quanenia.mtbookshelf.h.VolleySingleton;
import com.quanenia.mtbookshelf.provider.BookContract;
import com.quanenia.mtbookshelf.repository.BookRepository;
import com.quanenia.mtbookshelf.repository.TocRepository;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;

public class BookTocSync implements RequestListener {

    Context context;
    int bookId;
    String bookWebId;
    /**
     * Has the form "TocSync_<bookId>_<bookWebId>", for example "TocSync_7_w" for id 7 and web id
     * w. cancelSync cancels Volley requests that carry it.
     */
    String syncTag;
    SyncCallback listener;
    /**
     * Set when a reply reaches onRequestStart. onRequestEnd reads it so that finishing is left to
     * the parse task.
     */
    boolean parseStarted;
    /**
     * volatile so the value written on the background thread is seen when onPostExecute reads it
     * on the main thread.
     */
    volatile boolean tocSaved;

    public BookTocSync(Context context, int bookId, String bookWebId, SyncCallback listener) {
        this.context = context;
        this.bookId = bookId;
        this.bookWebId = bookWebId;
        syncTag = "TocSync_" + bookId + "_" + bookWebId;
        this.listener = listener;
    }

    interface SyncCallback{
        void onComplete();
    }

    public void startSync() {
        Book book = BookRepository.getBook(context, bookId, AppUtils.getUserCode(context));
        if (book != null) {
            // The difference is in milliseconds. A book refreshed at 1,000 is due again only once
            // now passes 3,601,000.
            long timeDiff = new Date().getTime() - book.getTocLastUpdateTime();
            Log.e("getTocLastUpdateTime",""+book.getTocLastUpdateTime());
            Log.e("TIME",timeDiff+" : 3600000");
            // Refresh the table of contents at most once an hour
            if (timeDiff > 3600000L) {
                // Cleared before each request so a true left over from an earlier reply cannot
                // keep onRequestEnd from finishing.
                parseStarted = false;
                ServiceController.getInstance(context).getService().getBookToc(book.getBookWebId()+"", AppConstants.RequestType.BOOK_TOC, this);
            } else {
                //Sync Not needed
                finishSync(true);
            }
        } else {
            //As no book found, sync not needed
            finishSync(true);
        }
    }

    /**
     * Cancelling queued requests does not stop a parse task that is already running, and that
     * task's finish still reaches the listener.
     */
    public void cancelSync() {
        VolleySingleton.getInstance(context).getRequestQueue().cancelAll(syncTag);
    }

    /**
     * skipNotify is true on every path where nothing was written, so observers are told only about
     * real changes.
     */
    private void finishSync(boolean skipNotify) {
        if (!skipNotify) {
            context.getContentResolver().notifyChange(BookContract.BookToc.getUriForId(bookId), null);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onRequestStart(RequestInfo info) {
        parseStarted = true;
        // getUrl carries the JSON reply body here.
        parseTocJson(info.getUrl());
    }

    @Override
    public void onRequestEnd(RequestInfo info) {
        // Ends the sync without notifying when no parse was started. The parse path ends it from onPostExecute.
        if (!parseStarted) {
            finishSync(true);
        }
    }


    private void parseTocJson(final String json) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                JsonReader reader = new JsonReader(new StringReader(json));
                ArrayList<TocEntry> entries = new ArrayList<>();
                // Reset for each parse, and set again only by a successful applyBatch.
                tocSaved = false;
                try {
                    readTocItems(reader, null,entries);
                } catch (IOException | JsonParseException e) {
                    // A truncated or malformed reply (Gson reports a cut-off entry as a
                    // JsonSyntaxException) saves nothing rather than a partial list.
                    e.printStackTrace();
                    entries.clear();
                }
                // An empty result writes nothing, not even the refresh time, so the next startSync
                // fetches again.
                if(entries.size() > 0){
                    saveTocItems(entries);
                }
                Log.e("After Parsing", new Gson().toJson(entries));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after the save and notifies observers only when the
                // batch was applied.
                finishSync(!tocSaved);
            }

        }.execute();
    }


    private void saveTocItems(final ArrayList<TocEntry> entries) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        buildTocOperations(operations, entries);
        // The refresh time is sent with the entry rows in the same applyBatch call.
        addUpdateTimeOperation(operations);

        if (operations.size() > 0) {
            try {
                context.getContentResolver().applyBatch("com.draberen.donbosco.provider", operations);
                tocSaved = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    private void addUpdateTimeOperation(ArrayList<ContentProviderOperation> operations) {
        operations.add(ContentProviderOperation.
                newUpdate(BookContract.Book.getUriForId(bookId))
                .withValue("toc_last_update_time", new Date().getTime())
                .build());
    }

    /**
     * Matches entries by position, not by toc_id. New entry i overwrites the i-th stored row as
     * returned by TocRepository, extra new entries are inserted, and stored rows past the new
     * count are deleted. Example: 5 stored and 3 new give updates of rows 0 to 2 and deletes of
     * rows 3 and 4. 2 stored and 3 new give 2 updates and 1 insert.
     */
    private void buildTocOperations(ArrayList<ContentProviderOperation> operations,
                                    ArrayList<TocEntry> entries) {

        ArrayList<TocEntry> oldEntries = TocRepository.getTocEntries(context, bookId, bookWebId);

        int entriesCount = entries.size();
        int oldEntriesCount = oldEntries.size();

        for (int i = 0; i < entriesCount; i++) {
            TocEntry entry = entries.get(i);

            if (i < oldEntriesCount) {
                operations.add(ContentProviderOperation.newUpdate(BookContract.BookToc.
                        getUriForId(oldEntries.get(i).getId()))
                        .withValue("book_id", bookId)
                        .withValue("pdf", entry.getPdf())
                        .withValue("toc_id", entry.getTocId())
                        .withValue("title", entry.getTitle())
                        .withValue("start_page_no", entry.getStartPage().getId())
                        .withValue("start_page_display", entry.getStartPage().getName())
                        .withValue("end_page_no", entry.getEndPage().getId())
                        .withValue("end_page_display", entry.getEndPage().getName())
                        .build());
            } else {
                operations.add(ContentProviderOperation.newInsert(BookContract.BookToc.CONTENT_URI)
                        .withValue("book_id", bookId)
                        .withValue("pdf", entry.getPdf())
                        .withValue("toc_id", entry.getTocId())
                        .withValue("title", entry.getTitle())
                        .withValue("start_page_no", entry.getStartPage().getId())
                        .withValue("start_page_display", entry.getStartPage().getName())
                        .withValue("end_page_no", entry.getEndPage().getId())
                        .withValue("end_page_display", entry.getEndPage().getName())
                        .build());
            }
        }

        // To remove the old entries, we assume that, old nodes are going to be deleted at bottom of list only
        if (oldEntriesCount > entriesCount) {
            for (int i = entriesCount; i < oldEntriesCount; i++) {
                operations.add(ContentProviderOperation.newDelete(
                        BookContract.BookToc.getUriForId(oldEntries.get(i).getId()))
                        .build());
            }
        }

    }

    private void readTocItems(JsonReader reader,String key, ArrayList<TocEntry> entries) throws IOException {

        // Walks every token until the end of the document without counting depth, entering each
        // object and array, while key holds the most recent name. Only an array reached while key
        // is "tocitem" is read as entries, and because nesting is not tracked, such an array at
        // any depth is read.
        while (reader.peek() != JsonToken.END_DOCUMENT) {
            switch (reader.peek()) {
                case BEGIN_ARRAY:
                    Log.e("Gson", "BEGIN_ARRAY");
                    reader.beginArray();
                    if("tocitem".equals(key)) {
                        while (reader.hasNext()) {
                            Log.e("Gson", "Inside tocitem");
                            // Gson consumes one array element per call and leaves the reader at
                            // the next.
                            TocEntry b = new Gson().fromJson(reader, TocEntry.class);
                            Log.e("Gson", "BookToc Parsed");
                            if(b != null){
                                entries.add(b);
                                Log.e("Gson", "BookToc : " + new Gson().toJson(b));
                            }
                        }
                        reader.endArray();
                        Log.e("Gson", "End bookToc Array");
                    }
                    break;
                case END_ARRAY:
                    Log.e("Gson", "END_ARRAY");
                    reader.endArray();
                    break;
                case BEGIN_OBJECT:
                    Log.e("Gson", "BEGIN_OBJECT");
                    reader.beginObject();
                    break;
                case END_OBJECT:
                    Log.e("Gson", "END_OBJECT");
                    reader.endObject();
                    break;
                case NAME:
                    Log.e("Gson", "NAME");
                    key = reader.nextName();
                    Log.e("Gson", "key : " + key);
                    break;
                default:
                    // Scalars and nulls are consumed whole, and key is left unchanged until the
                    // next name.
                    reader.skipValue();
                    break;
            }
        }

        Log.e("Gson", "parseBookTocJson Ended");
    }


}
