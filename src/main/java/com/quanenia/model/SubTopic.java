/*
 * Holds one sub-topic read from JSON: the code, name, display name and sequence number map from
 * the keys given in @SerializedName. The module list has no annotations and is filled through
 * setModuleVoCol.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubTopic {
    private boolean mIsClicked = false;

    @SerializedName("SubTopicCode")
    @Expose
    private String mSubTopicCode;
    @SerializedName("SubTopicName")
    @Expose
    private String mSubTopicName;
    @SerializedName("SubTopicDisplayName")
    @Expose
    private String mSubTopicDisplayName;
    private ArrayList<Module> mModuleVoCol;
    /**
     * Sequence kept as a string; compared as text, "10" sorts before "9", so numeric order needs
     * parsing.
     */
    @SerializedName("SubTopicSequenceNo")
    @Expose
    private String mSubTopicSeqNum;


    /*
    *
    *@return The SubTopicCode
     */
    public String getSubTopicCode() {
        return mSubTopicCode;
    }

    public void setSubTopicCode(String subTopicCode) {
        mSubTopicCode = subTopicCode;
    }

    /*
    *
    *@return The SubTopicName
     */
    public String getSubTopicName() {
        return mSubTopicName;
    }

    public String getSubTopicDisplayName() {
        return mSubTopicDisplayName;
    }

    public void setSubTopicDisplayName(String subTopicDisplayName) {
        mSubTopicDisplayName = subTopicDisplayName;
    }

    /*
    *
    *@return The ModuleVoCol
     */
    public ArrayList<Module> getModuleVoCol() {
        return mModuleVoCol;
    }

    public void setModuleVoCol(ArrayList<Module> moduleVoCol) {
        mModuleVoCol = moduleVoCol;
    }

    public String getSubTopicSeqNum() {
        return mSubTopicSeqNum;
    }
}
