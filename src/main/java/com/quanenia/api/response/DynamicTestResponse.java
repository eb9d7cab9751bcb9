/*
 * Carries a dynamic test result as a RequestInfo: one TestAttempt and a list of QuestionAttempt
 * entries, plus the shared status, code, message and handler. Setters keep the references they are
 * given, so the attempt and the list are the caller's own objects, and both are null until set.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.TestAttempt;
import java.util.ArrayList;
import lorritra.lorritra.AppConstants.RequestType;

public class DynamicTestResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private TestAttempt mDynamicTestIndividualVo;
	private ArrayList<QuestionAttempt> mQuestionList;

	private ResultHandler mRequest;

	public DynamicTestResponse() {

	}

	@Override
	public RequestType getListener() {
		return status;
	}

	public void setStatus(RequestType status) {
		this.status = status;
	}

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public String getUrl() {
		// Returns the text passed to setMessage.
		return mMessage;
	}

	@Override
	public String getBody() {
		return mRequestId;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public TestAttempt getDynamicTestIndividualVo() {
		return mDynamicTestIndividualVo;
	}

	public void setDynamicTestIndividualVo(
			TestAttempt mDynamicTestIndividualVo) {
		this.mDynamicTestIndividualVo = mDynamicTestIndividualVo;
	}

	public void setQuestionList(ArrayList<QuestionAttempt> mQuestionList) {
		// Stores the list reference, not a copy, so adding to or removing from that list
		// afterwards changes what this response holds.
		this.mQuestionList = mQuestionList;
	}

	@Override
	public ResultHandler getHandler() {
		return mRequest;
	}

	public void setRequest(ResultHandler mRequest) {
		this.mRequest = mRequest;
	}

}
