/*
 * Holds one book's metadata and reading state, filled by Gson from JSON through the
 * @SerializedName keys and passed between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR exposes
 * that constructor to the framework. The author list, glossary list and page start time are not
 * part of the parcel, so a Book recreated from a Parcel has them null. The nested Course is
 * parcelled through its own writeToParcel.
 */
package com.quanenia.mtbookshelf.model;

import android.os.Parcel;
import android.os.Parcelable;

import bookreader.model.GlossaryItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Book implements Parcelable {

    private int id;
    private int categoryId;
    @SerializedName("bookid")
    private String bookWebId;
    @SerializedName("name")
    private String name;
     private String version;
     private int authorsCount;
    /**
     * Author entries reuse the Subject type, so each JSON author object is read through Subject's
     * "name" and "description" keys.
     */
    @SerializedName("author")
     private ArrayList<Subject> bookAuthors;
     private String metaData;
    @SerializedName("totalpages")
     private int totalPages;
    @SerializedName("baseurl")
     private String baseUrl;
    @SerializedName("thumbnail")
     private String thumbnail;
     private int bookViews;
     private int bookCompleteStatus;
     private long tocLastUpdateTime;
     private ArrayList<GlossaryItem> mGlossaryList;
     private String mCourseID;
     private String mUserID;
     private boolean mIsDownloaded;
    @SerializedName("isonline")
     private boolean mIsOnline;
    @SerializedName("isbn")
     private String mISBN;
    @SerializedName("dburl")
     private String mDBUrl;
    @SerializedName("displayname")
     private String mBookDisplayName;
     /**
      * The owning Course travels inside the parcel, but its own parcel form carries only id, name,
      * code and booksCount, not its book list.
      */
     private Course bookCategory;
    private String mStartTimeOnPage;
     /**
      * Package-private, unlike the other fields, so classes in this package can read it without
      * the getter.
      */
     int bookOrder;
    private int mTotalTimeSpent;

    public Book() {
    }

    /**
     * Each read must match the type and position of the corresponding write in writeToParcel; a
     * new field has to be added at the same place in both, or every later value is read from the
     * wrong offset.
     */
    protected Book(Parcel in) {
        id = in.readInt();
        categoryId = in.readInt();
        bookWebId = in.readString();
        name = in.readString();
        version = in.readString();
        authorsCount = in.readInt();
        metaData = in.readString();
        totalPages = in.readInt();
        baseUrl = in.readString();
        thumbnail = in.readString();
        bookViews = in.readInt();
        bookCompleteStatus = in.readInt();
        tocLastUpdateTime = in.readLong();
        mCourseID = in.readString();
        mUserID = in.readString();
        // Booleans travel as the strings "true" or "false"; Boolean.parseBoolean returns false for
        // any other text, including null.
        mIsDownloaded = Boolean.parseBoolean(in.readString());
        mIsOnline = Boolean.parseBoolean(in.readString());
        mISBN = in.readString();
        mDBUrl = in.readString();
        mBookDisplayName = in.readString();
        // The Course class loader is passed so the framework can locate Course.CREATOR when
        // unparcelling.
        bookCategory = in.readParcelable(Course.class.getClassLoader());
        bookOrder = in.readInt();
        mTotalTimeSpent = in.readInt();
    }

    /**
     * Used by the Android framework to rebuild single Books and Book arrays from a Parcel.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getBookWebId() {
        return bookWebId;
    }

    public void setBookWebId(String bookWebId) {
        this.bookWebId = bookWebId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthorsCount(int authorsCount) {
        this.authorsCount = authorsCount;
    }

    public ArrayList<Subject> getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(ArrayList<Subject> bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getBookViews() {
        return bookViews;
    }

    public int getBookCompleteStatus() {
        return bookCompleteStatus;
    }

    public void setBookCompleteStatus(int bookCompleteStatus) {
        this.bookCompleteStatus = bookCompleteStatus;
    }

    public long getTocLastUpdateTime() {
        return tocLastUpdateTime;
    }

    public void setTocLastUpdateTime(long tocLastUpdateTime) {
        this.tocLastUpdateTime = tocLastUpdateTime;
    }

    public ArrayList<GlossaryItem> getGlossaryList() {
        return mGlossaryList;
    }

    public void setGlossaryList(ArrayList<GlossaryItem> glossaryList) {
        mGlossaryList = glossaryList;
    }

    public int getBookOrder() {
        return bookOrder;
    }

    public void setBookOrder(int bookOrder) {
        this.bookOrder = bookOrder;
    }

    /**
     * The flags value is passed on to writeParcelable for the nested Course.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(categoryId);
        parcel.writeString(bookWebId);
        parcel.writeString(name);
        parcel.writeString(version);
        parcel.writeInt(authorsCount);
        parcel.writeString(metaData);
        parcel.writeInt(totalPages);
        parcel.writeString(baseUrl);
        parcel.writeString(thumbnail);
        parcel.writeInt(bookViews);
        parcel.writeInt(bookCompleteStatus);
        parcel.writeLong(tocLastUpdateTime);
        parcel.writeString(mCourseID);
        parcel.writeString(mUserID);
        // Written as text to match the parseBoolean reads in the Parcel constructor.
        parcel.writeString(Boolean.toString(mIsDownloaded));
        parcel.writeString(Boolean.toString(mIsOnline));
        parcel.writeString(mISBN);
        parcel.writeString(mDBUrl);
        parcel.writeString(mBookDisplayName);
        // A null bookCategory is allowed here, and readParcelable then returns null on the reading
        // side.
        parcel.writeParcelable(bookCategory, i);
        parcel.writeInt(bookOrder);
        parcel.writeInt(mTotalTimeSpent);
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        mIsDownloaded = downloaded;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public void setOnline(boolean online) {
        mIsOnline = online;
    }

    public String getDBUrl() {
        return mDBUrl;
    }

    public void setDBUrl(String DBUrl) {
        mDBUrl = DBUrl;
    }

    public String getISBN() {
        return mISBN;
    }

    public void setISBN(String ISBN) {
        mISBN = ISBN;
    }

    public String getCourseID() {
        return mCourseID;
    }

    public void setCourseID(String courseID) {
        mCourseID = courseID;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getBookDisplayName() {
        return mBookDisplayName;
    }

    public void setBookDisplayName(String bookDisplayName) {
        mBookDisplayName = bookDisplayName;
    }

    public String getStartTimeOnPage() {
        return mStartTimeOnPage;
    }

    public void setStartTimeOnPage(String startTimeOnPage) {
        mStartTimeOnPage = startTimeOnPage;
    }

    public int getTotalTimeSpent() {
        return mTotalTimeSpent;
    }

    public void setTotalTimeSpent(int totalTimeSpent) {
        mTotalTimeSpent = totalTimeSpent;
    }
}
