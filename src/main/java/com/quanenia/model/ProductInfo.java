/*
 * Describes a product as assigned to a user or customer. It holds product, class-product and
 * course identifiers and names, validity start and end dates, installation media and platform
 * codes, and flags for online, assessment and monthly subscription. It also keeps version,
 * database version and subject data, plus the batches tied to this product. Values are plain
 * strings, flags or references with no validation, and dates are not parsed here. Only the
 * subscription type has a starting value; every other reference field is null and every flag false
 * until set.
 */
package com.quanenia.model;

import java.util.ArrayList;
import lorritra.lorritra.AppConstants;

public class ProductInfo {
	private String mProductCode;
	private String mProductName;
	private String mClassProductCode;
	private String mClassProductName;
	private String mCourseCode;
	private String mCourseName;
	private String mCourseDisplayName;
	private String mValidityEndDate;
	/**
	 * The initial end date is kept apart from mValidityEndDate, and neither setter touches the
	 * other, so changing the current end date leaves the initial value as it was.
	 */
	private String mValidityEndDateInitial;
	private String mValidityStartDate;
	private String mCustomerCode;
	private String mUserCode;
	private String mInstallationMedia;
	private String mProductPlatformCode;
	/**
	 * These three flags default to false, so a product built without calling their setters reads
	 * as offline, not an assessment and not monthly.
	 */
	private boolean mIsOnline;
	private boolean mIsAssessment;
	private boolean mIsMonthlySubscription;
	private String mAssignedProductVersionId;
	/**
	 * The enum constant is stored in its toString form, so comparisons against this field must use
	 * that string, not the enum value itself.
	 */
	private String mSubscriptionType=AppConstants.SubscriptionType.PRIMIUM.toString();
	/**
	 * Subject lists are held as one String, not a collection; this class does no splitting of it.
	 */
	private String mSubjectLists;
	/**
	 * The mode is stored as the enum value itself, unlike the subscription type, and is set
	 * through setMode.
	 */
	private AppConstants.DataMode mMode;
	/**
	 * Batch details are stored and returned by reference, so a caller that edits the list from
	 * getUserBatchDetailList changes this product's list too.
	 */
	private ArrayList<UserBatch> mUserBatchDetailList;
	private String mDatabaseVersion;
	/**
	 * The user product code is a separate field from mProductCode and mUserCode; nothing here
	 * combines or checks them.
	 */
	private String mUserProductCode;

	
	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	public String getClassProductCode() {
		return mClassProductCode;
	}

	public void setClassProductCode(String mClassProductCode) {
		this.mClassProductCode = mClassProductCode;
	}

	public String getClassProductName() {
		return mClassProductName;
	}

	public void setClassProductName(String mClassProductName) {
		this.mClassProductName = mClassProductName;
	}

	public String getValidityEndDate() {
		return mValidityEndDate;
	}

	public void setValidityEndDate(String mValidityEndDate) {
		this.mValidityEndDate = mValidityEndDate;
	}

	 

	/**
	 * @return the validityEndDateInitial
	 */
	public String getValidityEndDateInitial() {
		return mValidityEndDateInitial;
	}

	/**
	 * @param validityEndDateInitial the validityEndDateInitial to set
	 */
	public void setValidityEndDateInitial(String validityEndDateInitial) {
		this.mValidityEndDateInitial = validityEndDateInitial;
	}

	public String getValidityStartDate() {
		return mValidityStartDate;
	}

	public void setValidityStartDate(String mValidityStartDate) {
		this.mValidityStartDate = mValidityStartDate;
	}

	public String getInstallationMedia() {
		return mInstallationMedia;
	}

	public void setInstallationMedia(String mInstallationMedia) {
		this.mInstallationMedia = mInstallationMedia;
	}

	public String getProductPlatformCode() {
		return mProductPlatformCode;
	}

	public void setProductPlatformCode(String mProductPlatformCode) {
		this.mProductPlatformCode = mProductPlatformCode;
	}

	public boolean isOnline() {
		return mIsOnline;
	}

	public void setOnline(boolean mIsOnline) {
		this.mIsOnline = mIsOnline;
	}

	public boolean isAssessment() {
		return mIsAssessment;
	}

	public void setAssessment(boolean mIsAssessment) {
		this.mIsAssessment = mIsAssessment;
	}

	public String getCourseCode() {
		return mCourseCode;
	}

	public void setCourseCode(String courseCode) {
		this.mCourseCode = courseCode;
	}

	public String getCourseName() {
		return mCourseName;
	}

	public void setCourseName(String courseName) {
		this.mCourseName = courseName;
	}

	public String getCourseDisplayName() {
		return mCourseDisplayName;
	}

	public void setCourseDisplayName(String courseDisplayName) {
		this.mCourseDisplayName = courseDisplayName;
	}

	public String getAssignedProductVersionId() {
		return mAssignedProductVersionId;
	}

	public void setAssignedProductVersionId(String assignedProductVersionId) {
		this.mAssignedProductVersionId = assignedProductVersionId;
	}

	public String getSubjectLists() {
		return mSubjectLists;
	}

	public void setSubjectLists(String subjectLists) {
		this.mSubjectLists = subjectLists;
	}

	/**
	 * This field specify customer code of product
	 */
	public String getCustomerCode() {
		return mCustomerCode;
	}

	public String getUserCode() {
		return mUserCode;
	}

	/**
	 * Subscription type defaults to AppConstants.SubscriptionType.PRIMIUM.
	 */
	public String getSubscriptionType() {
		return mSubscriptionType;
	}

	public void setSubscriptionType(String subscriptionType) {
		this.mSubscriptionType = subscriptionType;
	}

	public void setUserCode(String mUserCode) {
		this.mUserCode = mUserCode;
	}

	public void setMode(AppConstants.DataMode mode) {
		this.mMode = mode;
	}

	public void setCustomerCode(String mCustomerCode) {
		this.mCustomerCode = mCustomerCode;
	}

	public ArrayList<UserBatch> getUserBatchDetailList() {
		return mUserBatchDetailList;
	}

	public void setUserBatchDetailList(ArrayList<UserBatch> userBatchDetailList) {
		this.mUserBatchDetailList = userBatchDetailList;
	}

	public boolean isMonthlySubscription() {
		return mIsMonthlySubscription;
	}

	public void setMonthlySubscription(boolean mIsMonthlySubscription) {
		this.mIsMonthlySubscription = mIsMonthlySubscription;
	}

	public String getDatabaseVersion() {
		return mDatabaseVersion;
	}

	public void setDatabaseVersion(String mDatabaseVersion) {
		this.mDatabaseVersion = mDatabaseVersion;
	}

	public String getUserProductCode() {
		return mUserProductCode;
	}

	public void setUserProductCode(String mUserProductCode) {
		this.mUserProductCode = mUserProductCode;
	}

}
