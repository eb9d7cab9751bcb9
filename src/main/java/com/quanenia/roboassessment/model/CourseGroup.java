package com.quanenia.roboassessment.model;

import java.util.ArrayList;

/**
 * A dashboard tab: the group name its tab is tagged with, the title shown and its test series.
 */
public class CourseGroup {
    private String mName;
    private String mTitle;
    private ArrayList<DynamicTestItem> mCourses = new ArrayList<>();

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public ArrayList<DynamicTestItem> getCourses() {
        return mCourses;
    }
}
