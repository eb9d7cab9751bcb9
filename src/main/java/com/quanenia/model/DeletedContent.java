package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deleted part ("del") of a content payload: the codes of the removed items, under the same JSON
 * keys as CourseContent. Each list stays null when its key is absent.
 */
public class DeletedContent {

    @SerializedName("contentstructure")
    @Expose
    private List<String> mItemCodes;
    @SerializedName("subjects")
    @Expose
    private List<String> mSubjectCodes;
    @SerializedName("chapters")
    @Expose
    private List<String> mChapterCodes;
    @SerializedName("topics")
    @Expose
    private List<String> mTopicCodes;
    @SerializedName("subTopics")
    @Expose
    private List<String> mSubTopicCodes;
    @SerializedName("modules")
    @Expose
    private List<String> mModuleCodes;
    @SerializedName("lessonplan")
    @Expose
    private List<String> mLessonPlanCodes;

    public List<String> getItemCodes() {
        return mItemCodes;
    }

    public List<String> getSubjectCodes() {
        return mSubjectCodes;
    }

    public List<String> getChapterCodes() {
        return mChapterCodes;
    }

    public List<String> getTopicCodes() {
        return mTopicCodes;
    }

    public List<String> getSubTopicCodes() {
        return mSubTopicCodes;
    }

    public List<String> getModuleCodes() {
        return mModuleCodes;
    }

    public List<String> getLessonPlanCodes() {
        return mLessonPlanCodes;
    }
}
