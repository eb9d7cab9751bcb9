/*
 * Serves the five book tables through content URIs. A static UriMatcher maps each URI to a route
 * code, one code for the whole table and one for a single row, and every CRUD method switches on
 * that code to pick the table. onCreate opens one writable database that all later calls share.
 * Single-row routes filter on "_id" taken from the URI's last segment, combined with any caller
 * selection. Unmatched URIs give null from query and insert, 0 from delete and update, and an
 * exception only from getType.
 */
package com.quanenia.mtbookshelf.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Provider that exposes some book contents through a content URI interface.
 *
 */
public class MTEBookProvider extends ContentProvider {
    /**
     * Created in onCreate and used there only to obtain mDatabase.
     */
    private BookDatabaseHelper mOpenHelper;
    /**
     * Opened once in onCreate and shared by query, insert, delete and update, none of which reopen
     * it.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Built when the class loads; the ROUTE_ codes below are compile-time constants, so they
     * already have their values here although declared later.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Codes come in pairs: the odd one routes a whole table, the next even one a single row of it.
     */
    private static final int ROUTE_CATEGORY = 9001;
    private static final int ROUTE_CATEGORY_ID = 9002;
    private static final int ROUTE_BOOK = 9003;
    private static final int ROUTE_BOOK_ID = 9004;
    private static final int ROUTE_BOOK_AUTHOR = 9005;
    private static final int ROUTE_BOOK_AUTHOR_ID = 9006;
    private static final int ROUTE_BOOK_TOC = 9007;
    private static final int ROUTE_BOOK_TOC_ID = 9008;
    private static final int ROUTE_BOOK_ANALYTICS = 9009;
    private static final int ROUTE_BOOK_ANALYTICS_ID = 9010;


    private static UriMatcher buildUriMatcher()

