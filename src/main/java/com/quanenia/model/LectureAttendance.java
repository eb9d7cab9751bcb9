/*
 * Carries one attendance record for a lecture: the lecture and lecture-details codes, the user,
 * center and batch codes, an attendance status, in and out times, and a reason given as both a
 * code and a text. Every field is a String with a matching getter and setter and no checks. Values
 * are stored exactly as passed, including null, and all stay null until set.
 */
package com.quanenia.model;

public class LectureAttendance {
    private String mLectureID;
    private String mLectureDetailsCode;
    private String mUserCode;
    private String mCenterCode;
    private String mBatchCode;
    private String mStatus;
    /**
     * In and out times are plain strings; nothing here parses them or checks that the out time
     * comes after the in time.
     */
    private String mInTime;
    private String mOutTime;
    /**
     * The reason code and reason text are set independently, so callers must keep them in step.
     */
    private String mReasonCode;
    private String mReason;

    public String getLectureId() {
        return mLectureID;
    }

    public void setLectureId(String mLectureID) {
        this.mLectureID = mLectureID;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String mUserCode) {
        this.mUserCode = mUserCode;
    }

    public String getLectureDetailsCode() {
        return mLectureDetailsCode;
    }

    public void setLectureDetailsCode(String mLectureDetailsCode) {
        this.mLectureDetailsCode = mLectureDetailsCode;
    }


    public String getCenterCode() {
        return mCenterCode;
    }

    public void setCenterCode(String mCenterCode) {
        this.mCenterCode = mCenterCode;
    }

    public String getBatchCode() {
        return mBatchCode;
    }

    public void setBatchCode(String mBatchCode) {
        this.mBatchCode = mBatchCode;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getInTime() {
        return mInTime;
    }

    public void setInTime(String mInTime) {
        this.mInTime = mInTime;
    }

    public String getOutTime() {
        return mOutTime;
    }

    public void setOutTime(String mOutTime) {
        this.mOutTime = mOutTime;
    }


    public String getReasonCode() {
        return mReasonCode;
    }

    public void setReasonCode(String mReasonCode) {
        this.mReasonCode = mReasonCode;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String mReason) {
        this.mReason = mReason;
    }

}
