/*
 * Bean summarising a student's attempts at one assigned test: ids, test name and code, duration,
 * totals, and first, last and best attempt marks, filled by setters and read by getters. Only the
 * assignment id and the test id are ints; marks, question counts and attempt counts are strings,
 * so callers must parse them before doing arithmetic or comparisons.
 */
package com.quanenia.model;

/**
 * This class is used to set and get values of TestAttemptSummary.
 *
 */
public class TestAttemptSummary {

	/**
	 * Both ints read 0 until they are set.
	 */
	private int mOnlineStudentAssignmentId, mTestId;
	/**
	 * All these strings start null, and text comparison of numeric strings orders "10" before "9",
	 * so parse them before sorting.
	 */
	private String mTestCode, mTestName, mOnlineAssignTestId,
			mStudentUserCode, mProductCode, mTestActualDuration,
			mTestTotalMarks, mTotalQuestion,mFirstAttemptMarks, mLastAttemptMarks, mBestAttemptMarks, mBestAttemptNumber ,
			mNoOfAttempt;
	
	public int getOnlineStudentAssignmentId() {
		return mOnlineStudentAssignmentId;
	}

	public void setOnlineStudentAssignmentId(int mOnlineStudentAssignmentId) {
		this.mOnlineStudentAssignmentId = mOnlineStudentAssignmentId;
	}

	public int getTestId() {
		return mTestId;
	}

	public void setTestId(int mTestId) {
		this.mTestId = mTestId;
	}

	public String getTestCode() {
		return mTestCode;
	}

	public void setTestCode(String mTestCode) {
		this.mTestCode = mTestCode;
	}

	public String getTestName() {
		return mTestName;
	}

	public void setTestName(String mTestName) {
		this.mTestName = mTestName;
	}

	public String getOnlineAssignTestId() {
		return mOnlineAssignTestId;
	}

	/**
	 * The parameter is named mTestId, but only mOnlineAssignTestId is written; the int field
	 * mTestId keeps its previous value.
	 */
	public void setOnlineAssignTestId(String mTestId) {
		this.mOnlineAssignTestId = mTestId;
	}

	public String getStudentUserCode() {
		return mStudentUserCode;
	}

	public void setStudentUserCode(String mStudentUserCode) {
		this.mStudentUserCode = mStudentUserCode;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public String getTestActualDuration() {
		return mTestActualDuration;
	}

	public void setTestActualDuration(String mTestActualDuration) {
		this.mTestActualDuration = mTestActualDuration;
	}

	public String getTestTotalMarks() {
		return mTestTotalMarks;
	}

	public void setTestTotalMarks(String mTestTotalMarks) {
		this.mTestTotalMarks = mTestTotalMarks;
	}

	public String getTotalQuestion() {
		return mTotalQuestion;
	}

	public void setTotalQuestion(String mTotalQuestion) {
		this.mTotalQuestion = mTotalQuestion;
	}

	public String getFirstAttemptMarks() {
		return mFirstAttemptMarks;
	}

	public void setFirstAttemptMarks(String mFirstAttemptMarks) {
		this.mFirstAttemptMarks = mFirstAttemptMarks;
	}

	public String getLastAttemptMarks() {
		return mLastAttemptMarks;
	}

	public void setLastAttemptMarks(String mLastAttemptMarks) {
		this.mLastAttemptMarks = mLastAttemptMarks;
	}

	public String getBestAttemptMarks() {
		return mBestAttemptMarks;
	}

	public void setBestAttemptMarks(String mBestAttemptMarks) {
		this.mBestAttemptMarks = mBestAttemptMarks;
	}

	/**
	 * Best marks and best attempt number are set separately; nothing ties the number to
	 * mBestAttemptMarks or checks it against mNoOfAttempt.
	 */
	public String getBestAttemptNumber() {
		return mBestAttemptNumber;
	}

	public void setBestAttemptNumber(String mBestAttemptNumber) {
		this.mBestAttemptNumber = mBestAttemptNumber;
	}

	public String getNoOfAttempt() {
		return mNoOfAttempt;
	}

	public void setNoOfAttempt(String mNoOfAttempt) {
		this.mNoOfAttempt = mNoOfAttempt;
	}

}
