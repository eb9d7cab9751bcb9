/*
 * Describes a course with its name, code and a Gson-mapped list of books, and is sent between
 * components as a Parcelable. Only id, name, code and booksCount go into the parcel, in the same
 * order the Parcel constructor reads them. The book list and categoryCode stay behind, so an
 * unparcelled Course has them null. booksCount is a separate stored field and is not derived from
 * the list.
 */
package com.quanenia.mtbookshelf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Course implements Parcelable{

    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    /**
     * Set only by Gson from the "books" key, as the class has no setter for it; getBookDetailList
     * hands back this same list object.
     */
    @SerializedName("books")
    private ArrayList<Book> bookDetailList;
    private int booksCount;
    private String categoryCode;

    public Course() {

    }

    protected Course(Parcel in) {
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        booksCount = in.readInt();
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getBooksCount() {
        return booksCount;
    }

    public void setBooksCount(int booksCount) {
        this.booksCount = booksCount;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public ArrayList<Book> getBookDetailList() {
        return bookDetailList;
    }

    /**
     * Must stay in step with the Parcel constructor: int, String, String, int.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(code);
        parcel.writeInt(booksCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
