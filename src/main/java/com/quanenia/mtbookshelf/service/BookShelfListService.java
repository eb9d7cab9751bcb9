/*
 * Fetches one user's book shelf for one course and mirrors it into the content provider as three
 * tables: categories, books and book authors. Each intent that carries both a course code and a
 * user code starts a request. The reply body is walked on a background task, and the courses found
 * under a "subject" array are handed to saveBooks, which writes them in three batches. Each batch
 * is built by comparing the reply with the stored rows for the same course and user, and the row
 * ids read back after one batch become the foreign keys of the next. A ResultReceiver taken from
 * the intent is signalled through the request callbacks, and observers of the book URI are
 * notified after the save.
 */
package com.quanenia.mtbookshelf.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.quanenia.data.db.ServiceController;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.mtbookshelf.model.Book;
import com.quanenia.mtbookshelf.model.Course;
import com.quanenia.mtbookshelf.model.Subject;
import com.quanenia.mtbookshelf.prefs.SharedPrefsUtil;
import com.quanenia.mtbookshelf.provider.BookContract;
import com.quanenia.mtbookshelf.repository.AuthorRepository;
import com.quanenia.mtbookshelf.repository.BookRepository;
import com.quanenia.mtbookshelf.repository.CategoryRepository;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.lorritra.AppConstants;

public class BookShelfListService extends IntentService {

    /**
     * Set from the extras of each non-null intent and kept between intents.
     */
    private String mCourseCode;
    private String mUserCode;

    /**
     * Has no members, so a bound client gets only the binder object itself.
     */
    public class LocalBinder extends Binder {
    }

    private final IBinder mBinder = new LocalBinder();

