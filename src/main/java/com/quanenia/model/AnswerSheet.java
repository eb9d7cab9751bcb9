/*
 * Holds one scanned answer sheet: its local and server ids, audit fields, two sequence numbers,
 * sync and delete flags, and the image's file path and name, with a decoded Bitmap kept beside
 * them. Each accessor only stores or returns one field, with no checks or conversion, so a record
 * holds whatever its caller last set. Strings read null and ints read 0 until set.
 */
package com.quanenia.model;

import android.graphics.Bitmap;

public class AnswerSheet {

	/**
	 * Kept apart from mAnswersheetId behind its own accessors; this class never derives one id
	 * from the other.
	 */
	private String mSubjAnswerSheetServerID;
    private String mCorrectionDetails;
	private String mCreatedBy;
	private String mCreatedOn;
	private String mAnswersheetId;
	/**
	 * Raw int flag with no range check, so any value set is returned as is; it reads 0 until
	 * setIsDeleted runs.
	 */
	private int mIsDeleted;
	private String mModifiedBy;
	private String mModifiedOn;
	private int mSheetSequenceNo;
	private String mSubjPaperCorrectionSummaryId;
	private String mTestTypeCode;
	private String mAnswersheetImagePath;
	private String mAnswersheetImageName;
	/**
	 * An int with its own accessors, independent of mSheetSequenceNo; setting one leaves the other
	 * unchanged.
	 */
	private int mSheetSequenceName;

	public int getIsSynced() {
		return mIsSynced;
	}

	public void setIsSynced(int mIsSynced) {
		this.mIsSynced = mIsSynced;
	}

	/**
	 * Sync flag as a raw int, 0 until setIsSynced is called; Java allows the field to be declared
	 * below its accessors.
	 */
	private int mIsSynced;

	public String getTestCode() {
		return mTestCode;
	}

	public void setTestCode(String mTestCode) {
		this.mTestCode = mTestCode;
	}

	private String mTestCode;
	/**
	 * transient keeps the decoded image out of Java serialization and out of Gson's default
	 * output, so only the path and name strings travel with the record.
	 */
	private transient Bitmap mAnswersheetImage;

	/*
	 *
	 *@return The CorrectionDetails
	 */
	public String getCorrectionDetails() {
		return mCorrectionDetails;
	}

	public void setCorrectionDetails(String correctionDetails) {
		mCorrectionDetails = correctionDetails;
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
	 *@return The SubjAnswersheetId
	 */
	public String getAnswersheetId() {
		return mAnswersheetId;
	}

	public void setAnswersheetId(String answersheetId) {
		mAnswersheetId = answersheetId;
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
	 *@return The SheetSequenceNo
	 */
	public int getSheetSequenceNo() {
		return mSheetSequenceNo;
	}

	public void setSheetSequenceNo(int sheetSequenceNo) {
		mSheetSequenceNo = sheetSequenceNo;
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
	 *@return The AnswersheetImagePath
	 */
	public String getAnswersheetImagePath() {
		return mAnswersheetImagePath;
	}

	public void setAnswersheetImagePath(String answersheetImagePath) {
		mAnswersheetImagePath = answersheetImagePath;
	}

	/*
	 *
	 *@return The AnswersheetImageName
	 */
	public String getAnswersheetImageName() {
		return mAnswersheetImageName;
	}

	public void setAnswersheetImageName(String answersheetImageName) {
		mAnswersheetImageName = answersheetImageName;
	}

	public String getSubjAnswerSheetServerId() {
		return mSubjAnswerSheetServerID;
	}

	public void setSubjAnswerSheetServerId(String id) {
		this.mSubjAnswerSheetServerID = id;
	}

	public int getSheetSequenceName() {
		return mSheetSequenceName;
	}

	public void setSheetSequenceName(int sheetSequenceName) {
		mSheetSequenceName = sheetSequenceName;
	}


}
