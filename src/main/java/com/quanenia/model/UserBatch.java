/*
 * Describes one batch a user is enrolled in: batch code and name, the class-room product and
 * product codes, the center code and name, the user code and a data mode. Values are stored as
 * passed with no checks. ProductInfo holds a list of these as its batch details, by reference.
 */
package com.quanenia.model;

import lorritra.lorritra.AppConstants;

public class UserBatch {
	private String mUserBatchCode;
	private String mUserBatchName;
	/**
	 * The class-room product code is kept apart from mProductCode; nothing here requires the two
	 * to match.
	 */
	private String mClassRoomProductCode;
	private String mCenterCode;
	private String mCenterName;	
	/**
	 * Mode stays null, not any AppConstants.DataMode value, until setMode is called.
	 */
	private AppConstants.DataMode mMode;
	private String mProductCode;
	private String mUserCode;
	

	public String getUserBatchCode() {
		return mUserBatchCode;
	}

	public void setUserBatchCode(String mUserBatchCode) {
		this.mUserBatchCode = mUserBatchCode;
	}

	public String getUserBatchName() {
		return mUserBatchName;
	}

	public void setUserBatchName(String mUserBatchName) {
		this.mUserBatchName = mUserBatchName;
	}

	public String getClassRoomProductCode() {
		return mClassRoomProductCode;
	}

	public void setClassRoomProductCode(String mClassRoomProductCode) {
		this.mClassRoomProductCode = mClassRoomProductCode;
	}

	public String getCenterCode() {
		return mCenterCode;
	}

	public void setCenterCode(String mCenterCode) {
		this.mCenterCode = mCenterCode;
	}

	public String getCenterName() {
		return mCenterName;
	}

	public void setCenterName(String mCenterName) {
		this.mCenterName = mCenterName;
	}

	public AppConstants.DataMode getMode() {
		return mMode;
	}

	public void setMode(AppConstants.DataMode mMode) {
		this.mMode = mMode;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public String getUserCode() {
		return mUserCode;
	}

	public void setUserCode(String mUserCode) {
		this.mUserCode = mUserCode;
	}

}