    public BookShelfListService() {
        // Names the worker thread on which onHandleIntent runs, one intent at a time.
        super("RoboBookShelfService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null){
            mCourseCode = intent.getStringExtra("courseCode");
            mUserCode = intent.getStringExtra("userCode");
        }
        // getStringExtra gives null for a missing extra, so an intent without both codes starts no
        // fetch.
        if(mCourseCode != null && mUserCode != null){
            fetchBookDetails(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void fetchBookDetails(final Intent intent){
        // The next intent may overwrite the fields before this reply is saved, so the save takes
        // this intent's codes.
        final String courseCode = mCourseCode;
        final String userCode = mUserCode;
        // getBookDetails answers through this listener. In onRequestStart, info.getUrl() is
        // treated as the JSON reply body. Both callbacks signal the receiver with code 1000 and no
        // data.
        ServiceController.getInstance(getBaseContext()).getService().getBookDetails(mCourseCode, AppConstants.RequestType.BOOK_DETAILS, new RequestListener() {
            @Override
            public void onRequestStart(RequestInfo info) {
                // The literal text "null" is turned away just like a real null, so neither starts
                // a parse, but the receiver is still signalled.
                if(info.getUrl() != null &&! info.getUrl().equalsIgnoreCase("null")) {
                    try {
                        parseBookJson(info.getUrl(), courseCode, userCode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // parseBookJson returns as soon as the background task is queued, so this signal
                // can arrive before saveBooks has written anything.
                ResultReceiver rec = intent.getParcelableExtra("com.quanenia.mtbookshelf.service.BookShelfListService");
                rec.send(1000,null);
            }

            @Override
            public void onRequestEnd(RequestInfo info) {
                ResultReceiver rec = intent.getParcelableExtra("com.quanenia.mtbookshelf.service.BookShelfListService");
                rec.send(1000,null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Service", "Stopped");
    }

    /**
     * Parsing and all three content provider batches run in doInBackground, and onPostExecute adds
     * nothing to that.
     */
    private void parseBookJson(final String json, final String courseCode, final String userCode) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                JsonReader reader = new JsonReader(new StringReader(json));
                CopyOnWriteArrayList<Course> bookList = new CopyOnWriteArrayList<>();
                try {
                    readBookList(reader, null, bookList);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
                // Courses read before a read or parse error are kept and saved. An empty list writes
                // nothing, which leaves the stored rows and the update time unchanged.
                if(bookList.size() > 0){
                    saveBooks(bookList, courseCode, userCode);
                }
                Log.e("After Parsing", new Gson().toJson(bookList));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

        }.execute();
    }

    /**
     * The three batches must run in this order. Book rows need each course's category _id, author
     * rows need each book's _id, and both ids are only known by reading the rows back after the
     * previous batch. A failed batch is only logged, and the steps after it still run.
     */
    private void saveBooks(CopyOnWriteArrayList<Course> bookList, String courseCode, String userCode) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        buildCategoryOperations(operations, bookList, courseCode, userCode);
        if(operations.size() > 0) {
            try {
                getContentResolver().applyBatch("com.draberen.donbosco.provider", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        // Gives courses inserted by the first batch the _id the provider assigned, matched by
        // code. Without it, books of new courses would carry whatever id the parsed Course held as
        // their category_id.
        assignCategoryIds(bookList, courseCode, userCode);

        Log.e("Updating Category ID", new Gson().toJson(bookList));

        ArrayList<ContentProviderOperation> operations2 = new ArrayList<>();
        buildBookOperations(operations2,bookList, courseCode, userCode);
        if(operations2.size() > 0) {
            try {
                getContentResolver().applyBatch("com.draberen.donbosco.provider", operations2);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        // Does the same for books, matched by web id, so the author inserts below point at the
        // stored book rows.
        assignBookIds(bookList, courseCode, userCode);

        Log.e("Updating BOOK ID", new Gson().toJson(bookList));

        ArrayList<ContentProviderOperation> operations3 = new ArrayList<>();
        buildAuthorOperations(operations3,bookList, courseCode, userCode);
        Log.e("AuthorOperation",operations3.size()+"");
        if(operations3.size() > 0) {
            try {
                getContentResolver().applyBatch("com.draberen.donbosco.provider", operations3);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        // Written even when a batch above failed, because those failures are only logged.
        SharedPrefsUtil.putLong2(this, "book_shelf_update_time",
                new Date().getTime());
        // Observers of the book URI refresh once, after all three batches.
        getContentResolver().notifyChange(BookContract.Book.CONTENT_URI, null, false);
    }

    /**
     * Authors are replaced rather than merged. Every author of this course's and user's books, or
     * of a book no longer stored, gets a delete, then each author of each new book gets an insert. The deletes come
     * first in the batch, so they cannot remove the fresh inserts.
     */
    private void buildAuthorOperations(ArrayList<ContentProviderOperation> operations3,
                                       CopyOnWriteArrayList<Course> courses, String courseCode, String userCode) {
        CopyOnWriteArrayList<Subject> authorList = AuthorRepository.getAuthors(this,
                "book_id IN (SELECT _id FROM book WHERE courseID = ? AND userid = ?) OR book_id NOT IN (SELECT _id FROM book)",
                new String[]{courseCode, userCode});
        int oldCount = authorList.size();
        for (int i = 0; i < oldCount; i++) {
            operations3.add(ContentProviderOperation.newDelete(BookContract.BookAuthor.getUriForId(authorList.get(i).getId())).build());
        }

        // Each author of each book in each course becomes one insert, and its book_id is the id
        // set by assignBookIds. Example: two courses with 3 and 1 books, each book with 2 authors,
        // give 8 inserts.
        int newCount = courses.size();
        for (int i = 0 ; i < newCount; i++){
            int subSubjectCount = courses.get(i).getBookDetailList().size();
            for(int j = 0 ; j < subSubjectCount; j++){
                int authCount = courses.get(i).getBookDetailList().get(j).getBookAuthors().size();
                for(int k = 0 ; k < authCount; k++){
                    Subject auth = courses.get(i).getBookDetailList().get(j).getBookAuthors().get(k);
                    operations3.add(ContentProviderOperation
                            .newInsert(BookContract.BookAuthor.CONTENT_URI)
                            .withValue("book_id", courses.get(i).getBookDetailList().get(j).getId())
                            .withValue("name", auth.getName())
                            .withValue("description", auth.getDescription())
                            .build());
                }
            }
        }
    }

    /**
     * Matches each parsed book to a stored row of the same course and user by web id and copies
     * that row's _id. Unmatched books keep their current id. If two stored rows share a web id,
     * the row read later wins the map slot.
     */
    private void assignBookIds(CopyOnWriteArrayList<Course> bookList, String courseCode, String userCode) {
        CopyOnWriteArrayList<Book> subjects = BookRepository.getBooks(this, courseCode, userCode);
        HashMap<String,Book> oldBooks = new HashMap<>();
        int oldCount = subjects.size();
        for (int i = 0; i < oldCount; i++) {
            oldBooks.put(subjects.get(i).getBookWebId(), subjects.get(i));
        }

        int newCount = bookList.size();
        for (int i = 0 ; i < newCount; i++){
            int subSubjectCount = bookList.get(i).getBookDetailList().size();
            for(int j = 0 ; j < subSubjectCount; j++){
                Book sub = bookList.get(i).getBookDetailList().get(j);
                if(oldBooks.containsKey(sub.getBookWebId())){
                    sub.setId(oldBooks.get(sub.getBookWebId()).getId());
                }
            }
        }
    }

    /**
     * Works like assignBookIds but for courses, matched by code. Note that
     * CategoryRepository.getCategories takes the user code before the course code, the reverse of
     * BookRepository.getBooks.
     */
    private void assignCategoryIds(CopyOnWriteArrayList<Course> bookList, String courseCode, String userCode) {
        CopyOnWriteArrayList<Course> subjects = CategoryRepository.getCategories(this, userCode, courseCode);
        HashMap<String,Course> oldSubject = new HashMap<>();
        int oldCount = subjects.size();
        for (int i = 0; i < oldCount; i++) {
            oldSubject.put(subjects.get(i).getCode(), subjects.get(i));
        }

        int newCount = bookList.size();
        for (int i = 0 ; i < newCount; i++){
            if(oldSubject.containsKey(bookList.get(i).getCode())){
                bookList.get(i).setId(oldSubject.get(bookList.get(i).getCode()).getId());
            }
        }
    }

    /**
     * Compares parsed books with the stored ones by web id. A match becomes an update of that row
     * and is removed from the map, and a miss becomes an insert. Rows left in the map are absent
     * from the reply and become deletes, placed after every update and insert. Example: stored A,
     * B and reply B, C give update B, insert C, delete A. A web id repeated in the reply updates
     * on its first occurrence and inserts on the second, because the match was already removed.
     */
    private void buildBookOperations(ArrayList<ContentProviderOperation> operations, CopyOnWriteArrayList<Course> bookList, String courseCode, String userCode){
        CopyOnWriteArrayList<Book> oldBooks = BookRepository.getBooks(this, courseCode, userCode);
        HashMap<String,Book> bookHashMap = new HashMap<>();
        int oldCount = oldBooks.size();
        for (int i = 0; i < oldCount; i++) {
            bookHashMap.put(oldBooks.get(i).getBookWebId(), oldBooks.get(i));
        }

        int newCount = bookList.size();
        for (int i = 0; i < newCount; i++) {
            ArrayList<Book> newBooks = bookList.get(i).getBookDetailList();
            int bookCount = newBooks.size();
            for(int j = 0 ; j < bookCount ; j++){

                Book b = newBooks.get(j);
                if (bookHashMap.containsKey(b.getBookWebId())) {

                    Book old = bookHashMap.get(b.getBookWebId());
                    // An update keeps the stored download flag, user id and course id. It
                    // refreshes only the category and the fields that come from the reply.
                    operations.add(ContentProviderOperation
                            .newUpdate(BookContract.Book.getUriForId(bookHashMap.get(b.getBookWebId()).getId()))
                            .withValue("category_id", bookList.get(i).getId())
                            .withValue("book_web_id", b.getBookWebId())
                            .withValue("book_name", b.getName())
                            .withValue("author_count", b.getBookAuthors().size())
                            .withValue("metadata", b.getMetaData())
                            .withValue("total_pages", b.getTotalPages())
                            .withValue("base_url", b.getBaseUrl())
                            .withValue("thumbnail", b.getThumbnail())
                            .withValue("dburl", b.getDBUrl())
                            .withValue("dlstatus", old.isDownloaded() ? "true" : "false")
                            .withValue("isbn", b.getISBN())
                            .withValue("type", b.isOnline() ? "true" : "false")
                            .withValue("userid", old.getUserID())
                            .withValue("courseID", old.getCourseID())
                            .withValue("displayname", b.getBookDisplayName())
                            .build());
                    // Removing the match leaves only stale rows in the map for the deletes below.
                    bookHashMap.remove(b.getBookWebId());
                } else {
                    // A new book is marked downloaded when it is not online, and not downloaded
                    // when it is online. Its user and course come from this request's codes.
                    operations.add(ContentProviderOperation
                            .newInsert(BookContract.Book.CONTENT_URI)
                            .withValue("category_id", bookList.get(i).getId())
                            .withValue("book_web_id", b.getBookWebId())
                            .withValue("book_name", b.getName())
                            .withValue("author_count", b.getBookAuthors().size())
                            .withValue("metadata", b.getMetaData())
                            .withValue("total_pages", b.getTotalPages())
                            .withValue("base_url", b.getBaseUrl())
                            .withValue("thumbnail", b.getThumbnail())
                            .withValue("dburl", b.getDBUrl())
                            .withValue("dlstatus", b.isOnline() ? "false" : "true")
                            .withValue("isbn", b.getISBN())
                            .withValue("type", b.isOnline() ? "true" : "false")
                            .withValue("userid", userCode)
                            .withValue("courseID", courseCode)
                            .withValue("displayname", b.getBookDisplayName())
                            .build());
                }
            }

        }

        if(bookHashMap.size() > 0){
            //We need to delete old marked values now.
            for(String i: new ArrayList<>(bookHashMap.keySet())){
                // Looping over a copy of the keys lets the loop remove from the map without a
                // ConcurrentModificationException.
                operations.add(ContentProviderOperation.newDelete(BookContract.Book.getUriForId(bookHashMap.get(i).getId())).build());
                bookHashMap.remove(i);
            }
        }
    }

    /**
     * Applies the same comparison as buildBookOperations to courses, keyed by course code, and
     * deletes courses absent from the reply at the end. Each update rewrites the name, code, book
     * count and both owner codes. Any exception is caught and logged, which leaves the operations
     * added so far for the caller to apply.
     */
    private void buildCategoryOperations(ArrayList<ContentProviderOperation> operations, CopyOnWriteArrayList<Course> bookList, String courseCode, String userCode){

        try {
            CopyOnWriteArrayList<Course> oldCourses = CategoryRepository.
                    getCategories(this, userCode, courseCode);
            HashMap<String, Course> courseHashMap = new HashMap<>();

            int oldCount = oldCourses.size();
            for (int i = 0; i < oldCount; i++) {
                courseHashMap.put(oldCourses.get(i).getCode(), oldCourses.get(i));
            }

            int newCount = bookList.size();
            for (int i = 0; i < newCount; i++) {
                Course c = bookList.get(i);
                if (courseHashMap.containsKey(bookList.get(i).getCode())) {
                    operations.add(ContentProviderOperation.
                            newUpdate(BookContract.Category.getUriForId(courseHashMap.
                                    get(c.getCode()).getId()))
                            .withValue("name", c.getName())
                            .withValue("code", c.getCode())
                            .withValue("books_count", c.getBookDetailList().size())
                            .withValue("CategoryUserId",userCode)
                            .withValue("CategoryCourseID",courseCode)
                            .build());
                    courseHashMap.remove(bookList.get(i).getCode());
                } else {
                    operations.add(ContentProviderOperation.
                            newInsert(BookContract.Category.CONTENT_URI)
                            .withValue("name", c.getName())
                            .withValue("code", c.getCode())
                            .withValue("books_count", c.getBookDetailList().size())
                            .withValue("CategoryUserId",userCode)
                            .withValue("CategoryCourseID",courseCode)
                            .build());
                }
            }

            if (courseHashMap.size() > 0) {
                //We need to delete old marked values now.
                for (String i : new ArrayList<>(courseHashMap.keySet())) {
                    operations.add(ContentProviderOperation.
                            newDelete(BookContract.Category.getUriForId(courseHashMap
                                    .get(i).getId())).build());
                    courseHashMap.remove(i);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Walks the token stream flatly, with key holding the most recent field name. An array under
     * "subject" is read element by element as Course objects. An object under "Add" is read
     * recursively to its end. The value of "ludt" is skipped. Other arrays and objects are opened
     * and closed by this same loop, which reads their tokens; it stops at the end of the document.
     */
    private void readBookList(JsonReader reader,String key, CopyOnWriteArrayList<Course> bookList) throws IOException {

        // Containers opened by this call and not yet closed.
        int depth = 0;
        // hasNext turns false just before a closing token, so depth > 0 keeps the loop going until
        // the containers this call opened are closed. At depth 0 the closing token belongs to the
        // caller and is left for it. Example: reached from "Add" inside {"subject":[...]}, the
        // loop stops before the "}", which the caller's endObject consumes.
        while (reader.hasNext() || depth > 0) {
            switch (reader.peek()) {
                case BEGIN_ARRAY:
                    reader.beginArray();
                    if("subject".equals(key)) {
                        while (reader.hasNext()) {
                            // Each call reads exactly one array element and leaves the reader at
                            // the next one.
                            Course b = new Gson().fromJson(reader, Course.class);
                            if(b != null){
                                bookList.add(b);
                            }
                        }
                        reader.endArray();
                    } else {
                        depth++;
                    }
                    break;
                case END_ARRAY:
                    reader.endArray();
                    depth--;
                    break;
                case BEGIN_OBJECT:
                    reader.beginObject();
                    if("Add".equals(key)) {
                        while (reader.hasNext()) {
                            // Repeated while the object still has members. Each call returns at
                            // the object's closing brace, and the key passed in is replaced by the
                            // first name it reads.
                            readBookList(reader, key, bookList);
                        }
                        reader.endObject();
                    } else {
                        depth++;
                    }
                    break;
                case END_OBJECT:
                    reader.endObject();
                    depth--;
                    break;
                case END_DOCUMENT:
                    // hasNext is still true here, and skipValue does not move past the end.
                    return;
                case NAME:
                    key = reader.nextName();
                    // Skipping consumes the value right here. For any other name, the value is
                    // left for the next pass of the switch.
                    if("ludt".equals(key)){
                        reader.skipValue();
                    }
                    break;
                default:
                    // Scalars and nulls are consumed whole, and key still names the field they
                    // belonged to.
                    reader.skipValue();
                    break;
            }
        }

    }


}
