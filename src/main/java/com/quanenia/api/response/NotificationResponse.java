/*
 * Carries a notification result as a RequestInfo: a Notification2 object and three separate
 * response message strings, plus the shared status, code, message and handler. Unlike most sibling
 * responses, it has setRequestId, so getBody can return a value the caller sets. Setters store
 * arguments as given; anything not set stays null, or 0 for the code.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import com.quanenia.model.Notification2;
import lorritra.lorritra.AppConstants.RequestType;

public class NotificationResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private Notification2 mNotificationVO;
	private ResultHandler mRequest;

	/**
	 * Three independent strings, each with its own getter and setter; setting one leaves the
	 * others untouched.
	 */
	private String mResponseMessageTypeOne;
	private String mResponseMessageTypeTwo;
	private String mResponseMessageTypeThree;

	public NotificationResponse() {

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

	public void setRequestId(String mRequestId) {
		// The value stored here is what getBody returns; calling it again replaces the previous
		// id.
		this.mRequestId = mRequestId;
	}

	public Notification2 getNotificationVo() {
		return mNotificationVO;
	}

	public void setNotificationVo(Notification2 mNotificationVO) {
		// Keeps the given Notification2 reference, not a copy.
		this.mNotificationVO = mNotificationVO;
	}

	public String getResponseMessageTypeOne() {
		return mResponseMessageTypeOne;
	}

	public void setResponseMessageTypeOne(String mResponseMessageTypeOne) {
		this.mResponseMessageTypeOne = mResponseMessageTypeOne;
	}

	public String getResponseMessageTypeTwo() {
		return mResponseMessageTypeTwo;
	}

	public void setResponseMessageTypeTwo(String mResponseMessageTypeTwo) {
		this.mResponseMessageTypeTwo = mResponseMessageTypeTwo;
	}

	public String getResponseMessageTypeThree() {
		return mResponseMessageTypeThree;
	}

	public void setResponseMessageTypeThree(String mResponseMessageTypeThree) {
		this.mResponseMessageTypeThree = mResponseMessageTypeThree;
	}

}
