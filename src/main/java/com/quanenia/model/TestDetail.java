/*
 * Holds one test and one student's attempt at it: test and paper metadata, the question lists,
 * solution-type flags, the student's center, batch and product codes, and the attempt's counts,
 * marks and percentage. Each accessor stores or returns its field with no checks, so unset strings
 * and lists stay null, ints and floats stay 0 and booleans stay false. Answer counts are held as
 * int but read back as float, while paper totals and per-question marks are strings that need
 * parsing before arithmetic.
 */
package com.quanenia.model;

import java.util.ArrayList;

public class TestDetail {

    private String mTestCode;
    private String mTestName;
    private String mTestTypeCode;
    private String mTestTypeName;
    private String mTestCategoryCode;
    private String mDifficultyLevel;
    private String mTestDirections;
    private String mStartDate;
    private String mEndDate;
    private String mPaperCode;
    private String mPaperName;
    /**
     * Duration is the only paper total held as an int; this class fixes no unit, so callers must
     * agree on one.
     */
    private int mPaperTotalDuration;
    /**
     * Question count and total marks are text; for example "25" questions and "100" marks parse to
     * 25 and 100.0 before they can be compared with the int and float result fields.
     */
    private String mPaperTotalQuestion;
    private String mPaperTotalMarks;
    private String mInstructions;
    private String mPaperQuestionCode;
    private String mPMarksOnRightAnswer;
    private String mPQMarks;

    /**
     * Returns the stored list itself, not a copy, or null when nothing has been set.
     */
    public ArrayList<Question> getQuestionList() {
        return mQuestionList;
    }

    public void setQuestionList(ArrayList<Question> questionList) {
        this.mQuestionList = questionList;
    }

    /**
     * Three separate question lists are kept, the full list and one each for the first and last
     * attempts; none is derived from another, so each must be set on its own.
     */
    private ArrayList<Question> mQuestionList;

    public ArrayList<Question> getQuestionFirstAttemptList() {
        return mQuestionFirstAttemptList;
    }

    public void setQuestionFirstAttemptList(
            ArrayList<Question> questionFirstAttemptList) {
        mQuestionFirstAttemptList = questionFirstAttemptList;
    }

    /**
     * Null until setQuestionFirstAttemptList stores a list; the reference is shared with the
     * caller.
     */
    private ArrayList<Question> mQuestionFirstAttemptList;

    public ArrayList<Question> getQuestionLastAttemptList() {
        return mQuestionLastAttemptList;
    }

    public void setQuestionLastAttemptList(
            ArrayList<Question> questionLastAttemptList) {
        mQuestionLastAttemptList = questionLastAttemptList;
    }

    /**
     * Null until setQuestionLastAttemptList stores a list; the reference is shared with the
     * caller.
     */
    private ArrayList<Question> mQuestionLastAttemptList;

    /**
     * @return The TestCode
     */
    public String getTestCode() {
        return mTestCode;
    }

    public void setTestCode(String TestCode) {
        this.mTestCode = TestCode;
    }

    /**
     * @return The TestName
     */
    public String getTestName() {
        return mTestName;
    }

    public void setTestName(String TestName) {
        this.mTestName = TestName;
    }

    /**
     * @return The TestTypeCode
     */
    public String getTestTypeCode() {
        return mTestTypeCode;
    }

    public void setTestTypeCode(String TestTypeCode) {
        this.mTestTypeCode = TestTypeCode;
    }

    /**
     * @return The TestTypeName
     */
    public String getTestTypeName() {
        return mTestTypeName;
    }

    public void setTestTypeName(String TestTypeName) {
        this.mTestTypeName = TestTypeName;
    }

    /**
     * @return The TestCategoryCode
     */
    public String getTestCategoryCode() {
        return mTestCategoryCode;
    }

    public void setTestCategoryCode(String TestCategoryCode) {
        this.mTestCategoryCode = TestCategoryCode;
    }

    /**
     * @return The DifficultyLevel
     */
    public String getDifficultyLevel() {
        return mDifficultyLevel;
    }

    public void setDifficultyLevel(String DifficultyLevel) {
        this.mDifficultyLevel = DifficultyLevel;
    }

    /**
     * @return The TestDirections
     */
    public String getTestDirections() {
        return mTestDirections;
    }

    public void setTestDirections(String TestDirections) {
        this.mTestDirections = TestDirections;
    }

