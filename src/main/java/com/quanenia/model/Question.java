/*
 * Holds the state of one question in a test paper. This covers its identifiers and place within a
 * section, its text and up to six options, and the marks stored as strings. It also covers the
 * answer the user gives, along with review, skip, submit and solution-viewed flags. Fields are
 * private and are read or written through plain accessors that store or return the value as given,
 * with no checks and no link between fields. Unset object fields read as null, ints as 0 and
 * booleans as false, except the option and column counts, which start at 4 and 5.
 */
package com.quanenia.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Question {

	/**
	 * These int identifiers start at 0 and nothing in this class assigns them otherwise, so 0 is
	 * what a caller reads before setPaperId, setQuestionId and the rest have been called.
	 */
	private int mPaperId;
	private int mQuestionId;
	private int mPaperQuestionId;
	private int mQuestionNo;
	private int mSectionId;
	private int mSectionSequence;
	private String mQuestionType;
	private boolean mIsFIBInteger;
	private boolean mIsMarkForReview;

	/**
	 * Both maps stay null until their setters store one; no map is created here, and the meaning
	 * of the Integer keys is left to whoever fills them.
	 */
	private HashMap<Integer, ArrayList<String>> mHashMapMatchColumnValues;
	private HashMap<Integer, Integer> mHashMapFIBValues;

	private boolean mIsEncrypted;
	private String mInstructions;
	private String mQuestionLevel;
	private String mParagraphCode;
	private String mParagraphText;
	private String mQuestionCode;
	/**
	 * Starts at 4 although six option slots exist; the count is kept apart from the option
	 * strings, so changing it neither clears nor fills any of them.
	 */
	private int mOptionCount = 4;
	private String mQuestionText;
	/**
	 * Six fixed option slots, each null until set; nothing here ties how many are filled to
	 * mOptionCount.
	 */
	private String mOption1;
	private String mOption2;
	private String mOption3;
	private String mOption4;
	private String mOption5;
	private String mOption6;
	private String mAnswerText;
	/**
	 * Marks for right, wrong and skipped answers are kept as text, so any arithmetic on them needs
	 * the caller to parse the strings first.
	 */
	private String mRightAns;
	private String mWrongAns;
	private String mSkipMarks;
	private String mExplanation;
	private boolean mIsTextualExpl;
	private boolean mIsTATExpl;
	private boolean mIsAVExpl;
	/**
	 * Start and end times are plain strings with no parsing or format check here.
	 */
	private String mStartTime;
	private String mEndTime;
	private boolean mIsSkip;
	private boolean mIsSubmit;
	private String mUserAnswerOptionOrder;
	/**
	 * A single chosen option lives in mUserSelectedOption while mMultipleSelectedOption holds a
	 * list; the two are stored independently, and setting one leaves the other untouched.
	 */
	private String mUserSelectedOption;
	private ArrayList<String> mMultipleSelectedOption;
	private boolean mIsAnswerCorrect;
	/**
	 * Unlike the other fields these three flags carry no m prefix, but their accessors follow the
	 * same getIs and setIs naming as the rest.
	 */
	private boolean IsAVSolnViewed;
	private boolean IsTATSolnViewed;
	private boolean IsTextualSolnViewed;
	private String mQuestionActivityID;
	private int mQuestionDuration;
	/**
	 * Each column count starts at 5 and is stored separately from mMatchA, mMatchB, mMatchC and
	 * the match-column map, so nothing keeps them in step.
	 */
	private int mColumnACount = 5;
	private int mColumnBCount = 5;
	private int mColumnCCount = 5;

	private String mMatchA; // for Match the column
	private String mMatchB; // for Match the column
	private String mMatchC; // for Match the column

	private boolean mIsSync;
	private String mQuestionmarks;
	private String mQuestionMarksObtained;
	private String mQuestionTagId;

	private String mProductContentCodeTAT;
	private String mProductContentCodeAV;

	private String mAttemptedAns;// To store the question's attempted answer
	private ArrayList<String> mQuestionImageList;

	private String mTestomaniaQuestionDetailsId;
	
	private String mSectionName;
	
	private String mStudentTestomaniaPropertyId;

	public String getTestomaniaQuestionDetailsId() {
		return mTestomaniaQuestionDetailsId;
	}

	public void setTestomaniaQuestionDetailsId(
			String mTestomaniaQuestionDetailsId) {
		this.mTestomaniaQuestionDetailsId = mTestomaniaQuestionDetailsId;
	}
	
	public String getStudentTestomaniaPropertyId() {
		return mStudentTestomaniaPropertyId;
	}

	public void setStudentTestomaniaPropertyId(
			 String sstudentTestomaniaPropertyId) {
		this.mStudentTestomaniaPropertyId = sstudentTestomaniaPropertyId;
	}

	public void setIsEncrypted(boolean isEncrypted) {
		this.mIsEncrypted = isEncrypted;
	}

	public int getColumnACount() {
		return mColumnACount;
	}

	public void setColumnACount(int columnACount) {
		this.mColumnACount = columnACount;
	}

	public int getColumnBCount() {
		return mColumnBCount;
	}

	public void setColumnBCount(int columnBCount) {
		this.mColumnBCount = columnBCount;
	}

	public int getColumnCCount() {
		return mColumnCCount;
	}

	public void setColumnCCount(int columnCCount) {
		this.mColumnCCount = columnCCount;
	}

	public int getOptionCount() {
		return mOptionCount;
	}

	/**
	 * Stored without a range check; the six option fields are unaffected by the new count.
	 */
	public void setOptionCount(int optionCount) {
		this.mOptionCount = optionCount;
	}

	public String getInstructions() {
		return mInstructions;
	}

	public void setInstructions(String instructions) {
		this.mInstructions = instructions;
	}

	public String getMatchA() {
		return mMatchA;
	}

	public void setMatchA(String matchA) {
		this.mMatchA = matchA;
	}

	public String getMatchB() {
		return mMatchB;
	}

	public void setMatchB(String matchB) {
		this.mMatchB = matchB;
	}

	public String getMatchC() {
		return mMatchC;
	}

	public void setMatchC(String matchC) {
		this.mMatchC = matchC;
	}

	public String getQuestionCode() {
		return mQuestionCode;
	}

	public void setQuestionCode(String questionCode) {
		this.mQuestionCode = questionCode;
	}

	public String getQuestionText() {
		return mQuestionText;
	}

	public void setQuestionText(String questionText) {
		this.mQuestionText = questionText;
	}

	public String getQuestionType() {
		return mQuestionType;
	}

	public void setQuestionType(String questionType) {
		this.mQuestionType = questionType;
	}

	public String getOption1() {
		return mOption1;
	}

	public void setOption1(String option1) {
		this.mOption1 = option1;
	}

	public String getOption2() {
		return mOption2;
	}

	public void setOption2(String option2) {
		this.mOption2 = option2;
	}

	public String getOption3() {
		return mOption3;
	}

	public void setOption3(String option3) {
		this.mOption3 = option3;
	}

	public String getOption4() {
		return mOption4;
	}

	public void setOption4(String option4) {
		this.mOption4 = option4;
	}

	public String getOption5() {
		return mOption5;
	}

	public void setOption5(String option5) {
		this.mOption5 = option5;
	}

	public String getOption6() {
		return mOption6;
	}

	public void setOption6(String option6) {
		this.mOption6 = option6;
	}

	public String getRightAns() {
		return mRightAns;
	}

	public void setRightAns(String rightAns) {
		this.mRightAns = rightAns;
	}

	public String getWrongAns() {
		return mWrongAns;
	}

	public void setWrongAns(String wrongAns) {
		this.mWrongAns = wrongAns;
	}

	public String getSkipMarks() {
		return mSkipMarks;
	}

	public void setSkipMarks(String skipMarks) {
		this.mSkipMarks = skipMarks;
	}

	public String getParagraphText() {
		return mParagraphText;
	}

	public void setParagraphText(String paragraphText) {
		this.mParagraphText = paragraphText;
	}

	/**
	 * Boolean values are read through getIs methods rather than the isX form.
	 */
	public boolean getIsTextualExpl() {
		return mIsTextualExpl;
	}

	/**
	 * The parameter shares the field's name, so the this. qualifier is what makes the assignment
	 * reach the field; without it the parameter would be assigned to itself and the field would
	 * stay false.
	 */
	public void setIsTextualExpl(boolean mIsTextualExpl) {
		this.mIsTextualExpl = mIsTextualExpl;
	}

	public boolean getIsAVExpl() {
		return mIsAVExpl;
	}

	public void setIsAVExpl(boolean isAVExpl) {
		this.mIsAVExpl = isAVExpl;
	}

	public void setIsTATExpl(boolean isTATExpl) {
		this.mIsTATExpl = isTATExpl;
	}

	public String getAnswerText() {
		return mAnswerText;
	}

	public void setAnswerText(String answerText) {
		this.mAnswerText = answerText;
	}

	public String getExplanation() {
		return mExplanation;
	}

	public void setExplanation(String explanation) {
		this.mExplanation = explanation;
	}

	public String getProductContentCodeAV() {
		return mProductContentCodeAV;
	}

	public void setProductContentCodeAV(String productContentCodeAV) {
		this.mProductContentCodeAV = productContentCodeAV;
	}

	public String getProductContentCodeTAT() {
		return mProductContentCodeTAT;
	}

	public void setProductContentCodeTAT(String productContentCodeTAT) {
		this.mProductContentCodeTAT = productContentCodeTAT;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}

	public boolean getIsSkip() {
		return mIsSkip;
	}

	public void setIsSkip(boolean mIsSkip) {
		this.mIsSkip = mIsSkip;
	}

	public boolean getIsSubmit() {
		return mIsSubmit;
	}

	public void setIsSubmit(boolean mIsSubmit) {
		this.mIsSubmit = mIsSubmit;
	}

	public String getUserSelectedOption() {
		return mUserSelectedOption;
	}

	/**
	 * The value is stored as given, and null is accepted.
	 */
	public void setUserSelectedOption(String selectedOption) {
		this.mUserSelectedOption = selectedOption;
	}

	public String getUserAnswerOptionOrder() {
		return mUserAnswerOptionOrder;
	}

	public void setUserAnswerOptionOrder(String mUserAnswerOptionOrder) {
		this.mUserAnswerOptionOrder = mUserAnswerOptionOrder;
	}

	public String getQuestionActivityID() {
		return mQuestionActivityID;
	}

	public void setQuestionActivityID(String mQuestionActivityID) {
		this.mQuestionActivityID = mQuestionActivityID;
	}

	public boolean getIsAnswerCorrect() {
		return mIsAnswerCorrect;
	}

	public void setIsAnswerCorrect(boolean mIsAnswerCorrect) {
		this.mIsAnswerCorrect = mIsAnswerCorrect;
	}

	public String getAttemptedAns() {
		return mAttemptedAns;
	}

	public void setAttemptedAns(String attemptedAns) {
		this.mAttemptedAns = attemptedAns;
	}

	public int getQuestionDuration() {
		return mQuestionDuration;
	}

	public void setQuestionDuration(int questionDuration) {
		this.mQuestionDuration = questionDuration;
	}

	public String getQuestionmarks() {
		return mQuestionmarks;
	}

	public void setQuestionmarks(String questionmarks) {
		this.mQuestionmarks = questionmarks;
	}

	public String getQuestionMarksObtained() {
		return mQuestionMarksObtained;
	}

	public void setQuestionMarksObtained(String questionMarksObtained) {
		this.mQuestionMarksObtained = questionMarksObtained;
	}

	public boolean getIsAVSolnViewed() {
		return IsAVSolnViewed;
	}

	public void setIsAVSolnViewed(boolean isAVSolnViewed) {
		this.IsAVSolnViewed = isAVSolnViewed;
	}

	public boolean getIsTATSolnViewed() {
		return IsTATSolnViewed;
	}

	public void setIsTATSolnViewed(boolean isTATSolnViewed) {
		this.IsTATSolnViewed = isTATSolnViewed;
	}

	public boolean getIsTextualSolnViewed() {
		return IsTextualSolnViewed;
	}

	public void setIsTextualSolnViewed(boolean isTextualSolnViewed) {
		this.IsTextualSolnViewed = isTextualSolnViewed;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
	 * this question's selection directly.
	 */
	public ArrayList<String> getMultipleSelectedOption() {
		return mMultipleSelectedOption;
	}

	/**
	 * Keeps the caller's list by reference; passing null makes getMultipleSelectedOption return
	 * null.
	 */
	public void setMultipleSelectedOption(
			ArrayList<String> mMultipleSelectedOption) {
		this.mMultipleSelectedOption = mMultipleSelectedOption;
	}

	public int getPaperId() {
		return mPaperId;
	}

	public void setPaperId(int mPaperId) {
		this.mPaperId = mPaperId;
	}

	/**
	 * The question number is held apart from mQuestionId and mPaperQuestionId, and none of the
	 * three is derived from another.
	 */
	public int getQuestionNo() {
		return mQuestionNo;
	}

	public void setQuestionNo(int mQuestionNo) {
		this.mQuestionNo = mQuestionNo;
	}

	public int getSectionSequence() {
		return mSectionSequence;
	}

	/**
	 * The section sequence is stored independently of mSectionId and mSectionName.
	 */
	public void setSectionSequence(int mSectionSequence) {
		this.mSectionSequence = mSectionSequence;
	}

	public String getSectionName() {
		return mSectionName;
	}

	public void setSectionName(String mSectionName) {
		this.mSectionName = mSectionName;
	}

	public int getSectionId() {
		return mSectionId;
	}

	public void setSectionId(int mSectionId) {
		this.mSectionId = mSectionId;
	}

	public boolean getIsFIBInteger() {
		return mIsFIBInteger;
	}

	public void setIsFIBInteger(boolean mIsFIBInteger) {
		this.mIsFIBInteger = mIsFIBInteger;
	}

	public boolean getIsMarkForReview() {
		return mIsMarkForReview;
	}

	public void setIsMarkForReview(boolean mIsMarkForReview) {
		this.mIsMarkForReview = mIsMarkForReview;
	}

	public int getQuestionId() {
		return mQuestionId;
	}

	public void setQuestionId(int mQuestionId) {
		this.mQuestionId = mQuestionId;
	}

	public int getPaperQuestionId() {
		return mPaperQuestionId;
	}

	public void setPaperQuestionId(int mPaperQuestionId) {
		this.mPaperQuestionId = mPaperQuestionId;
	}

	/**
	 * Returns the stored map itself, so changes a caller makes to it are seen by every other
	 * holder of this question.
	 */
	public HashMap<Integer, ArrayList<String>> getMatchColumnValues() {
		return mHashMapMatchColumnValues;
	}

	public void setMatchColumnValues(
			HashMap<Integer, ArrayList<String>> matchColumnValues) {
		this.mHashMapMatchColumnValues = matchColumnValues;
	}

	/**
	 * Like the match-column map, this one is returned by reference and is null until setFIBValues
	 * runs.
	 */
	public HashMap<Integer, Integer> getFIBValues() {
		return mHashMapFIBValues;
	}

	public void setFIBValues(HashMap<Integer, Integer> hashMapFIBValues) {
		this.mHashMapFIBValues = hashMapFIBValues;
	}

	public String getQuestionTagId() {
		return mQuestionTagId;
	}

	public void setQuestionTagId(String mQuestionTagId) {
		this.mQuestionTagId = mQuestionTagId;
	}

}
