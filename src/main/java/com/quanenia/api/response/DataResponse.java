/*
 * Carries a result as a RequestInfo together with one CorrectionRecord. Setters store values as
 * given and getters return them, so the record stays null until setData runs.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import com.quanenia.model.CorrectionRecord;
import lorritra.lorritra.AppConstants.RequestType;

public class DataResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private CorrectionRecord mData;

	private ResultHandler mRequest;

	public DataResponse() {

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

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	@Override
	public String getUrl() {
		// Returns the text passed to setMessage, not a URL.
		return mMessage;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	@Override
	public String getBody() {
		return mRequestId;
	}

	@Override
	public ResultHandler getHandler() {
		return mRequest;
	}

	public void setRequest(ResultHandler mRequest) {
		this.mRequest = mRequest;
	}

	public CorrectionRecord getData() {
		return mData;
	}

	public void setData(CorrectionRecord mData) {
		// Stores the reference itself, not a copy, so getData returns the same object that was
		// passed in.
		this.mData = mData;
	}
}
