/*
 * Carries a result as a RequestInfo plus a title and a description. Setters store values as given
 * and getters return them, so anything not set reads as null, or 0 for the code.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import lorritra.lorritra.AppConstants.RequestType;

public class ContentResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private ResultHandler mRequest;

	/**
	 * title and description are package-private, so same-package code can assign them without
	 * calling the setters.
	 */
	String title;
	String description;

	public ContentResponse() {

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
		// Returns the message set through setMessage rather than any URL.
		return mMessage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

}
