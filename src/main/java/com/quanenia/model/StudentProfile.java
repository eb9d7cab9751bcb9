/*
 * Holds one student's account, contact, location, fee, device and product details as a mutable
 * bean. Every value is a String except the ProductInfo list and the UAT flag, and each setter
 * stores its argument as given. No field is derived from another, and nothing checks format, range
 * or consistency, so callers must keep related fields in step themselves.
 */
package com.quanenia.model;

import java.util.ArrayList;

public class StudentProfile {

    // Private variables
    private String mStudentCode;
    /**
     * The admission date is an unparsed String, so its format is whatever the caller supplied, and
     * date comparisons need parsing first.
     */
    private String mDateOfAdmission;
    /**
     * Fee amounts are Strings set independently: with total 1000 and payment made 400, pending
     * stays whatever setPaymentPending last stored rather than becoming 600, and arithmetic needs
     * parsing, where Integer.parseInt or Double.parseDouble throws NumberFormatException on an
     * empty or non-numeric value.
     */
    private String mTotalFees;
    private String mPaymentMade;
    private String mPaymentPending;
    private String mFName;
    private String mMName;
    private String mLName;
    private String mEmailId;
    /**
     * The two contact numbers sit in separate fields with no ordering or uniqueness rule, so both
     * may hold the same number.
     */
    private String mContactNo1;
    private String mContactNo2;
    private String mAddress;
    private String mPincode;
    /**
     * Each place is a code plus a name set by separate calls, so changing only the city code
     * leaves the previous city name in place; the same holds for state and country.
     */
    private String mCityCode;
    private String mCityName;
    private String mStateCode;
    private String mStateName;
    private String mCountryCode;
    private String mCountryName;
    private String mAcademicYear;
    private String mCustomerCode;
    private String mUserCode;
    private String mCurrentCenter;
    private String mJoiningCenter;
    /**
     * Login id and password are returned exactly as their setters stored them; nothing here
     * transforms them.
     */
    private String mLoginId;
    private String mPassword;
    private String mPromoCode;
    private String mSchoolName;
    private String mLocation;
    private String mSBEntryCode;
    private String mCloudDomainName;
    /**
     * The OTP is kept as a String, so leading zeros in a code such as 0042 survive, which an int
     * would drop.
     */
    private String mStrOTP;

    private String mLastSyncDT;

    private String mDeviceVersion;
    private String mDeviceModel;
    private String mDeviceName;
    private String mDeviceMacId;
    private String mDeviceWifiMac;
    private String mDevicePlatform;
    private String mDeviceOS;
    private String mAppVersion;
    private String mProfilePicUrl;
    private String mDistributedPortNo;
    private String mDistributedDomainName;
    private String mDeviceSerialNo;
    private String mCenterCode;
    /**
     * Null until setUserProductDetails is called; the setter keeps the caller's list itself, so
     * both sides see later changes to it.
     */
    private ArrayList<ProductInfo> mUserProductDetails;
    /**
     * Defaults to true, so a profile whose setUAT is never called reports isUAT() as true.
     */
    private boolean mIsUAT = true;

    /**
     * Customer, user and student codes are three independent fields; setting one never fills the
     * others.
     */
    public String getCustomerCode() {
        return mCustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        mCustomerCode = customerCode;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String userCode) {
        mUserCode = userCode;
    }

    public void setCurrentCenter(String currentCenter) {
        mCurrentCenter = currentCenter;
    }

    public String getDateOfAdmission() {
        return mDateOfAdmission;
    }

    public void setDateOfAdmission(String dateOfAdmission) {
        mDateOfAdmission = dateOfAdmission;
    }

    public String getTotalFees() {
        return mTotalFees;
    }

    public void setTotalFees(String totalFees) {
        mTotalFees = totalFees;
    }

    public String getPaymentMade() {
        return mPaymentMade;
    }

    public void setPaymentMade(String paymentMade) {
        mPaymentMade = paymentMade;
    }

    public String getPaymentPending() {
        return mPaymentPending;
    }

    public void setPaymentPending(String paymentPending) {
        mPaymentPending = paymentPending;
    }

    public String getFName() {
        return mFName;
    }

    public void setFName(String FName) {
        mFName = FName;
    }

    public String getMName() {
        return mMName;
    }

    public void setMName(String MName) {
        mMName = MName;
    }

    public String getLName() {
        return mLName;
    }

    public void setLName(String LName) {
        mLName = LName;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public void setEmailId(String emailId) {
        mEmailId = emailId;
    }

    public String getContactNo1() {
        return mContactNo1;
    }

    public void setContactNo1(String contactNo1) {
        mContactNo1 = contactNo1;
    }

    public String getContactNo2() {
        return mContactNo2;
    }

    public void setContactNo2(String contactNo2) {
        mContactNo2 = contactNo2;
    }

    public String getPincode() {
        return mPincode;
    }

    public void setPincode(String pincode) {
        mPincode = pincode;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public String getStateCode() {
        return mStateCode;
    }

    public void setStateCode(String stateCode) {
        mStateCode = stateCode;
    }

    public String getStateName() {
        return mStateName;
    }

    public void setStateName(String stateName) {
        mStateName = stateName;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }

    public String getSBEntryCode() {
        return mSBEntryCode;
    }

    public void setSBEntryCode(String SBEntryCode) {
        mSBEntryCode = SBEntryCode;
    }

    public String getStudentCode() {
        return mStudentCode;
    }

    public void setStudentCode(String studentCode) {
        mStudentCode = studentCode;
    }

    public String getLoginId() {
        return mLoginId;
    }

    public void setLoginId(String loginId) {
        mLoginId = loginId;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public void setPromoCode(String promoCode) {
        mPromoCode = promoCode;
    }

    public String getSchoolName() {
        return mSchoolName;
    }

    public String getProfilePicUrl() {
        return mProfilePicUrl;
    }

    public void setProfilePicUrl(String mProfilePicUrl) {
        this.mProfilePicUrl = mProfilePicUrl;
    }

    public void setCenterCode(String centerCode) {
        mCenterCode = centerCode;
    }

    public ArrayList<ProductInfo> getUserProductDetails() {
        return mUserProductDetails;
    }

    public void setUserProductDetails(ArrayList<ProductInfo> mUserProductDetails) {
        this.mUserProductDetails = mUserProductDetails;
    }


    public String getStrOTP() {
        return mStrOTP;
    }

    public void setStrOTP(String strOTP) {
        mStrOTP = strOTP;
    }


    /**
     * The address is one free-form String, kept apart from the pincode and the city, state and
     * country fields.
     */
    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public boolean isUAT() {
        return mIsUAT;
    }

    public void setUAT(boolean UAT) {
        mIsUAT = UAT;
    }
}
