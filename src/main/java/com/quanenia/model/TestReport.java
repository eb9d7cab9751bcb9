/*
 * Pairs one TestAttempt, held as the individual record, with its list of QuestionAttempt entries;
 * both are stored and returned by reference, with no check that they belong together.
 */
package com.quanenia.model;

import java.util.ArrayList;

public class TestReport {
	private TestAttempt mIndividualVO;
	private ArrayList<QuestionAttempt> mQuestionList;

	public TestAttempt getIndividualVO() {
		return mIndividualVO;
	}
	public void setIndividualVO(TestAttempt mIndividualVO) {
		this.mIndividualVO = mIndividualVO;
	}
	public ArrayList<QuestionAttempt> getQuestionList() {
		return mQuestionList;
	}
	public void setQuestionList(ArrayList<QuestionAttempt> mQuestionList) {
		this.mQuestionList = mQuestionList;
	}
}
