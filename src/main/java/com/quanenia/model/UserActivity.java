/*
 * Records a user's access to one piece of product content: individual and summary record ids, the
 * user, center and batch codes, product and content codes, an access date and an access duration.
 * Every field is a String whose getter and setter store values as passed. The duration is not
 * parsed, and no unit for it is fixed here.
 */
package com.quanenia.model;

public class UserActivity {
	private String mUserActivityIndividualID;
	/**
	 * Exposed through getActivitySummeryId and setActivitySummeryId, whose names differ from this
	 * field's spelling.
	 */
	private String mUSerActivitySummeryID;
	private String mUserCode;
	private String mCenterCode;
	private String mBatchCode;
	private String mProductCode;
	private String mProductContentCode;	
	/**
	 * Access date and duration are set independently; nothing checks that they describe the same
	 * session.
	 */
	private String mAccessDate;
	private String mAccessDuration;
	
	public String getUserActivityIndividualId() {
		return mUserActivityIndividualID;
	}

	public void setUserActivityIndividualId(String userActivityIndividualID) {
		mUserActivityIndividualID = userActivityIndividualID;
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

	public String getAccessDate() {
		return mAccessDate;
	}

	public void setAccessDate(String accessDate) {
		mAccessDate = accessDate;
	}
	
	public String getAccessDuration() {
		return mAccessDuration;
	}

	public void setAccessDuration(String accessDuration) {
		mAccessDuration = accessDuration;
	}
	
	public String getActivitySummeryId() {
		return mUSerActivitySummeryID;
	}

	public void setActivitySummeryId(String userActivitySummeryID) {
		mUSerActivitySummeryID = userActivitySummeryID;
	}
}
