/*
 * Mutable record of one student's attempt at one question in a test paper, tying paper, section
 * and question ids to the answer given, the time spent, the marks, and the view and review flags.
 * There is no constructor and no derived logic: ints and floats start at 0, booleans at false and
 * strings at null, and each getter returns exactly what its setter last stored. Callers therefore
 * own every rule between fields, for example that the marks obtained match the correctness flag.
 */
package com.quanenia.model;

public class QuestionAttempt {
	/**
	 * Accessed as getDeviceUniqueId and setDeviceUniqueId even though the field spells ID in
	 * capitals.
	 */
	private String mDeviceUniqueID;
	/**
	 * The four ids default to 0 when never set, so a zero here cannot be told apart from a missing
	 * id.
	 */
	private int mPaperQuestionId;
	private int mPaperId;
	private int mPaperSectionId;
	private int mQuestionId;
	
	/**
	 * Student answer and selected answer are separate strings; setting one leaves the other
	 * untouched.
	 */
	private String mStudentAnswer;
	private String mAnswerSelected;
	/**
	 * Whole-number value with no unit fixed here; it is not accumulated by this class, so each set
	 * replaces the previous value.
	 */
	private int mTimeSpent;
	/**
	 * Skipped, attempted and correct are three independent flags; no setter updates or checks the
	 * others.
	 */
	private boolean mIsQuestionSkipped;
	private boolean mAttemptedAnswer;
	private boolean mIsAnsweredCorrect;
	
	/**
	 * Marks are floats, so fractional marks such as 0.25 are exact but values like 0.1 are not,
	 * and sums of many of them can drift slightly.
	 */
	private float mQuestionMarks;
	/**
	 * Marks obtained are never computed from mQuestionMarks or mIsAnsweredCorrect; the caller must
	 * store the final figure.
	 */
	private float mQuestionMarksObtained;
		
	/**
	 * Textual, AV and TAT views are tracked by separate flags that start false.
	 */
	private boolean mIsTextualSolnViewed;
	private boolean mIsAVSolnViewed;
	private boolean mIsTATSolnViewed;

	private boolean mIsQuestonSubmitted;
	/**
	 * These five counters are plain ints set from outside; no method here increments them, so a
	 * caller that counts answer changes must read the value, add to it and set it back.
	 */
	private int mCorrectToIncorrect;
	private int mIncorrectToCorrect;
	private int mIncorrectToIncorrect;
	private int mCorrectToUnanswered;
	private int mInCorrectToUnanswered;
	/**
	 * Marked for review and answered-and-marked-for-review are two distinct flags, and setting one
	 * does not clear the other.
	 */
	private boolean mMarkforReview;
	private boolean mAnsweredMarkedforReview;
	/**
	 * Bonus mark is kept apart from mQuestionMarksObtained and is never added to it here, so any
	 * total must combine the two explicitly.
	 */
	private float mBonusMark;
	/**
	 * Held as a String, unlike the int paper ids above.
	 */
	private String mOnlineStudentAssignmentPaperID;

	public String getDeviceUniqueId() {
		return mDeviceUniqueID;
	}

	public void setDeviceUniqueId(String mDeviceUniqueId) {
		this.mDeviceUniqueID = mDeviceUniqueId;
	}

	public int getPaperQuestionId() {
		return mPaperQuestionId;
	}

	public void setPaperQuestionId(int mPaperQuestionId) {
		this.mPaperQuestionId = mPaperQuestionId;
	}

	public int getPaperId() {
		return mPaperId;
	}

	public void setPaperId(int mPaperId) {
		this.mPaperId = mPaperId;
	}

	public int getPaperSectionId() {
		return mPaperSectionId;
	}

	public void setPaperSectionId(int mPaperSectionId) {
		this.mPaperSectionId = mPaperSectionId;
	}

	public int getQuestionId() {
		return mQuestionId;
	}

	public void setQuestionId(int mQuestionId) {
		this.mQuestionId = mQuestionId;
	}

	public String getStudentAnswer() {
		return mStudentAnswer;
	}

	public void setStudentAnswer(String mStudentAnswer) {
		this.mStudentAnswer = mStudentAnswer;
	}

	public String getAnswerSelected() {
		return mAnswerSelected;
	}

	public void setAnswerSelected(String mAnswerSelected) {
		this.mAnswerSelected = mAnswerSelected;
	}

	public int getTimeSpent() {
		return mTimeSpent;
	}

	public void setTimeSpent(int mTimeSpent) {
		this.mTimeSpent = mTimeSpent;
	}

	public boolean isQuestionSkipped() {
		return mIsQuestionSkipped;
	}

	public void setQuestionSkipped(boolean mIsQuestionSkipped) {
		this.mIsQuestionSkipped = mIsQuestionSkipped;
	}

	public boolean isAttemptedAnswer() {
		return mAttemptedAnswer;
	}

	public void setAttemptedAnswer(boolean mAttemptedAnswer) {
		this.mAttemptedAnswer = mAttemptedAnswer;
	}

	public boolean isAnsweredCorrect() {
		return mIsAnsweredCorrect;
	}

	public void setAnsweredCorrect(boolean mIsAnsweredCorrect) {
		this.mIsAnsweredCorrect = mIsAnsweredCorrect;
	}

	public float getQuestionMarks() {
		return mQuestionMarks;
	}

	public void setQuestionMarks(float mQuestionMarks) {
		this.mQuestionMarks = mQuestionMarks;
	}

	public float getQuestionMarksObtained() {
		return mQuestionMarksObtained;
	}

