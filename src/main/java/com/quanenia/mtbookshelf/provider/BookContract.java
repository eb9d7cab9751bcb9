/*
 * Defines the content URIs for the book data: a root URI with the content scheme and a fixed
 * authority, and under it one path for each of the five tables. Each nested class gets the "_id"
 * column name from BaseColumns. Its getUriForId appends a decimal id as the last segment, the
 * single-row form the provider matches with its numeric wildcard.
 */
package com.quanenia.mtbookshelf.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Book database contract. Contains definitions helpful
 * for managing a database of book-related content.
 */
public class BookContract
{
    /**
     * The provider builds its matcher from this URI's authority, so changing the string here also
     * changes which URIs it accepts.
     */
    public static final Uri CONTENT_URI = Uri.parse(ContentResolver
            .SCHEME_CONTENT+"://"+"com.draberen.donbosco.provider");

    public static class Category implements BaseColumns
    {
        public static final Uri CONTENT_URI = BookContract.CONTENT_URI
                .buildUpon().appendPath("category")
                .build();

        /**
         * For example, id 7 yields the category URI with "/7" appended.
         */
        public static Uri getUriForId(int careerId) {
            return CONTENT_URI.buildUpon().appendPath(
                    Integer.toString(careerId)).build();
        }
    }

    public static class Book implements BaseColumns {
        public static final Uri CONTENT_URI = BookContract.CONTENT_URI
                .buildUpon().appendPath("book").build();

        public static Uri getUriForId(int profileId) {
            return CONTENT_URI.buildUpon().appendPath(
                    Integer.toString(profileId)).build();
        }

    }

    public static class BookAuthor implements BaseColumns {
        public static final Uri CONTENT_URI = BookContract.CONTENT_URI
                .buildUpon().appendPath("book_author")
                .build();

        public static Uri getUriForId(int pictureId) {
            return CONTENT_URI.buildUpon().appendPath(
                    Integer.toString(pictureId)).build();
        }

    }

    public static class BookToc implements BaseColumns {
        public static final Uri CONTENT_URI = BookContract.CONTENT_URI
                .buildUpon().appendPath("book_toc")
                .build();

        public static Uri getUriForId(int tourId) {
            return CONTENT_URI.buildUpon().appendPath(
                    Integer.toString(tourId)).build();
        }

    }

    /**
     * Has no getUriForId; the provider builds row URIs for this table with
     * ContentUris.withAppendedId.
     */
    public static class BookAnalytics implements BaseColumns {
        public static final Uri CONTENT_URI = BookContract.CONTENT_URI
                .buildUpon().appendPath("book_analytics")
                .build();

    }


}
