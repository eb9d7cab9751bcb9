/*
 * Holds one named entry with a description, read by Gson from "name" and "description"; Book uses
 * it for its author list. id and bookId both have setters, but only id has a getter.
 */
package com.quanenia.mtbookshelf.model;

import com.google.gson.annotations.SerializedName;

public class Subject {

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;
    private int bookId;

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }
}
