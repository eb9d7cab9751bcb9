/*
 * Gson target for a course content response: each list is read from the JSON key named in its
 * annotation, and with no setters Gson is the only writer. A key missing from the JSON leaves its
 * list null, so callers of the getters must check for null.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseContent {

    @SerializedName("contentstructure")
    @Expose
    private List<ContentItem> mProductContentDetailVo;
    @SerializedName("subjects")
    @Expose
    private List<Subject> mSubjectVo;
    @SerializedName("chapters")
    @Expose
    private List<Chapter> mChapterVo;
    @SerializedName("topics")
    @Expose
    private List<Topic> mTopicVo;
    @SerializedName("subTopics")
    @Expose
    private List<SubTopic> mSubTopicVo;
    @SerializedName("modules")
    @Expose
    private List<Module> mModuleVo;
    @SerializedName("lessonplan")
    @Expose
    private List<LessonPlan> mLessonPlanVo;
    /**
     * The string array under key Test lands here and is what getUpdateFlag returns.
     */
    @SerializedName("Test")
    @Expose
    private List<String> mTestCodes;

    public List<ContentItem> getContentItems() {
        return mProductContentDetailVo;
    }

    public List<Subject> getSubjects() {
        return mSubjectVo;
    }

    public List<Chapter> getChapters() {
        return mChapterVo;
    }

    public List<Topic> getTopics() {
        return mTopicVo;
    }

    public List<SubTopic> getSubTopics() {
        return mSubTopicVo;
    }

    public List<Module> getModules() {
        return mModuleVo;
    }

    public List<LessonPlan> getLessonPlans() {
        return mLessonPlanVo;
    }

    public List<String> getUpdateFlag() {
        return mTestCodes;
    }
}