    /**
     * @return The StartDate
     */
    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String StartDate) {
        this.mStartDate = StartDate;
    }

    /**
     * @return The EndDate
     */
    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String EndDate) {
        this.mEndDate = EndDate;
    }

    /**
     * @return The PaperCode
     */
    public String getPaperCode() {
        return mPaperCode;
    }

    public void setPaperCode(String PaperCode) {
        this.mPaperCode = PaperCode;
    }

    /**
     * @return The PaperName
     */
    public String getPaperName() {
        return mPaperName;
    }

    public void setPaperName(String PaperName) {
        this.mPaperName = PaperName;
    }

    /**
     * @return The PaperTotalDuration
     */
    public int getPaperTotalDuration() {
        return mPaperTotalDuration;
    }

    public void setPaperTotalDuration(int PaperTotalDuration) {
        this.mPaperTotalDuration = PaperTotalDuration;
    }

    /**
     * @return The PaperTotalQuestion
     */
    public String getPaperTotalQuestion() {
        return mPaperTotalQuestion;
    }

    public void setPaperTotalQuestion(String PaperTotalQuestion) {
        this.mPaperTotalQuestion = PaperTotalQuestion;
    }

    /**
     * @return The PaperTotalMarks
     */
    public String getPaperTotalMarks() {
        return mPaperTotalMarks;
    }

    public void setPaperTotalMarks(String PaperTotalMarks) {
        this.mPaperTotalMarks = PaperTotalMarks;
    }

    /**
     * @return The Instructions
     */
    public String getInstructions() {
        return mInstructions;
    }

    public void setInstructions(String Instructions) {
        this.mInstructions = Instructions;
    }

    /**
     * @return The PaperQuestionCode
     */
    public String getPaperQuestionCode() {
        return mPaperQuestionCode;
    }

    public void setPaperQuestionCode(String PaperQuestionCode) {
        this.mPaperQuestionCode = PaperQuestionCode;
    }

    /**
     * @return The PQMarks
     */
    public String getPQMarks() {
        return mPQMarks;
    }

    public void setPQMarks(String PQMarks) {
        this.mPQMarks = PQMarks;
    }

    /**
     * Returned exactly as stored, with no parsing or escaping.
     */
    public String getSubjectiveTestHtml() {
        return mSubjectiveTestHtml;
    }

    public void setSubjectiveTestHtml(String subjectiveTestHtml) {
        mSubjectiveTestHtml = subjectiveTestHtml;
    }

    private String mSubjectiveTestHtml;

    public boolean isTextSolution() {
        return mIsTextSolution;
    }

    public void setTextSolution(boolean textSolution) {
        mIsTextSolution = textSolution;
    }

    public boolean isAVSolution() {
        return mIsAVSolution;
    }

    public void setAVSolution(boolean AVSolution) {
        mIsAVSolution = AVSolution;
    }

    /**
     * Solution-type flags, both false until their setters run; they are independent, so both,
     * either or neither may be set.
     */
    private boolean mIsTextSolution;
    private boolean mIsAVSolution;

    public String getStudentUserCode() {
        return mStudentUserCode;
    }

    public void setStudentUserCode(String studentUserCode) {
        mStudentUserCode = studentUserCode;
    }

    /**
     * Student, center, batch and product codes are plain strings, each null until its own setter
     * runs.
     */
    private String mStudentUserCode;

    public String getCenterCode() {
        return mCenterCode;
    }

    public void setCenterCode(String centerCode) {
        mCenterCode = centerCode;
    }

    private String mCenterCode;

    public String getBatchCode() {
        return mBatchCode;
    }

    public void setBatchCode(String batchCode) {
        mBatchCode = batchCode;
    }

    private String mBatchCode;

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    public String getProductContentCode() {
        return mProductContentCode;
    }

    public void setProductContentCode(String productContentCode) {
        mProductContentCode = productContentCode;
    }

    private String mProductCode;
    private String mProductContentCode;

    /**
     * Attempt duration and date are strings, unlike mPaperTotalDuration, which is an int.
     */
    public String getTestAttemptDuration() {
        return mTestAttemptDuration;
    }

    public void setTestAttemptDuration(String testAttemptDuration) {
        mTestAttemptDuration = testAttemptDuration;
    }

    private String mTestAttemptDuration;

    public String getTestAttemptDate() {
        return mTestAttemptDate;
    }

    public void setTestAttemptDate(String testAttemptDate) {
        mTestAttemptDate = testAttemptDate;
    }

    private String mTestAttemptDate;

    /**
     * Widens the int count to float; for example a stored 3 is returned as 3.0f.
     */
    public float getSkipQuestionCount() {
        return mSkipQuestionCount;
    }

    public void setSkipQuestionCount(int skipQuestionCount) {
        mSkipQuestionCount = skipQuestionCount;
    }

    /**
     * Same int-to-float widening as the skip count; 12 right answers read back as 12.0f.
     */
    public float getRightAnswerCount() {
        return mRightAnswerCount;
    }

    public void setRightAnswerCount(int rightAnswerCount) {
        mRightAnswerCount = rightAnswerCount;
    }

    /**
     * Timetable id is a string, null until set.
     */
    public String getTimeTableId() {
        return mTimeTableId;
    }

    public void setTimeTableId(String timeTableId) {
        mTimeTableId = timeTableId;
    }

    /**
     * Obtained marks are a float, so fractional scores such as 37.5 are kept, unlike the int
     * answer counts.
     */
    public float getObtainedMarks() {
        return mObtainedMarks;
    }

    public void setObtainedMarks(float obtainedMarks) {
        mObtainedMarks = obtainedMarks;
    }

    /**
     * Returns the int wrong-answer count widened to float.
     */
    public float getWrongAnswerCount() {
        return mWrongAnswerCount;
    }

    public void setWrongAnswerCount(int wrongAnswerCount) {
        mWrongAnswerCount = wrongAnswerCount;
    }

    /**
     * Percentage is stored as given; nothing here derives it from obtained marks and paper total,
     * so for 30 marks out of "40" a caller computes 30 / 40 * 100 = 75 and sets it.
     */
    public float getPercentage() {
        return mPercentage;
    }

    public void setPercentage(float percentage) {
        mPercentage = percentage;
    }

    /**
     * Result fields for the attempt, all 0 until set; the three counts are ints while marks and
     * percentage are floats.
     */
    private float mPercentage;
    private float mObtainedMarks;
    private String mTimeTableId;
    private int mRightAnswerCount;
    private int mSkipQuestionCount;
    private int mWrongAnswerCount;

    /**
     * Boolean flag, false until setQuestionUpdate stores a value.
     */
    public boolean isQuestionUpdate() {
        return mIsQuestionUpdate;
    }

    public void setQuestionUpdate(boolean questionUpdate) {
        mIsQuestionUpdate = questionUpdate;
    }

    private boolean mIsQuestionUpdate;

    public void setPPTSolution(boolean PPTSolution) {
        mIsPPTSolution = PPTSolution;
    }

    private boolean mIsPPTSolution;

    private String mUpdatedOn;

    private String mAtEndOfTestS;
}