    {
        // Any URI not added below matches as NO_MATCH, which no case in this class handles except
        // getType's default.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Runs once, at class load, since the matcher is built from a static initializer.
        Log.d("SAN", "authority-->"+BookContract.CONTENT_URI.getAuthority());
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(), "category", ROUTE_CATEGORY);
        // The "#" wildcard matches one numeric segment only, so "category/7" routes to
        // ROUTE_CATEGORY_ID while "category/abc" or "category/7/x" matches nothing.
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(), "category"
                + "/#", ROUTE_CATEGORY_ID);
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(), "book",
                ROUTE_BOOK);
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(), "book"
                + "/#", ROUTE_BOOK_ID);
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(),
                "book_author", ROUTE_BOOK_AUTHOR);
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(),
                "book_author" + "/#", ROUTE_BOOK_AUTHOR_ID);
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(),
                "book_toc", ROUTE_BOOK_TOC);
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(),
                "book_toc" + "/#", ROUTE_BOOK_TOC_ID);
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(),
                "book_analytics", ROUTE_BOOK_ANALYTICS);
        matcher.addURI(BookContract.CONTENT_URI.getAuthority(),
                "book_analytics" + "/#", ROUTE_BOOK_ANALYTICS_ID);



        return matcher;
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new BookDatabaseHelper(getContext());

        if(mOpenHelper == null)

            return false;

        else
        {
            // Opened here rather than per call; every operation below uses this handle.
            mDatabase = mOpenHelper.getWritableDatabase();
            return true;
        }

    }

    /**
     * Each collection route reads the table with the same name, and each item route falls through
     * to it with the row's "_id" added. It passes the caller's projection, selection, arguments
     * and sort order through unchanged, with no grouping.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // A new builder per call, so an id filter appended for one request never carries into the
        // next.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        Cursor cursor = null;

        switch (sUriMatcher.match(uri))
        {
        // No break: the row case adds its "_id" filter, then falls into the table case, which runs
        // the query. The same pattern repeats for every table below.
        case ROUTE_CATEGORY_ID:
        // The id goes in unquoted, which the numeric "#" match allows; for "category/42" and a
        // caller selection S, the query runs on category with (_id = 42) AND (S), binding the
        // caller's arguments to the placeholders in S.
        builder.appendWhere("_id" + " = " + uri.getLastPathSegment());
        case ROUTE_CATEGORY:
        builder.setTables("category");
        cursor = builder.query(mDatabase, projection, selection,
            selectionArgs, null, null, sortOrder);
        // Ties the cursor to the requested URI, so a ContentResolver notifyChange on that URI
        // notifies observers registered on the cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        break;

        case ROUTE_BOOK_ID:
        builder.appendWhere("_id" + " = " + uri.getLastPathSegment());
        case ROUTE_BOOK:
        builder.setTables("book");
        cursor = builder.query(mDatabase, projection, selection,
                    selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        break;

        case ROUTE_BOOK_AUTHOR_ID:
        builder.appendWhere("_id" + " = " + uri.getLastPathSegment());
        case ROUTE_BOOK_AUTHOR:
        builder.setTables("book_author");
        cursor = builder.query(mDatabase, projection, selection,
                    selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        break;

        case ROUTE_BOOK_ANALYTICS_ID:
        builder.appendWhere("_id" + " = " + uri.getLastPathSegment());
        case ROUTE_BOOK_ANALYTICS:
        builder.setTables("book_analytics");
        cursor = builder.query(mDatabase, projection, selection,
                    selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        break;

        case ROUTE_BOOK_TOC_ID:
        builder.appendWhere("_id" + " = " + uri.getLastPathSegment());
        case ROUTE_BOOK_TOC:
        builder.setTables("book_toc");
        cursor = builder.query(mDatabase, projection, selection,
            selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        break;



            }

        // Stays null for a URI that matched no route.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Table routes return a "vnd.android.cursor.dir" type and row routes a
        // "vnd.android.cursor.item" type, following the Android convention for many rows versus
        // one.
        switch (sUriMatcher.match(uri))
        {
            case ROUTE_CATEGORY:
                return "vnd.android.cursor.dir/vnd.robomate.category";

            case ROUTE_CATEGORY_ID:
                return "vnd.android.cursor.item/vnd.robomate.category";

            case ROUTE_BOOK:
                return "vnd.android.cursor.dir/vnd.robomate.book";

            case ROUTE_BOOK_ID:
                return "vnd.android.cursor.item/vnd.robomate.book";

            case ROUTE_BOOK_AUTHOR:
                return "vnd.android.cursor.dir/vnd.robomate.book.author";

            case ROUTE_BOOK_AUTHOR_ID:
                return "vnd.android.cursor.item/vnd.robomate.book.author";

            case ROUTE_BOOK_ANALYTICS:
                return "vnd.android.cursor.dir/vnd.robomate.bookanalytics";

            case ROUTE_BOOK_ANALYTICS_ID:
                return "vnd.android.cursor.item/vnd.robomate.bookanalytics";

            case ROUTE_BOOK_TOC:
                return "vnd.android.cursor.dir/vnd.robomate.book.toc";

            case ROUTE_BOOK_TOC_ID:
                return "vnd.android.cursor.item/vnd.robomate.book.toc";

            default:
                // Unlike the other methods, an unknown URI here throws rather than giving an empty
                // result.
                throw new UnsupportedOperationException("Unknown URI : "+uri);

        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Remains null for row routes, unmatched URIs and failed inserts, since only the table
        // routes are handled below.
        Uri returnValue = null;
        // SQLiteDatabase.insert returns -1 on failure, so -1 here means no row was added.
        long retid = -1;
        // Only table routes insert; a row route such as "book/4" matches a code with no case here
        // and adds nothing.
        switch (sUriMatcher.match(uri)) {

            case ROUTE_CATEGORY:

                retid = mDatabase.insert("category", "",
                        values);

                // A positive row id gives the new row's URI; for example, row 5 in category
                // returns the category URI with "/5" appended, the same form getUriForId builds.
                if (retid > 0) {
                    returnValue = ContentUris.withAppendedId(
                            BookContract.Category.CONTENT_URI, retid);
                }
                break;


            case ROUTE_BOOK:

                retid = mDatabase.insert("book", "",
                        values);

                if (retid > 0) {
                    returnValue = ContentUris.withAppendedId(
                            BookContract.Book.CONTENT_URI, retid);
                }
                break;

            case ROUTE_BOOK_AUTHOR:

                retid = mDatabase.insert("book_author", "",
                        values);

                if (retid > 0) {
                    returnValue = ContentUris.withAppendedId(
                            BookContract.BookAuthor.CONTENT_URI, retid);
                }
                break;

            case ROUTE_BOOK_TOC:

                retid = mDatabase.insert("book_toc", "",
                        values);

                if (retid > 0) {
                    returnValue = ContentUris.withAppendedId(
                            BookContract.BookToc.CONTENT_URI, retid);
                }
                break;


            case ROUTE_BOOK_ANALYTICS:

                retid = mDatabase.insert("book_analytics", "",
                        values);

                if (retid > 0) {
                    returnValue = ContentUris.withAppendedId(
                            BookContract.BookAnalytics.CONTENT_URI, retid);
                }
                break;

        }

        // Reached whether or not a case ran, so it is called even when the insert failed or the
        // URI was not handled.
        notifyChange(uri);

        return returnValue;

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Stays 0 for URIs no case matches.
        int rowsDel = 0;
        switch (sUriMatcher.match(uri)) {

            case ROUTE_CATEGORY:
                // A null selection makes SQLiteDatabase.delete remove every row of the table and
                // return that count.
                rowsDel = mDatabase.delete("category",
                        selection, selectionArgs);
                break;

            case ROUTE_CATEGORY_ID:
                // For "category/3" with caller selection "x = ?", the where clause becomes "_id =
                // 3 AND (x = ?)", and the caller's arguments bind only to the placeholders in that
                // added part; an empty selection leaves just "_id = 3".
                String news_id = uri.getLastPathSegment();

                rowsDel = mDatabase.delete("category",
                        "_id" + " = " + news_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;

            case ROUTE_BOOK:
                rowsDel = mDatabase.delete("book",
                        selection, selectionArgs);
                break;

            case ROUTE_BOOK_ID:
                String photo_id = uri.getLastPathSegment();

                rowsDel = mDatabase.delete("book",
                        "_id" + " = " + photo_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;

            case ROUTE_BOOK_AUTHOR:
                rowsDel = mDatabase.delete("book_author",
                        selection, selectionArgs);
                break;

            case ROUTE_BOOK_AUTHOR_ID:
                String image_id = uri.getLastPathSegment();

                rowsDel = mDatabase.delete("book_author",
                        "_id" + " = " + image_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;

            case ROUTE_BOOK_TOC:
                rowsDel = mDatabase.delete("book_toc",
                        selection, selectionArgs);
                break;

            case ROUTE_BOOK_TOC_ID:
                String game_id = uri.getLastPathSegment();

                rowsDel = mDatabase.delete("book_toc",
                        "_id" + " = " + game_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;

            case ROUTE_BOOK_ANALYTICS:
                rowsDel = mDatabase.delete("book_analytics",
                        selection, selectionArgs);
                break;

            case ROUTE_BOOK_ANALYTICS_ID:
                String album_id = uri.getLastPathSegment();

                rowsDel = mDatabase.delete("book_analytics",
                        "_id" + " = " + album_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;
        }

        // Number of rows removed; zero also when the id matched no row.
        return rowsDel;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Stays 0 for URIs no case matches, and otherwise holds the count of rows changed.
        int rowsUpd = 0;
        switch (sUriMatcher.match(uri)) {

            case ROUTE_CATEGORY:
                // As with delete, a null selection applies the values to every row of the table.
                rowsUpd = mDatabase.update("category", values,
                        selection, selectionArgs);

                break;

            case ROUTE_CATEGORY_ID:
                // Builds the same "_id = n AND (selection)" clause as delete, so a row URI with a
                // non-matching selection updates nothing.
                String book_id = uri.getLastPathSegment();
                rowsUpd = mDatabase.update("category", values,
                        "_id" + " = " + book_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;

            case ROUTE_BOOK:
                rowsUpd = mDatabase.update("book", values,
                        selection, selectionArgs);

                break;

            case ROUTE_BOOK_ID:
                String food_id = uri.getLastPathSegment();
                rowsUpd = mDatabase.update("book", values,
                        "_id" + " = " + food_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;

            case ROUTE_BOOK_AUTHOR:
                rowsUpd = mDatabase.update("book_author", values,
                        selection, selectionArgs);

                break;

            case ROUTE_BOOK_AUTHOR_ID:
                String drink_id = uri.getLastPathSegment();
                rowsUpd = mDatabase.update("book_author", values,
                        "_id" + " = " + drink_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;

            case ROUTE_BOOK_TOC:
                rowsUpd = mDatabase.update("book_toc", values,
                        selection, selectionArgs);

                break;

            case ROUTE_BOOK_TOC_ID:
                String gallery_id = uri.getLastPathSegment();
                rowsUpd = mDatabase.update("book_toc", values,
                        "_id" + " = " + gallery_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;


            case ROUTE_BOOK_ANALYTICS:
                rowsUpd = mDatabase.update("book_analytics", values,
                        selection, selectionArgs);

                break;

            case ROUTE_BOOK_ANALYTICS_ID:
                String year_id = uri.getLastPathSegment();
                rowsUpd = mDatabase.update("book_analytics", values,
                        "_id" + " = " + year_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), selectionArgs);
                break;



        }

        return rowsUpd;
    }

    /**
     * Called only from insert, with the caller's URI.
     */
    private void notifyChange(Uri uri) {
        // No change notification is sent.
    }
}