	public void setQuestionMarksObtained(float mQuestionMarksObtained) {
		this.mQuestionMarksObtained = mQuestionMarksObtained;
	}

	/**
	 * @return the mIsTextualSolnViewed
	 */
	public boolean isTextualSolnViewed() {
		return mIsTextualSolnViewed;
	}

	/**
	 * @param mIsTextualSolnViewed the mIsTextualSolnViewed to set
	 */
	public void setTextualSolnViewed(boolean mIsTextualSolnViewed) {
		this.mIsTextualSolnViewed = mIsTextualSolnViewed;
	}

	/**
	 * @return the mIsAVSolnViewed
	 */
	public boolean isAVSolnViewed() {
		return mIsAVSolnViewed;
	}

	/**
	 * @param mIsAVSolnViewed the mIsAVSolnViewed to set
	 */
	public void setAVSolnViewed(boolean mIsAVSolnViewed) {
		this.mIsAVSolnViewed = mIsAVSolnViewed;
	}

	/**
	 * @return the mIsTATSolnViewed
	 */
	public boolean isTATSolnViewed() {
		return mIsTATSolnViewed;
	}

	/**
	 * @param mIsTATSolnViewed the mIsTATSolnViewed to set
	 */
	public void setTATSolnViewed(boolean mIsTATSolnViewed) {
		this.mIsTATSolnViewed = mIsTATSolnViewed;
	}

	/**
	 * @return the mIsQuestonSubmitted
	 */
	public boolean isQuestionSubmitted() {
		return mIsQuestonSubmitted;
	}

	/**
	 * @param mIsQuestonSubmitted the mIsQuestonSubmitted to set
	 */
	public void setQuestionSubmitted(boolean mIsQuestonSubmitted) {
		this.mIsQuestonSubmitted = mIsQuestonSubmitted;
	}

	/**
	 * @return the mCorrectToIncorrect
	 */
	public int getCorrectToIncorrect() {
		return mCorrectToIncorrect;
	}

	/**
	 * @param mCorrectToIncorrect
	 *            the mCorrectToIncorrect to set
	 */
	public void setCorrectToIncorrect(int mCorrectToIncorrect) {
		this.mCorrectToIncorrect = mCorrectToIncorrect;
	}

	/**
	 * @return the mIncorrectToCorrect
	 */
	public int getIncorrectToCorrect() {
		return mIncorrectToCorrect;
	}

	/**
	 * @param mIncorrectToCorrect
	 *            the mIncorrectToCorrect to set
	 */
	public void setIncorrectToCorrect(int mIncorrectToCorrect) {
		this.mIncorrectToCorrect = mIncorrectToCorrect;
	}

	/**
	 * @return the mIncorrectToIncorrect
	 */
	public int getIncorrectToIncorrect() {
		return mIncorrectToIncorrect;
	}

	/**
	 * @param mIncorrectToIncorrect
	 *            the mIncorrectToIncorrect to set
	 */
	public void setIncorrectToIncorrect(int mIncorrectToIncorrect) {
		this.mIncorrectToIncorrect = mIncorrectToIncorrect;
	}

	/**
	 * @return the mCorrectToUnanswered
	 */
	public int getCorrectToUnanswered() {
		return mCorrectToUnanswered;
	}

	/**
	 * @param mCorrectToUnanswered
	 *            the mCorrectToUnanswered to set
	 */
	public void setCorrectToUnanswered(int mCorrectToUnanswered) {
		this.mCorrectToUnanswered = mCorrectToUnanswered;
	}

	/**
	 * @return the mInCorrectToUnanswered
	 */
	public int getInCorrectToUnanswered() {
		return mInCorrectToUnanswered;
	}

	/**
	 * @param mInCorrectToUnanswered
	 *            the mInCorrectToUnanswered to set
	 */
	public void setInCorrectToUnanswered(int mInCorrectToUnanswered) {
		this.mInCorrectToUnanswered = mInCorrectToUnanswered;
	}

	/**
	 * @return the mMarkforReview
	 */
	public boolean isMarkforReview() {
		return mMarkforReview;
	}

	/**
	 * @param markforReview
	 *            the mMarkforReview to set
	 */
	public void setMarkforReview(boolean markforReview) {
		this.mMarkforReview = markforReview;
	}

	/**
	 * @return the mAnsweredMarkedforReview
	 */
	public boolean isAnsweredMarkedforReview() {
		return mAnsweredMarkedforReview;
	}

	/**
	 * @param mAnsweredMarkedforReview the mAnsweredMarkedforReview to set
	 */
	public void setAnsweredMarkedforReview(boolean mAnsweredMarkedforReview) {
		this.mAnsweredMarkedforReview = mAnsweredMarkedforReview;
	}

	/**
	 * @return the mBonusMark
	 */
	public float getBonusMark() {
		return mBonusMark;
	}

	/**
	 * @param bonusMark the mBonusMark to set
	 */
	public void setBonusMark(float bonusMark) {
		this.mBonusMark = bonusMark;
	}

	public String getOnlineStudentAssignmentPaperId() {
		return mOnlineStudentAssignmentPaperID;
	}

	/**
	 * The capitalised parameter name is only a local name; its value is stored into
	 * mOnlineStudentAssignmentPaperID.
	 */
	public void setOnlineStudentAssignmentPaperId(String OnlineStudentAssignmentPaperId) {
		this.mOnlineStudentAssignmentPaperID = OnlineStudentAssignmentPaperId;
	}
}
