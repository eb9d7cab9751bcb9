/*
 * Holds one subject parsed from JSON plus local state: the code, name, display name, sequence
 * number, id, icon and icon colour come from the JSON keys named in @SerializedName. The new flag,
 * the chapter list and the percentage carry no annotations. Accessors store and return values
 * unchanged.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Subject implements Serializable {
    public String getIsNew() {
        return mIsNew;
    }

    public void setIsNew(String isNew) {
        mIsNew = isNew;
    }

    private String mIsNew;

    public String getSubjectTextColor() {
        return mSubjectTextColor;
    }

    public void setSubjectTextColor(String subjectTextColor) {
        mSubjectTextColor = subjectTextColor;
    }

    /**
     * Reads the JSON key "SubjectIconColor", although the field and its accessors speak of text
     * colour.
     */
    @SerializedName("SubjectIconColor")
    @Expose
    private String mSubjectTextColor;

    public String getSubjectIconText() {
        return mSubjectIconText;
    }

    public void setSubjectIconText(String subjectIconText) {
        mSubjectIconText = subjectIconText;
    }

    /**
     * Reads the JSON key "SubjectIcon" into the field that getSubjectIconText returns.
     */
    @SerializedName("SubjectIcon")
    @Expose
    private String mSubjectIconText;

    @SerializedName("SubjectCode")
    @Expose
    private String mSubjectCode;
    @SerializedName("SubjectName")
    @Expose
    private String mSubjectName;
    @SerializedName("SubjectDisplayName")
    @Expose
    private String mSubjectDisplayName;
    private ArrayList<Chapter> mChapterVo;

    public float getPercentage() {
        return mPercentage;
    }

    public void setPercentage(float percentage) {
        mPercentage = percentage;
    }

    /**
     * Float percentage, 0.0 until setPercentage is called; no range is enforced.
     */
    private float mPercentage;

    @SerializedName("SubjectSequenceNo")
    @Expose
    private String mSubjectSeqNumber;

    @SerializedName("SubjectId")
    @Expose
    private String mSubjectID;

    public void setSubjectSeqNumber(String subjectSeqNumber) {
        mSubjectSeqNumber = subjectSeqNumber;
    }

    public void setSubjectDisplayName(String subjectDisplayName) {
        mSubjectDisplayName = subjectDisplayName;
    }



    /*
    *
    *@return The SubjectCode
     */
    public String getSubjectCode() {
        return mSubjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        mSubjectCode = subjectCode;
    }

    /*
    *
    *@return The SubjectName
     */
    public String getSubjectName() {
        return mSubjectName;
    }

    public void setSubjectName(String subjectName) {
        mSubjectName = subjectName;
    }

    /*
    *
    *@return The SubjectDisplayName
     */
    public String getSubjectDisplayName() {
        return mSubjectDisplayName;
    }
}
