/*
 * Holds one topic parsed from JSON: the code, name, display name and sequence number come from the
 * keys named in @SerializedName. The sub-topic and module lists carry no annotations and are set
 * in code through their setters.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Topic {

    private boolean mIsClicked = false;

    @SerializedName("TopicCode")
    @Expose
    private String mTopicCode;
    @SerializedName("TopicName")
    @Expose
    private String mTopicName;
    @SerializedName("TopicDisplayName")
    @Expose
    private String mTopicDisplayName;
    /**
     * A topic can carry sub-topics and modules side by side; the two lists are separate and
     * neither is built from the other.
     */
    private ArrayList<SubTopic> mSubTopicVoCol;
    /**
     * Not annotated, so under expose-only Gson parsing it stays null until setModuleVoCol runs.
     */
    private ArrayList<Module> mModuleVoCol;
    /**
     * Sequence kept as text, so numeric order needs parsing; as strings, "2" sorts after "10".
     */
    @SerializedName("TopicSequenceNo")
    @Expose
    private String mTopicSeqNum;


    /**
     * @return The TopicCode
     */
    public String getTopicCode() {
        return mTopicCode;
    }

    public void setTopicCode(String TopicCode) {
        this.mTopicCode = TopicCode;
    }

    /**
     * @return The TopicName
     */
    public String getTopicName() {
        return mTopicName;
    }

    /**
     * @return The TopicDisplayName
     */
    public String getTopicDisplayName() {
        return mTopicDisplayName;
    }

    public void setTopicDisplayName(String TopicDisplayName) {
        this.mTopicDisplayName = TopicDisplayName;
    }

    /**
     * @return The SubTopicVoCol
     */
    public ArrayList<SubTopic> getSubTopicVoCol() {
        return mSubTopicVoCol;
    }

    public void setSubTopicVoCol(ArrayList<SubTopic> subTopicVoCol) {
        mSubTopicVoCol = subTopicVoCol;
    }

    /**
     * @return The ModuleVoCol
     */
    public ArrayList<Module> getModuleVoCol() {
        return mModuleVoCol;
    }

    public void setModuleVoCol(ArrayList<Module> moduleVoCol) {
        mModuleVoCol = moduleVoCol;
    }

    public String getTopicSeqNum() {
        return mTopicSeqNum;
    }
}
