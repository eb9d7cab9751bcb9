/*
 * Extends TestDetail with a student's view of one assigned test: display names, assignment dates
 * and times, attempt counts and marks, status, and many permission flags that decide what the
 * student may see or do. It is a plain holder: each setter stores its argument and each getter
 * returns it, with no validation or derived state. Several permissions exist twice, as a boolean
 * and as a String, and each pair is made of separate fields with separately named setters.
 */
package com.quanenia.model;

/**
 * This class is used to set and get values of TestInfo.
 *
 */

public class TestInfo extends TestDetail{

    /**
     * All fifteen flags default to false, so each one reads false until a setter stores true.
     */
    private boolean mIsDeleted, mIsDemo, mIsShowSolutionAfterTest, mIsActive,
            mIsSolutionActive, mIsShowFeedback, mIsShowSolutionImmediate,
            mIsViewSolution, mIsViewReport, mIsViewDiagnostic, mIsViewEmail,
            mIsTestResume, mIsViewDownload, mIsShowEOMR, mIsShowQuestionInSinglePage;
    /**
     * Dates and names are kept as unparsed strings and are null until set.
     */
    private String mCategoryName, mSubjectName, mTestAssignStartDate, mTestCompletedDate;
    /**
     * Attempt counts, paper id, assignment id and template are ints that read 0 when never set,
     * which callers cannot tell apart from a real zero.
     */
    private int mNoofAttempts, mTestPaperID, mOnlineStudentAssignmentID, mLastAttemptNumber,
            mAppliedTemplate;
    /**
     * Attempt marks and the test id are strings here, while mTestPaperID is an int, and mTestID is
     * not derived from it; the View* strings are independent of the matching mIsView* booleans
     * above.
     */
    private String mStartTime, mEndTime, mTestAssignSEndDate, mSubjectCode, mTestStatus,
            mOnlineStudentAssignmentPaperId, mChapterCode, mOnlineAssignedTestId,
            mBestAttempt, mLastAttempt, mFirstAttempt, mTestID, mViewSolution,
            mViewReport, mViewDiagnostic, mViewEmail, mViewDownload;
    /**
     * These three flags also default to false; mIsDownloadOmrPdf is written only through
     * setDownloadOmrPdf.
     */
    private boolean mIsDownloadQuestions, mIsRightAnswerCount, mIsDownloadOmrPdf;


    public void setDownloadOmrPdf(boolean mIsDownloadOmrPdf) {
        this.mIsDownloadOmrPdf = mIsDownloadOmrPdf;
    }

    /**
     * Stored count of attempts; it is not derived from mLastAttemptNumber, and the two can differ.
     */
    public int getNoofAttempts() {
        return mNoofAttempts;
    }

    public void setNoofAttempts(int mNoofAttempts) {
        this.mNoofAttempts = mNoofAttempts;
    }

    /**
     * Immediate and after-test solution display are separate flags; both can be true at once, and
     * nothing here decides which one wins.
     */
    public boolean isShowSolutionImmediate() {
        return mIsShowSolutionImmediate;
    }

    public void setShowSolutionImmediate(boolean mIsShowSolutionImmediate) {
        this.mIsShowSolutionImmediate = mIsShowSolutionImmediate;
    }

    public boolean isDemo() {
        return mIsDemo;
    }

    public void setDemo(boolean mIsDemo) {
        this.mIsDemo = mIsDemo;
    }

    public String getSubjectCode() {
        return mSubjectCode;
    }

    public void setSubjectCode(String mSubjectCode) {
        this.mSubjectCode = mSubjectCode;
    }

    /**
     * The resume flag is only stored; nothing here checks it against mLastAttemptNumber or
     * mNoofAttempts.
     */
    public boolean isTestResume() {
        return mIsTestResume;
    }

    public void setTestResume(boolean mIsTestResume) {
        this.mIsTestResume = mIsTestResume;
    }

