/*
 * Serializable bean for one scheduled lecture or test slot, filled through setters and read
 * through getters, with no logic of its own. Times, dates, codes and marks are all kept as plain
 * strings, so any parsing or comparison happens in the callers. Because the class is Serializable,
 * every field type it holds, including LessonPlan, must be serializable as well, or writing an
 * instance fails with NotSerializableException.
 */
package com.quanenia.model;

import java.io.Serializable;
import lorritra.lorritra.AppConstants;

/**
 * This class is used to set and get values of LectureSchedule.
 * 
 */
public class LectureSchedule implements Serializable{

	/**
	 * Values here are stored exactly as given; none is parsed, trimmed or checked, and each stays
	 * null until it is set.
	 */
	private String mScheduleId, mLectureCode, mTestCategory, mScheduleDate, mModuleCode, mScheduleStatus, mStatusCode,
			mTestID, mTestName, mStartTime, mStopTime, mDuration, mSubjectCode, mSubjectName,mMaxMarks, mChapterName, mSubjectDisplayName;

	private String mBatchCode, mAcademicYear, mCenterCode, mClassRoomNo, mTimeTableId, mSlotNo, mReason; 

	/**
	 * All five flags default to false; setCancelled, setReschedule and setDeleted each write one
	 * flag directly, with no check that they agree with each other.
	 */
	private boolean selected, mIsCancelled, mIsReschedule, mIsDeleted,mIsTest;

	/**
	 * In and out times are independent strings; nothing here orders them or computes a duration
	 * from them.
	 */
	private String mInTime, mOutTime, mFeedback, mCancelledDate, mCreatedOn, mRescheduleDate, mAttendanceStatus;

	private String mChapterCode, mTopicCode, mSubTopicCode, mTeacherCode, mTeacherName;

	/**
	 * Written only through setMode, so an instance that never had it set holds null here.
	 */
	private AppConstants.DataMode mMode;

	/**
	 * Holds the reference passed to setLessonPlanVo, so changes made through that object are also
	 * seen here.
	 */
	private LessonPlan mLessonPlanVo;

	private String mOnlineAssignTestId,mOnlineStudentAssignmentId;

	public String getLectureCode() {
		return mLectureCode;
	}

	public void setLectureCode(String mLectureCode) {
		this.mLectureCode = mLectureCode;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

	public String getStopTime() {
		return mStopTime;
	}

	public String getSubjectCode() {
		return mSubjectCode;
	}

	public String getSubjectName() {
		return mSubjectName;
	}

	public String getChapterCode() {
		return mChapterCode;
	}

	public String getTopicCode() {
		return mTopicCode;
	}

	public String getSubTopicCode() {
		return mSubTopicCode;
	}

	public String getTeacherCode() {
		return mTeacherCode;
	}

	public String getTeacherName() {
		return mTeacherName;
	}

	public LessonPlan getLessonPlanVo() {
		return mLessonPlanVo;
	}

	public boolean isCancelled() {
		return mIsCancelled;
	}


	public void setMode(AppConstants.DataMode mMode) {
		this.mMode = mMode;
	}

	public void setStopTime(String mStopTime) {
		this.mStopTime = mStopTime;
	}

	public void setSubjectCode(String mSubjectCode) {
		this.mSubjectCode = mSubjectCode;
	}

	public void setSubjectName(String mSubjectName) {
		this.mSubjectName = mSubjectName;
	}

	public void setChapterCode(String mChapterCode) {
		this.mChapterCode = mChapterCode;
	}

	public void setTopicCode(String mTopicCode) {
		this.mTopicCode = mTopicCode;
	}

	public void setSubTopicCode(String mSubTopicCode) {
		this.mSubTopicCode = mSubTopicCode;
	}

	public void setTeacherCode(String mTeacherCode) {
		this.mTeacherCode = mTeacherCode;
	}

	public void setTeacherName(String mTeacherName) {
		this.mTeacherName = mTeacherName;
	}

	public void setLessonPlanVo(LessonPlan mLessonPlanVo) {
		this.mLessonPlanVo = mLessonPlanVo;
	}

	public void setReschedule(boolean mIsReschedule) {
		this.mIsReschedule = mIsReschedule;
	}

	public void setCancelled(boolean mIsCancelled) {
		this.mIsCancelled = mIsCancelled;
	}

	public void setDeleted(boolean mIsDeleted) {
		this.mIsDeleted = mIsDeleted;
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

	public String getFeedback() {
		return mFeedback;
	}

	public void setFeedback(String mFeedback) {
		this.mFeedback = mFeedback;
	}

	public void setCreatedOn(String mCreatedOn) {
		this.mCreatedOn = mCreatedOn;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}

	/**
	 * Kept apart from mSubjectName, so a display label can differ from the stored subject name;
	 * neither one falls back to the other.
	 */
	public String getSubjectDisplayName() {

		return mSubjectDisplayName;
	}

	public void setSubjectDisplayName(String subjectDisplayName) {

		this.mSubjectDisplayName = subjectDisplayName;
	}

}
