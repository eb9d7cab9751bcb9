/*
 * Records one test attempt: which paper and assignment it belongs to, its attempt number, marks,
 * answer counts, timing, dates and status flags. All values are set from outside through plain
 * setters, and the class derives nothing, so totals such as marks or counts stay as last stored
 * even when related fields change.
 */
package com.quanenia.model;

public class TestAttempt {

	private String mDeviceUniqueID;
	/**
	 * The assignment id is an int, while mOnlineStudentAssignmentPaperID below is a separate
	 * String; setting one never updates the other.
	 */
	private int mOnlineStudentAssignmentID;
	private int mTestPaperId;
	private int mAttemptNumber;
	/**
	 * Marks are floats, so fractional marks fit, but sums of values like 0.1 drift in binary: ten
	 * additions of 0.1f give 1.0000001, so compare totals with a tolerance or round before
	 * display.
	 */
	private float mTotalMarks;
	private float mMarksObtained;
    /**
     * The count fields are not kept in step: with 20 questions, 12 right, 5 wrong and 3 skipped
     * the numbers agree, but no setter checks that right, wrong and skipped add up to the total.
     */
    private int mTotalQuestion;
	private int mSkipQuestionCount;
    private int mRightAnswerCount;
	private int mWrongAnswerCount;
	/**
	 * Both dates are Strings stored as given; their format is set by whoever calls the setters.
	 */
	private String mAttemptedDate;
	private String mCompletedDate;
	private boolean mIsSolutionViewed;
	private boolean mIsTestSubmitted;
	/**
	 * Test time and time consumed are separate ints; nothing here stops the consumed value from
	 * exceeding the test time.
	 */
	private int mTestTime;
	private int mTotalTimeConsume;
	private boolean mIsStartedByUser = false;
	/**
	 * Starts false, so a new attempt reports isSynced() as false until setSynced(true) is called.
	 */
	private boolean mIsSynced = false;
	private String mOnlineStudentAssignmentPaperID;

	/**
	 * These three flags are boxed Booleans defaulting to false, but their setters accept null, and
	 * a caller that unboxes the getter, as in if (getAutoSubmitted()), then throws
	 * NullPointerException.
	 */
	private Boolean mIsAutoSubmitted = false;
	private Boolean mIsForcefulSubmit = false;
	private Boolean mIsShowQuestionInSinglePage = false;
	
	public String getDeviceUniqueID() {
		return mDeviceUniqueID;
	}
	public void setDeviceUniqueID(String deviceUniqueID) {
		this.mDeviceUniqueID = deviceUniqueID;
	}
	public int getOnlineStudentAssignmentID() {
		return mOnlineStudentAssignmentID;
	}
	public void setOnlineStudentAssignmentID(int onlineStudentAssignmentID) {
		this.mOnlineStudentAssignmentID = onlineStudentAssignmentID;
	}
	public int getTestPaperId() {
		return mTestPaperId;
	}
	public void setTestPaperId(int testPaperId) {
		this.mTestPaperId = testPaperId;
	}
	public int getAttemptNumber() {
		return mAttemptNumber;
	}
	public void setAttemptNumber(int attemptNumber) {
		this.mAttemptNumber = attemptNumber;
	}
	public float getTotalMarks() {
		return mTotalMarks;
	}
	public void setTotalMarks(float totalMarks) {
		this.mTotalMarks = totalMarks;
	}
	public float getMarksObtained() {
		return mMarksObtained;
	}
	public void setMarksObtained(float marksObtained) {
		this.mMarksObtained = marksObtained;
	}
    public int getTotalQuestion() {
        return mTotalQuestion;
    }
    public void setTotalQuestion(int totalQuestion) {
        this.mTotalQuestion = totalQuestion;
    }
	public int getSkipQuestionCount() {
		return mSkipQuestionCount;
	}
	public void setSkipQuestionCount(int skipQuestionCount) {
		this.mSkipQuestionCount = skipQuestionCount;
	}
    public int getRightAnswerCount() {
        return mRightAnswerCount;
    }
    public void setRightAnswerCount(int rightAnswerCount) {
        this.mRightAnswerCount = rightAnswerCount;
    }
	public int getWrongAnswerCount() {
		return mWrongAnswerCount;
	}
	public void setWrongAnswerCount(int wrongAnswerCount) {
		this.mWrongAnswerCount = wrongAnswerCount;
	}
	public String getAttemptedDate() {
		return mAttemptedDate;
	}
	public void setAttemptedDate(String attemptedDate) {
		this.mAttemptedDate = attemptedDate;
	}
	public String getCompletedDate() {
		return mCompletedDate;
	}
	public void setCompletedDate(String completedDate) {
		this.mCompletedDate = completedDate;
	}
	public boolean isSolutionViewed() {
		return mIsSolutionViewed;
	}
	public void setSolutionViewed(boolean isSolutionViewed) {
		this.mIsSolutionViewed = isSolutionViewed;
	}
	public boolean isTestSubmitted() {
		return mIsTestSubmitted;
	}
	public void setTestSubmitted(boolean isTestSubmitted) {
		this.mIsTestSubmitted = isTestSubmitted;
	}
	public int getTestTime() {
		return mTestTime;
	}
	public void setTestTime(int testTime) {
		this.mTestTime = testTime;
	}
	public int getTotalTimeConsume() {
		return mTotalTimeConsume;
	}
	public void setTotalTimeConsume(int totalTimeConsume) {
		this.mTotalTimeConsume = totalTimeConsume;
	}
	public boolean isSynced() {
		return mIsSynced;
	}
	public void setSynced(boolean isSynced) {
		this.mIsSynced = isSynced;
	}
	public void setStartedByUser(boolean startedByUser) {
		this.mIsStartedByUser = startedByUser;
	}
	public String getOnlineStudentAssignmentPaperID() {
		return mOnlineStudentAssignmentPaperID;
	}
	public void setOnlineStudentAssignmentPaperID(
			String onlineStudentAssignmentPaperID) {
		this.mOnlineStudentAssignmentPaperID = onlineStudentAssignmentPaperID;
	}
	public Boolean getAutoSubmitted() {
		return mIsAutoSubmitted;
	}
	public void setAutoSubmitted(Boolean autoSubmitted) {
		this.mIsAutoSubmitted = autoSubmitted;
	}
	public Boolean getForcefulSubmit() {
		return mIsForcefulSubmit;
	}
	public void setForcefulSubmit(Boolean forcefulSubmit) {
		this.mIsForcefulSubmit = forcefulSubmit;
	}
	public Boolean getShowQuestionInSinglePage() {
		return mIsShowQuestionInSinglePage;
	}
	public void setShowQuestionInSinglePage(Boolean showQuestionInSinglePage) {
		this.mIsShowQuestionInSinglePage = showQuestionInSinglePage;
	}
}