    public int getOnlineStudentAssignmentID() {
        return mOnlineStudentAssignmentID;
    }

    public void setOnlineStudentAssignmentID(int mOnlineStudentAssignmentID) {
        this.mOnlineStudentAssignmentID = mOnlineStudentAssignmentID;
    }

    public String getChapterCode() {
        return mChapterCode;
    }

    public void setChapterCode(String mChapterCode) {
        this.mChapterCode = mChapterCode;
    }

    public boolean isSolutionActive() {
        return mIsSolutionActive;
    }

    public void setSolutionActive(boolean mIsSolutionActive) {
        this.mIsSolutionActive = mIsSolutionActive;
    }

    public boolean isShowFeedback() {
        return mIsShowFeedback;
    }

    public void setShowFeedback(boolean mIsShowFeedback) {
        this.mIsShowFeedback = mIsShowFeedback;
    }

    public int getLastAttemptNumber() {
        return mLastAttemptNumber;
    }

    public void setLastAttemptNumber(int mLastAttemptNumber) {
        this.mLastAttemptNumber = mLastAttemptNumber;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean mIsActive) {
        this.mIsActive = mIsActive;
    }

    /**
     * The template number is an int whose values this class does not interpret.
     */
    public int getAppliedTemplate() {
        return mAppliedTemplate;
    }

    public void setAppliedTemplate(int mAppliedTemplate) {
        this.mAppliedTemplate = mAppliedTemplate;
    }

    public boolean isShowSolutionAfterTest() {
        return mIsShowSolutionAfterTest;
    }

    public void setShowSolutionAfterTest(boolean mIsShowSolutionAfterTest) {
        this.mIsShowSolutionAfterTest = mIsShowSolutionAfterTest;
    }

    public String getOnlineAssignedTestId() {
        return mOnlineAssignedTestId;
    }

    public void setOnlineAssignedTestId(String onlineAssignedTestId) {
        this.mOnlineAssignedTestId = onlineAssignedTestId;
    }

    public String getTestCompletedDate() {
        return mTestCompletedDate;
    }

    public void setTestCompletedDate(String testCompletedDate) {
        this.mTestCompletedDate = testCompletedDate;
    }

    public String getTestID() {
        return mTestID;
    }

    public void setTestID(String mTestID) {
        this.mTestID = mTestID;
    }

    public String getTestAssignStartDate() {
        return mTestAssignStartDate;
    }

    public void setTestAssignStartDate(String mTestAssignStartDate) {
        this.mTestAssignStartDate = mTestAssignStartDate;
    }

