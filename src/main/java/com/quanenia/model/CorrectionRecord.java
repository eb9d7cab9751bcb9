/*
 * Holds one correction summary for a student's paper: product, center and batch codes, test codes,
 * who corrected it and when, the marks, audit fields and the answer sheets that belong to it. Each
 * accessor stores or returns its field as given, with no checks or conversion, so marks and dates
 * remain strings that a caller must parse. The answer-sheet list ties this record to its
 * AnswerSheet objects, which carry their own summary id, test code and test type code.
 */
package com.quanenia.model;

import java.util.ArrayList;

public class CorrectionRecord {
	private String mAnswersheetId;
	private String mBatchCode;
	private String mCenterCode;
	private String mCorrectBy;
	private String mCorrectionDate;
	private String mCorrectionStatus;
	private String mCreatedBy;
	private String mCreatedOn;
	/**
	 * Raw int flag with no range check; it reads 0 until setIsDeleted stores a value.
	 */
	private int mIsDeleted;
	private String mModifiedBy;
	private String mModifiedOn;
	private String mProductCode;
	private String mProductContentCode;
	private String mStudentUserCode;
	private String mSubjPaperCorrectionSummaryId;
	private String mSubmissionDate;
	private String mTestCode;
	private String mTestTypeCode;
	/**
	 * Marks are kept as text, so arithmetic needs parsing first; for example "45.5" and "100"
	 * parse to 45.5 and 100.0, while null or non-numeric text makes Float.parseFloat throw.
	 */
	private String mTotalMarksScored;
	private String mTotalPaperMark;
	/**
	 * Starts null; the setter stores the caller's list and the getter returns that same instance,
	 * so a change made through either reference shows up in the other.
	 */
	private ArrayList<AnswerSheet> mAnswersheetList;
	/**
	 * Name string paired with mProductContentCode; the two are set separately and nothing here
	 * keeps them consistent.
	 */
	private String mProductContantName;
	private int mIsSynced;

	/*
	 *
	 *@return The BatchCode
	 */
	public String getBatchCode() {
		return mBatchCode;
	}

	public void setBatchCode(String batchCode) {
		mBatchCode = batchCode;
	}

	/*
	 *
	 *@return The CenterCode
	 */
	public String getCenterCode() {
		return mCenterCode;
	}

	public void setCenterCode(String centerCode) {
		mCenterCode = centerCode;
	}

	/*
	 *
	 *@return The CorrectBy
	 */
	public String getCorrectBy() {
		return mCorrectBy;
	}

	public void setCorrectBy(String correctBy) {
		mCorrectBy = correctBy;
	}

	/*
	 *
	 *@return The CorrectionDate
	 */
	public String getCorrectionDate() {
		return mCorrectionDate;
	}

	public void setCorrectionDate(String correctionDate) {
		mCorrectionDate = correctionDate;
	}

	/*
	 *
	 *@return The CorrectionStatus
	 */
	public String getCorrectionStatus() {
		return mCorrectionStatus;
	}

	public void setCorrectionStatus(String correctionStatus) {
		mCorrectionStatus = correctionStatus;
	}

	/*
	 *
	 *@return The CreatedBy
	 */
	public String getCreatedBy() {
		return mCreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		mCreatedBy = createdBy;
	}

	/*
	 *
	 *@return The CreatedOn
	 */
	public String getCreatedOn() {
		return mCreatedOn;
	}

	public void setCreatedOn(String createdOn) {
		mCreatedOn = createdOn;
	}

	/*
	 *
	 *@return The IsDeleted
	 */
	public int getIsDeleted() {
		return mIsDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		mIsDeleted = isDeleted;
	}

	/*
	 *
	 *@return The ModifiedBy
	 */
	public String getModifiedBy() {
		return mModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		mModifiedBy = modifiedBy;
	}

	/*
	 *
	 *@return The ModifiedOn
	 */
	public String getModifiedOn() {
		return mModifiedOn;
	}

	public void setModifiedOn(String modifiedOn) {
		mModifiedOn = modifiedOn;
	}

	/*
	 *
	 *@return The ProductCode
	 */
	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String productCode) {
		mProductCode = productCode;
	}

	/*
	 *
	 *@return The ProductContentCode
	 */
	public String getProductContentCode() {
		return mProductContentCode;
	}

	public void setProductContentCode(String productContentCode) {
		mProductContentCode = productContentCode;
	}

	/*
	 *
	 *@return The StudentUserCode
	 */
	public String getStudentUserCode() {
		return mStudentUserCode;
	}

	public void setStudentUserCode(String studentUserCode) {
		mStudentUserCode = studentUserCode;
	}

	/*
	 *
	 *@return The SubjPaperCorrectionSummaryId
	 */
	public String getSubjPaperCorrectionSummaryId() {
		return mSubjPaperCorrectionSummaryId;
	}

	public void setSubjPaperCorrectionSummaryId(
			String subjPaperCorrectionSummaryId) {
		mSubjPaperCorrectionSummaryId = subjPaperCorrectionSummaryId;
	}

	/*
	 *
	 *@return The SubmissionDate
	 */
	public String getSubmissionDate() {
		return mSubmissionDate;
	}

	public void setSubmissionDate(String submissionDate) {
		mSubmissionDate = submissionDate;
	}

	/*
	 *
	 *@return The TestCode
	 */
	public String getTestCode() {
		return mTestCode;
	}

	public void setTestCode(String testCode) {
		mTestCode = testCode;
	}

	/*
	 *
	 *@return The TestTypeCode
	 */
	public String getTestTypeCode() {
		return mTestTypeCode;
	}

	public void setTestTypeCode(String testTypeCode) {
		mTestTypeCode = testTypeCode;
	}

	/*
	 *
	 *@return The TotalMarksScored
	 */
	public String getTotalMarksScored() {
		return mTotalMarksScored;
	}

	public void setTotalMarksScored(String totalMarksScored) {
		mTotalMarksScored = totalMarksScored;
	}

	/*
	 *
	 *@return The TotalPaperMark
	 */
	public String getTotalPaperMark() {
		return mTotalPaperMark;
	}

	public void setTotalPaperMark(String totalPaperMark) {
		mTotalPaperMark = totalPaperMark;
	}

	/**
	 * Returns the stored list reference or null, so callers should check for null before
	 * iterating.
	 */
	public ArrayList<AnswerSheet> getAnswersheetList() {
		return mAnswersheetList;
	}

	/**
	 * Keeps the reference rather than a copy, so the caller goes on sharing the list with this
	 * record.
	 */
	public void setAnswersheetList(ArrayList<AnswerSheet> answersheetList) {
		mAnswersheetList = answersheetList;
	}

	public String getProductContantName() {
		return mProductContantName;
	}

	public void setProductContantName(String productContantName) {
		mProductContantName = productContantName;
	}

}
