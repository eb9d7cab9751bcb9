/*
 * Holds a named group of LectureSchedule items with counters and ordering values that are all set
 * from outside; the class computes none of them.
 */
package com.quanenia.model;

import java.util.ArrayList;

public class ContentGroup {

    private String groupname;

    int displayOrder;
    int sequenceNo;

    int lectureCount;
    int attendedCount;

    /**
     * Starts empty, so getItems is non-null by default; setItems replaces the list outright, and a
     * null passed in is returned as is.
     */
    ArrayList<LectureSchedule> items = new ArrayList<LectureSchedule>();

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setLectureCount(int lectureCount) {
        this.lectureCount = lectureCount;
    }

    public void setAttendedCount(int attendedCount) {
        this.attendedCount = attendedCount;
    }

    public String getGroupName(){
        return groupname;
    }
    public void setGroupName(String groupname) {
        this.groupname = groupname;
    }

    public ArrayList<LectureSchedule> getItems() {
        return items;
    }

    public void setItems(ArrayList<LectureSchedule> items) {
        this.items = items;
    }
}