    /**
     * Deleted and active are independent flags, so an instance can report both as true.
     */
    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setDeleted(boolean mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public void setSubjectName(String mSubjectName) {
        this.mSubjectName = mSubjectName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    /**
     * The getter and setter keep the field's capital E spelling, so callers must use
     * getTestAssignSEndDate.
     */
    public String getTestAssignSEndDate() {
        return mTestAssignSEndDate;
    }

    public void setTestAssignSEndDate(String mTestAssignSEndDate) {
        this.mTestAssignSEndDate = mTestAssignSEndDate;
    }

    public String getOnlineStudentAssignmentPaperId() {
        return mOnlineStudentAssignmentPaperId;
    }

    public void setOnlineStudentAssignmentPaperId(
            String OnlineStudentAssignmentPaperId) {
        this.mOnlineStudentAssignmentPaperId = OnlineStudentAssignmentPaperId;
    }

    /**
     * Best, last and first attempt values are stored as given; none is computed from the others or
     * from mNoofAttempts.
     */
    public String getBestAttempt() {
        return mBestAttempt;
    }

    public void setBestAttempt(String best) {
        this.mBestAttempt = best;
    }

    public String getLastAttempt() {
        return mLastAttempt;
    }

    public void setLastAttempt(String last) {
        this.mLastAttempt = last;
    }

    public String getFirstAttempt() {
        return mFirstAttempt;
    }

    public void setFirstAttempt(String first) {
        this.mFirstAttempt = first;
    }

    /**
     * Integer paper id, independent of the String mOnlineStudentAssignmentPaperId.
     */
    public int getTestPaperID() {
        return mTestPaperID;
    }

    public void setTestPaperID(int ipaperid) {
        this.mTestPaperID = ipaperid;
    }

    /**
     * Boolean and String forms of the same permission: setIsViewSolution writes mIsViewSolution
     * while setViewSolution writes mViewSolution, so updating one leaves the other stale.
     */
    public boolean isViewSolution() {
        return mIsViewSolution;
    }

    public void setIsViewSolution(boolean mIsViewSolution) {
        this.mIsViewSolution = mIsViewSolution;
    }

    public String getViewSolution() {
        return mViewSolution;
    }

    public void setViewSolution(String mViewSolution) {
        this.mViewSolution = mViewSolution;
    }

    /**
     * Same split as the solution pair: setIsViewReport sets the flag and setViewReport sets the
     * string.
     */
    public boolean isViewReport() {
        return mIsViewReport;
    }

    public void setIsViewReport(boolean mIsViewReport) {
        this.mIsViewReport = mIsViewReport;
    }

    public String getViewReport() {
        return mViewReport;
    }

    public void setViewReport(String mViewReport) {
        this.mViewReport = mViewReport;
    }

    /**
     * Diagnostic permission follows the same flag-and-string split.
     */
    public boolean isViewDiagnostic() {
        return mIsViewDiagnostic;
    }

    public void setIsViewDiagnostic(boolean mIsViewDiagnostic) {
        this.mIsViewDiagnostic = mIsViewDiagnostic;
    }

    public String getViewDiagnostic() {
        return mViewDiagnostic;
    }

    public void setViewDiagnostic(String mViewDiagnostic) {
        this.mViewDiagnostic = mViewDiagnostic;
    }

    /**
     * Email permission is likewise held twice, once for each setter.
     */
    public boolean isViewEmail() {
        return mIsViewEmail;
    }

    public void setIsViewEmail(boolean mIsViewEmail) {
        this.mIsViewEmail = mIsViewEmail;
    }

    public String getViewEmail() {
        return mViewEmail;
    }

    public void setViewEmail(String mViewEmail) {
        this.mViewEmail = mViewEmail;
    }

    /**
     * isViewDownload reads the boolean, while getViewDownload reads the separate string.
     */
    public boolean isViewDownload() {
        return mIsViewDownload;
    }

    public void setIsViewDownload(boolean mIsViewDownload) {
        this.mIsViewDownload = mIsViewDownload;
    }

    public String getViewDownload() {
        return mViewDownload;
    }

    public void setViewDownload(String mViewDownload) {
        this.mViewDownload = mViewDownload;
    }

    /**
     * Status is free text; this class defines no allowed values.
     */
    public String getTestStatus() {
        return mTestStatus;
    }

    public void setTestStatus(String mTestStatus) {
        this.mTestStatus = mTestStatus;
    }

    public boolean isShowEOMR() {
        return mIsShowEOMR;
    }

    public void setShowEOMR(boolean mIsShowEOMR) {
        this.mIsShowEOMR = mIsShowEOMR;
    }

    public boolean isShowQuestionInSinglePage() {
        return mIsShowQuestionInSinglePage;
    }

    public void setShowQuestionInSinglePage(boolean mIsShowQuestionInSinglePage) {
        this.mIsShowQuestionInSinglePage = mIsShowQuestionInSinglePage;
    }

    /**
     * The question download flag is separate from mIsDownloadOmrPdf; setting one does not change
     * the other.
     */
    public boolean isDownloadQuestions() {
        return mIsDownloadQuestions;
    }

    public void setDownloadQuestions(boolean mIsDownloadQuestions) {
        this.mIsDownloadQuestions = mIsDownloadQuestions;
    }



}
