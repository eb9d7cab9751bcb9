/*
 * Holds one piece of course content parsed from JSON by Gson, plus per-user state the app attaches
 * afterwards. Fields tagged @SerializedName take their values from short keys such as pcc or
 * dim1val. The untagged fields carry ratings, notes, marks, attempt counts, download status and
 * video resume state, and are written through the setters below where one exists. Almost every
 * value is kept as a raw String, including yes/no flags such as isass and isdel, so callers
 * compare text rather than booleans. Being Serializable, an item can pass whole through Java
 * serialization, which writes every non-transient field.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentItem implements Serializable
{
	/**
	 * Gson binds this by the key pcc, not by the field name, so the field can be renamed without
	 * changing parsing. It is read and written through getProductContentCode and
	 * setProductContentCode.
	 */
	@SerializedName("pcc")//ProductContentCode
	@Expose
	private String mProductConentCode;
	
	@SerializedName("pcn")//ProductContentName
	@Expose
	private String mProductContentName;
	
	/**
	 * Written by setDisplayName, whose name does not follow the field, and read by
	 * getProductContentDisplayName.
	 */
	@SerializedName("pcdn")//ProductContentDisplayName
	@Expose
	private String mProductContentDisplayName;
	
	@SerializedName("pcdesc")//ProductContentDescription
	@Expose
	private String mProductContentDescription;
	
	/**
	 * Read by getProductContentFileUrl and replaceable through setProductContentFileUrl, so the
	 * URL can be swapped after parsing.
	 */
	@SerializedName("pcfileurl")//ProductContentFileUrl
	@Expose
	private String mProductContentFileUrl;

    /**
     * The field keeps the JSON key name lpcc and is read through getLessonPlanCode.
     */
    @SerializedName("lpcc")//Lesson Plan Content Code
    @Expose
    private String lpcc;

    @SerializedName("phc")//ProductHierarchyCode
	@Expose
	private String mProductCode;
	
	@SerializedName("phn")//ProductName
	@Expose
	private String mProductName;
	
	/**
	 * Written by setLocationCode and read by getContentLocationCode.
	 */
	@SerializedName("clocc")//ContentLocationCode
	@Expose
	private String mContentLocationCode;
	
	@SerializedName("clocn")//ContentLocationName
	@Expose
	private String mContentLocationName;
	
	@SerializedName("coc")//CourseCode
	@Expose
	private String mCourseCode;
	
	@SerializedName("subjc")//SubjectCode
	@Expose
	private String mSubjectCode;
	
	/**
	 * These four codes are read through getChapterCode, getTopicCode, getSubTopicCode and
	 * getModuleCode; only chapter and module have setters.
	 */
	@SerializedName("chpc")//ChapterCode
	@Expose
	private String ChapterCode;
	
	@SerializedName("tpcc")//TopicCode
	@Expose
	private String TopicCode;
	
	@SerializedName("stpc")//SubTopicCode
	@Expose
	private String SubTopicCode;
	
	@SerializedName("mdlc")//ModuleCode
	@Expose
	private String ModuleCode;
	
	@SerializedName("ctypec")//ContentTypeCode
	@Expose
	private String mContentTypeCode;
	
	@SerializedName("ctypen")//ContentTypeName
	@Expose
	private String mContentTypeName;
	
	/**
	 * Kept as text rather than boolean, so a caller must compare the exact string the server
	 * sends; this class does not fix its allowed values.
	 */
	@SerializedName("isass")//IsAssessment
	@Expose
	private String mIsAssessment;
	
	/**
	 * Read and written through getTestCode and setTestCode, and stored as text like the other
	 * codes.
	 */
	@SerializedName("tstmc")//TestCode
	@Expose
	private String mTestCode;
	
	/**
	 * Dimensions come in five triples of name, unit and value, all Strings, so any numeric value
	 * must be parsed by the caller. Only dimensions 2 and 3 have setters; dimensions 1, 4 and 5
	 * keep what was parsed.
	 */
	@SerializedName("dim1")//Dimension1
	@Expose
	private String mDimension1;
	
	@SerializedName("dim1unit")//Dimension1Unit
	@Expose
	private String mDimension1Unit;
	
	@SerializedName("dim1val")//Dimension1Value
	@Expose
	private String mDimension1Value;
	
	@SerializedName("dim2")//Dimension2
	@Expose
	private String mDimension2;
	
	@SerializedName("dim2unit")//Dimension2Unit
	@Expose
	private String mDimension2Unit;
	
	@SerializedName("dim2val")//Dimension2Value
	@Expose
	private String mDimension2Value;
	
	@SerializedName("dim3")//Dimension3
	@Expose
	private String mDimension3;
	
	@SerializedName("dim3unit")//Dimension3Unit
	@Expose
	private String mDimension3Unit;
	
	@SerializedName("dim3val")//Dimension3Value
	@Expose
	private String mDimension3Value;
	
	@SerializedName("dim4")//Dimension4
	@Expose
	private String mDimension4;
	
	@SerializedName("dim4unit")//Dimension4Unit
	@Expose
	private String mDimension4Unit;
	
	@SerializedName("dim4val")//Dimension4Value
	@Expose
	private String mDimension4Value;
	
	@SerializedName("dim5")//Dimension5
	@Expose
	private String mDimension5;
	
	@SerializedName("dim5unit")//Dimension5Unit
	@Expose
	private String mDimension5Unit;
	
	@SerializedName("dim5val")//Dimension5Value
	@Expose
	private String mDimension5Value;
	
	/**
	 * Another String flag, read by getIsDeleted with no setter; a missing isdel key leaves it
	 * null.
	 */
	@SerializedName("isdel")//IsDeleted
	@Expose
	private String mIsDeleted;
	
	/**
	 * Written by setTestStatus, not by a setter named after the field, and read by
	 * getContentStatus.
	 */
	@SerializedName("contst")//ContentStatus
	@Expose
	private String mContentStatus;
	
	@SerializedName("solst")//SolutionStatus
	@Expose
	private String mSolutionStatus;
	
	/**
	 * Read by getIsStandardTest; no setter writes it.
	 */
	@SerializedName("isstdt")//IsStandardTest
	@Expose
	private String mIsStantdardTest;
	
	/**
	 * 
	 * VideoNotesRating
	 */
	private String mTotalRating;
	
	/**
	 * Exposed as getMyRating and written by setRating, while mTotalRating above is exposed as
	 * getOverallRating and written by setTotalRating.
	 */
	private String mRating;
	
	/**
	 * Starts null rather than empty. Java serialization of this item also writes each Note in the
	 * list, so the Note type must be Serializable or writing the item throws
	 * NotSerializableException.
	 */
	private ArrayList<lorritra.note.Note> mVNotesList;
	
	/**
	 * 
	 * NewVideosUpdation
	 */
	@SerializedName("verid")//VersionId
	@Expose
	private String mVersionId;
	
	/**
	 * Primitive, so a missing isavchanged key leaves it false; read by isProductContentAVChanged
	 * and written by setAvChanged.
	 */
	@SerializedName("isavchanged")//isVideoChanged
	@Expose
	private boolean mIsAvChanged;
	
	//To download and show video on list
	private int mVidDownloadStatus;
	
	/**
	 * Exposed as getViewCount but written by setAccessCount, and kept as text.
	 */
	private String mAccessCount;
	
	private String mQuestionPaperCode;
	
	/**
	 * Written by setPaperTotalMarks and read by getTotalMarks. Like the obtained marks it stays a
	 * String, so arithmetic needs parsing first.
	 */
	private String mTotalMarks;
	
	private String mObtainedMarks;
	
	/**
	 * Only the attempt count has a getter and setter here; the first, last and best attempt fields
	 * and mObtainedMarks have no accessor in this class.
	 */
	private String mTestAttemptCount;
	private String mFirstAttempt;
	private String mLastAttempt;
	private String mBestAttempt;
	
	
	/**
	 * Is any Question updated in 
	 * Question paper or not 
	 */
	private Boolean mIsQuestionUpdated;
	/**
	 * Primitive, so false on a new item; read by isRevisionAdded and written by setRevisionAdded.
	 */
	private boolean mIsRevisionAdded;
	
	/**
	 * Written by setVideoPlayedResumePosition and read by getResumePosition; a new item starts at
	 * 0, as does the resume window below.
	 */
	private long mVideoPlayedResumeposition;
	
	private int mVideoPlayedResumeWindow;

	/**
	 * Primitive flag with no accessor in this class; false on a new item.
	 */
	private boolean selected;

	/**
	 * No setter writes this, so it is false on a new item unless deserialization fills it.
	 */
	private boolean mIsOfflineAllowed;
	
	/**
	 * Public Boolean fields, reachable directly as well as through their getters. Both start as
	 * null, so a caller must null-check before unboxing to boolean.
	 */
	public Boolean pendingFlag;
	public Boolean completedFlag;
	
	
	public String getTestAttemptCount()
	{
		return mTestAttemptCount;
	}
	
	public void setTestAttemptCount(String strTestCount)
	{
		this.mTestAttemptCount = strTestCount;
	}

	public String getTotalMarks()
	{
		return mTotalMarks;
	}

	public void setPaperTotalMarks(String mTotalMarks)
	{
		this.mTotalMarks = mTotalMarks;
	}

	public String getProductContentCode() {
		return mProductConentCode;
	}

	public void setProductContentCode(String productContentCode) {
		this.mProductConentCode = productContentCode;
	}

	public String getProductContentName() {
		return mProductContentName;
	}

	public String getProductContentDisplayName() {
		return mProductContentDisplayName;
	}

	public void setDisplayName(String productContentDisplayName) {
		this.mProductContentDisplayName = productContentDisplayName;
	}

	public String getProductContentDescription() {
		return mProductContentDescription;
	}

	/**
	 * 
	 * @return The mProductCode
	 */
	public String getProductCode() {
		return mProductCode;
	}
	/**
	 * 
	 * @return The mProductName
	 */
	public String getProductName() {
		return mProductName;
	}

	/**
	 * @return The mProductContentFileUrl
	 */
	public String getProductContentFileUrl() {
		return mProductContentFileUrl;
	}


	/**
	 * 
	 * @param ProductContentFileUrl
	 *         The mProductContentFileUrl
	 */
	public void setProductContentFileUrl(String ProductContentFileUrl) {
		this.mProductContentFileUrl = ProductContentFileUrl;
	}

	/**
	 * 
	 * @return The mContentLocationCode
	 */
	public String getContentLocationCode() {
		return mContentLocationCode;
	}
	/**
	 * 
	 * @param mContentLocationCode
	 *            The mContentLocationCode
	 */
	public void setLocationCode(String mContentLocationCode) {
		this.mContentLocationCode = mContentLocationCode;
	}
	/**
	 * 
	 * @return The mContentLocationName
	 */
	public String getContentLocationName() {
		return mContentLocationName;
	}
	/**
	 * 
	 * @return The mCourseCode
	 */
	public String getCourseCode() {
		return mCourseCode;
	}
	/**
	 * 
	 * @return The mSubjectCode
	 */
	public String getSubjectCode() {
		return mSubjectCode;
	}
	/**
	 * 
	 * @param mSubjectCode
	 *         The mSubjectCode
	 */
	public void setSubjectCode(String mSubjectCode) {
		this.mSubjectCode = mSubjectCode;
	}
	/**
	 * 
	 * @return The ChapterCode
	 */
	public String getChapterCode() {
		return ChapterCode;
	}
	/**
	 * 
	 * @param ChapterCode 
	 *        The ChapterCode
	 */
	public void setChapterCode(String ChapterCode) {
		this.ChapterCode = ChapterCode;
	}
	/**
	 * 
	 * @return The TopicCode
	 */
	public String getTopicCode() {
		return TopicCode;
	}
	/**
	 * 
	 * @return The SubTopicCode
	 */
	public String getSubTopicCode() {
		return SubTopicCode;
	}
	/**
	 * 
	 * @return The ModuleCode
	 */
	public String getModuleCode() {
		return ModuleCode;
	}
	/**
	 * 
	 * @param ModuleCode 
	 *         The ModuleCode
	 */
	public void setModuleCode(String ModuleCode) {
		this.ModuleCode = ModuleCode;
	}

	/**
	 *
	 * @return The lpcc
	 */
	public String getLessonPlanCode() {
		return lpcc;
	}
	/**
	 * 
	 * @return The mContentTypeCode
	 */
	public String getContentTypeCode() {
		return mContentTypeCode;
	}
	
	/**
	 * 
	 * @param mContentTypeCode
	 *         The mContentTypeCode
	 */
	public void setContentTypeCode(String mContentTypeCode) {
		this.mContentTypeCode = mContentTypeCode;
	}
	/**
	 * 
	 * @return The mContentTypeName
	 */
	public String getContentTypeName() {
		return mContentTypeName;
	}
	/**
	 * 
	 * @return The mIsAssessment
	 */
	public String getIsAssessment() {
		return mIsAssessment;
	}
	/**
	 * 
	 * @param mIsAssessment
	 *         The mIsAssessment
	 */
	public void setIsAssessment(String mIsAssessment) {
		this.mIsAssessment = mIsAssessment;
	}
	/**
	 * 
	 * @return The mTestCode
	 */
	public String getTestCode() {
		return mTestCode;
	}
	/**
	 * 
	 * @param mTestCode
	 *         The mTestCode
	 */
	public void setTestCode(String mTestCode) {
		this.mTestCode = mTestCode;
	}
	/**
	 * 
	 * @return The TestCategoryName
	 */
	public String getTestCategoryName() {
		return TestCategoryName;
	}
	/**
	 * 
	 * @param TestCategoryName 
	 *        The TestCategoryName
	 */
	public void setTestCategoryName(String TestCategoryName) {
		this.TestCategoryName = TestCategoryName;
	}
	/**
	 * Declared after the methods, which does not affect Gson binding. The category code has no
	 * accessor here, while the category name below is read and written through getTestCategoryName
	 * and setTestCategoryName.
	 */
	@SerializedName("tstcc")//TestCategoryCode
	@Expose
	private String TestCategoryCode;
	
	@SerializedName("tstcn")//TestCategoryName
	@Expose
	private String TestCategoryName;
	/**
	 * 
	 * @return The mDimension1
	 */
	public String getDimension1() {
		return mDimension1;
	}
	/**
	 * 
	 * @return The mDimension1Unit
	 */
	public String getDimension1Unit() {
		return mDimension1Unit;
	}
	/**
	 * 
	 * @return The mDimension1Value
	 */
	public String getDimension1Value() {
		return mDimension1Value;
	}
	/**
	 * 
	 * @return The mDimension2
	 */
	public String getDimension2() {
		return mDimension2;
	}
	
	/**
	 * 
	 * @param mDimension2
	 *            The mDimension2
	 */
	public void setDimension2(String mDimension2) {
		this.mDimension2 = mDimension2;
	}
	/**
	 * 
	 * @return The mDimension2Unit
	 */
	public String getDimension2Unit() {
		return mDimension2Unit;
	}
	/**
	 * 
	 * @param mDimension2Unit
	 *            The mDimension2Unit
	 */
	public void setDimension2Unit(String mDimension2Unit) {
		this.mDimension2Unit = mDimension2Unit;
	}
	/**
	 * 
	 * @return The mDimension2Value
	 */
	public String getDimension2Value() {
		return mDimension2Value;
	}
	/**
	 * 
	 * @param mDimension2Value
	 *            The mDimension2Value
	 */
	public void setDimension2Value(String mDimension2Value) {
		this.mDimension2Value = mDimension2Value;
	}
	/**
	 * 
	 * @return The mDimension3
	 */
	public String getDimension3() {
		return mDimension3;
	}
	
	/**
	 * 
	 * @param mDimension3
	 *            The mDimension3
	 */
	public void setDimension3(String mDimension3) {
		this.mDimension3 = mDimension3;
	}
	/**
	 * 
	 * @return The mDimension3Unit
	 */
	public String getDimension3Unit() {
		return mDimension3Unit;
	}
	/**
	 * 
	 * @param mDimension3Unit
	 *            The mDimension3Unit
	 */
	public void setDimension3Unit(String mDimension3Unit) {
		this.mDimension3Unit = mDimension3Unit;
	}
	/**
	 * 
	 * @return The mDimension3Value
	 */
	public String getDimension3Value() {
		return mDimension3Value;
	}
	/**
	 * 
	 * @param mDimension3Value
	 *            The mDimension3Value
	 */
	public void setDimension3Value(String mDimension3Value) {
		this.mDimension3Value = mDimension3Value;
	}
	/**
	 * 
	 * @return The mDimension4
	 */
	public String getDimension4() {
		return mDimension4;
	}
	/**
	 * 
	 * @return The mDimension4Unit
	 */
	public String getDimension4Unit() {
		return mDimension4Unit;
	}
	/**
	 * 
	 * @return The mDimension4Value
	 */
	public String getDimension4Value() {
		return mDimension4Value;
	}
	/**
	 * 
	 * @return The mDimension5
	 */
	public String getDimension5() {
		return mDimension5;
	}
	/**
	 * 
	 * @return The mDimension5Unit
	 */
	public String getDimension5Unit() {
		return mDimension5Unit;
	}
	/**
	 * 
	 * @return The mDimension5Value
	 */
	public String getDimension5Value() {
		return mDimension5Value;
	}

	public String getContentStatus() {
		return mContentStatus;
	}

	public void setTestStatus(String mContentStatus) {
		this.mContentStatus = mContentStatus;
	}

	public String getSolutionStatus() {
		return mSolutionStatus;
	}

	public void setSolutionStatus(String mSolutionStatus) {
		this.mSolutionStatus = mSolutionStatus;
	}

	/**
	 * 
	 * @return The mIsStantdardTest
	 */
	public String getIsStandardTest() {
		return mIsStantdardTest;
	}
	
	/**
	 * 
	 * @return The mIsDeleted
	 */
	public String getIsDeleted() {
		return mIsDeleted;
	}


	public String getViewCount()
	{
		return mAccessCount;
	}

	public void setAccessCount(String strAccessCount)
	{
		this.mAccessCount = strAccessCount;
	}



	public String getOverallRating() {
		return mTotalRating;
	}

	public void setTotalRating(String mTotalRating) {
		this.mTotalRating = mTotalRating;
	}

	public String getMyRating() {
		return mRating;
	}

	public void setRating(String result) {
		this.mRating = result;
	}


	/**
	 * Returns the stored list itself, not a copy, or null if setVNotesList has not run.
	 */
	public ArrayList<lorritra.note.Note> getVNotes() {
		return mVNotesList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getVNotes.
	 */
	public void setVNotesList(ArrayList<lorritra.note.Note> arrList) {
		this.mVNotesList = arrList;
	}

	public Boolean getCompletedFlag() {
		return completedFlag;
	}

	public void setCompletedFlag(Boolean completedFlag) {
		this.completedFlag = completedFlag;
	}

	public Boolean getPendingFlag() {
		return pendingFlag;
	}

	public void setPendingFlag(Boolean pendingFlag) {
		this.pendingFlag = pendingFlag;
	}
	
	
	public String getQuestionPaperCode() {
		return mQuestionPaperCode;
	}
	
	public void setQuestionPaperCode(String mQuestionPaperCode) {
		this.mQuestionPaperCode = mQuestionPaperCode;
	}
	

	public boolean isProductContentAVChanged() {
		return mIsAvChanged;
	}

	public void setAvChanged(boolean mIsAvChanged) {
		this.mIsAvChanged = mIsAvChanged;
	}
	
	
	/**
	 * Returns the Boolean as is: it stays null until setIsQuestionUpdated runs, and unboxing null
	 * throws NullPointerException.
	 */
	public Boolean getIsQuestionUpdated() {
		return mIsQuestionUpdated;
	}

	public void setIsQuestionUpdated(Boolean mIsQuestionUpdated) {
		this.mIsQuestionUpdated = mIsQuestionUpdated;
	}
	
	public boolean isRevisionAdded() {
		return mIsRevisionAdded;
	}

	public void setRevisionAdded(boolean mIsRevisionAdded) {
		this.mIsRevisionAdded = mIsRevisionAdded;
	}

	/**
	 * Returns the int written by setVidDownloadStatus, or 0 before any call.
	 */
	public int getDownloadStatus() {
		return mVidDownloadStatus;
	}

	public void setVidDownloadStatus(int mVidDownloadStatus) {
		this.mVidDownloadStatus = mVidDownloadStatus;
	}

	/**
	 * Returns the long written by setVideoPlayedResumePosition with no range check, so a negative
	 * value comes back unchanged.
	 */
	public long getResumePosition() {
		return mVideoPlayedResumeposition;
	}

	public void setVideoPlayedResumePosition(long resumePosition) {
		this.mVideoPlayedResumeposition = resumePosition;

	}

	public int getResumeWindow() {
		return mVideoPlayedResumeWindow;
	}

	public void setVideoPlayedResumeWindow(int resumeWindow) {
		this.mVideoPlayedResumeWindow = resumeWindow;

	}

	public boolean isOfflineAllowed() {
		return mIsOfflineAllowed;
	}
}
