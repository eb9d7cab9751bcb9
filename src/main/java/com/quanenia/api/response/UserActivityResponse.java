/*
 * Carries a user activity result as a RequestInfo together with one TestResult. Setters store
 * values as given and getters return them, so the TestResult is null until set and the code is 0.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import com.quanenia.model.TestResult;
import lorritra.lorritra.AppConstants.RequestType;

public class UserActivityResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private ResultHandler mRequest;
	private TestResult mUserActivityTestDetail;

	public UserActivityResponse() {

	}

	public void setStatus(RequestType status) {
		this.status = status;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	@Override
	public RequestType getListener() {
		return status;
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

	public TestResult getUserActivityTestDetail() {
		return mUserActivityTestDetail;
	}

	public void setUserActivityTestDetail(TestResult userActivityTestDetail) {
		// Keeps the passed TestResult reference, not a copy, so getUserActivityTestDetail returns
		// that same object.
		this.mUserActivityTestDetail = userActivityTestDetail;
	}

	@Override
	public ResultHandler getHandler() {
		return mRequest;
	}

	public void setRequest(ResultHandler mRequest) {
		this.mRequest = mRequest;
	}

}
