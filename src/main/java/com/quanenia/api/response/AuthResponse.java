/*
 * Carries an authentication result as a RequestInfo, together with a user name and a password.
 * Each setter stores its argument as given and the matching getter returns it, so any string not
 * set reads as null and the code reads as 0.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import lorritra.lorritra.AppConstants.RequestType;

public class AuthResponse implements RequestInfo {

	/**
	 * Package-private, so classes in this package may set it directly instead of calling
	 * setStatus.
	 */
	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private ResultHandler mRequest;
	private String mUserName;
	private String mPassword;

	public AuthResponse() {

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
		// getUrl hands back the text stored by setMessage; there is no separate URL field.
		return mMessage;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public String getPassword() {
		return mPassword;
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
