/*
 * Holds the outcome of one test attempt by one user. It keeps identifiers for the individual score
 * and summary detail records, the user, center, batch, product and content codes, and the test
 * code and type. It also keeps durations, total and obtained marks, question counts split into
 * total, skipped, right and wrong, a percentage, the attempt date and the list of Question
 * objects. Every number is kept as a String, so nothing here does arithmetic or checks that the
 * counts or the percentage agree.
 */
package com.quanenia.model;

import java.util.ArrayList;

public class TestResult {
	private String mTestScoreIndividualID;	
	private String mTestSummeryDetailID;	
	private String mUserCode;
	private String mCenterCode;
	private String mBatchCode;
	private String mProductCode;
	private String mProductContentCode;

	private String mTestCode;
	private String mTestActualDuration;
	private String mTestAttemptedDuration;
	/**
	 * Marks are strings, so a caller computing a ratio must parse both mTestTotalMarks and
	 * mMarksObtained; a null or non-numeric value passes through this class unchecked.
	 */
	private String mTestTotalMarks;
	private String mMarksObtained;
	/**
	 * The counts are not tied together: for a 20-question test with 3 skipped and 12 right, any
	 * wrong count is accepted, not only the 5 that would balance the total.
	 */
	private String mTotalQuestion;
	private String mSkipQuestionCount;
	private String mRightAnswerCount;
	private String mWrongAnswerCount;
	/**
	 * The percentage is stored as given; nothing here computes it from the marks or the counts.
	 */
	private String mPercentage;
	private String mAttemptedTestDate;

	private String mTestType;
	/**
	 * The question list is stored and returned by reference, so edits through getQuestionList
	 * change this result's list.
	 */
	private ArrayList<Question> mQuestionList;

	public String getTestType() {
		return mTestType;
	}

	public void setTestType(String testType) {
		mTestType = testType;
	}
	
	public String getTestScoreIndividualId() {
		return mTestScoreIndividualID;
	}

	public void setTestScoreIndividualId(String mTestScoreIndividualID) {
		this.mTestScoreIndividualID = mTestScoreIndividualID;
	}
	
	public String getUserCode() {
		return mUserCode;
	}

	public void setUserCode(String userCode) {
		mUserCode = userCode;
	}
	
	public String getCenterCode() {
		return mCenterCode;
	}

	public void setCenterCode(String centerCode) {
		mCenterCode = centerCode;
	}
	
	public String getBatchCode() {
		return mBatchCode;
	}

	public void setBatchCode(String batchCode) {
		mBatchCode = batchCode;
	}
	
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
	
	public String getTestCode() {
		return mTestCode;
	}

	public void setTestCode(String testCode) {
		mTestCode = testCode;
	}

	public String getTestActualDuration() {
		return mTestActualDuration;
	}

	public void setTestActualDuration(String testActualDuration) {
		mTestActualDuration = testActualDuration;
	}
	
	public String getTestAttemptedDuration() {
		return mTestAttemptedDuration;
	}

	public void setTestAttemptedDuration(String testAttemptedDuration) {
		mTestAttemptedDuration = testAttemptedDuration;
	}
	
	public String getTestTotalMarks() {
		return mTestTotalMarks;
	}

	public void setTestTotalMarks(String testTotalMarks) {
		mTestTotalMarks = testTotalMarks;
	}
	
	public String getMarksObtained() {
		return mMarksObtained;
	}
	
	public void setMarksObtained(String marksObtained) {
		mMarksObtained = marksObtained;
	}
	
	public String getTotalQuestion() {
		return mTotalQuestion;
	}
	
	public void setTotalQuestion(String totalQuestion) {
		mTotalQuestion = totalQuestion;
	}
	
	public String getSkipQuestionCount() {
		return mSkipQuestionCount;
	}
	
	public void setSkipQuestionCount(String skipQuestionCount) {
		mSkipQuestionCount = skipQuestionCount;
	}
	
	public String getRightAnswerCount() {
		return mRightAnswerCount;
	}
	
	public void setRightAnswerCount(String rightAnswerCount) {
		mRightAnswerCount = rightAnswerCount;
	}
	
	public String getPercentage() {
		return mPercentage;
	}
	
	public void setPercentage(String percentage) {
		mPercentage = percentage;
	}
	
	public String getAttemptedTestDate() {
		return mAttemptedTestDate;
	}
	
	public void setAttemptedTestDate(String attemptedTestDate) {
		mAttemptedTestDate = attemptedTestDate;
	}
	
	public ArrayList<Question> getQuestionList() {
		return mQuestionList;
	}
	
	public void setQuestionList(ArrayList<Question> questionList) {
		mQuestionList = questionList;
	}
	
	public String getTestSummeryDetailId() {
		return mTestSummeryDetailID;
	}
	
	public void setTestSummeryDetailId(String mTestSummeryDetailID) {
		this.mTestSummeryDetailID = mTestSummeryDetailID;	
	}
	
	public String getWrongAnswerCount() {
		return mWrongAnswerCount;
	}
	
	public void setWrongAnswerCount(String wrongAnswerCount) {
		mWrongAnswerCount = wrongAnswerCount;
	}
}
