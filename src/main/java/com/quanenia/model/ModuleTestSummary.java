/*
 * Holds one module's test summary row on top of ScoreRange: module and content type codes, lecture
 * count, obtained and total marks, activity percentage, test name, code and category, solution
 * status and dates. Every value, counts, marks and percentages included, is stored as a string
 * exactly as set. The class implements Serializable.
 */
package com.quanenia.model;

import java.io.Serializable;

public class ModuleTestSummary extends ScoreRange implements Serializable {
    public void setModuleCode(String moduleCode) {
        mModuleCode = moduleCode;
    }

    private String mModuleCode;

    public String getContentTypeCode() {
        return mContentTypeCode;
    }

    public void setContentTypeCode(String contentTypeCode) {
        mContentTypeCode = contentTypeCode;
    }

    private String mContentTypeCode;

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    private String mModuleName;

    /**
     * Backed by AVLectureCount, the one field here without the m prefix; the count is a string
     * returned exactly as set.
     */
    public String getAvLectureCount() {
        return AVLectureCount;
    }

    public void setAvLectureCount(String avLectureCount) {
        AVLectureCount = avLectureCount;
    }

    private String AVLectureCount;

    /**
     * Marks are strings, so a percentage must be computed after parsing; for example obtained "18"
     * over total "24" gives 18 / 24 * 100 = 75.
     */
    public String getObtainedMarks() {
        return mObtainedMarks;
    }

    public void setObtainedMarks(String obtainedMarks) {
        mObtainedMarks = obtainedMarks;
    }

    private String mObtainedMarks;

    public String getTotalMarks() {
        return mTotalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        mTotalMarks = totalMarks;
    }

    private String mTotalMarks;

    /**
     * Backed by mActvityPercentage; the getter returns the string as set, with no rounding and no
     * percent sign added.
     */
    public String getActivityPercentage() {
        return mActvityPercentage;
    }

    public void setActivityPercentage(String activityPercentage) {
        mActvityPercentage = activityPercentage;
    }

    private String mActvityPercentage;

    public String getTestName() {
        return mTestName;
    }

    public void setTestName(String testName) {
        mTestName = testName;
    }

    private String mTestName;

    public String getTestCode() {
        return mTestCode;
    }

    public void setTestCode(String testCode) {
        mTestCode = testCode;
    }

    private String mTestCode;

    public String getTestCategoryName() {
        return mTestCategoryName;
    }

    public void setTestCategoryName(String testCategoryName) {
        mTestCategoryName = testCategoryName;
    }

    private String mTestCategoryName;

    private boolean mIsExpanded;

    private String mTestSolutionStatus;

    private String mProductContentCode;

    public String getTestSolutionStatus() {
        return mTestSolutionStatus;
    }

    public void setTestSolutionStatus(String testSolutionStatus) {
        mTestSolutionStatus = testSolutionStatus;
    }

    private String mAvDate;

    public String getAvDate() {
        return mAvDate;
    }

    public void setAvDate(String avDate) {
        mAvDate = avDate;
    }

    private String mTestDate;


    public String getTestDate() {
        return mTestDate;
    }

    public void setTestDate(String testDate) {
        mTestDate = testDate;
    }
}
