/*
 * Carries a registration result as a RequestInfo with user name, email id and password strings.
 * Each setter stores its argument unchanged and the matching getter returns it, so unset fields
 * read as null and the code as 0.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import lorritra.lorritra.AppConstants.RequestType;

public class RegisterResponse implements RequestInfo {

	/**
	 * Package-private status field, open to direct writes from within the package.
	 */
	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private ResultHandler mRequest;

	private String mUserName;
	private String mEmailID;
	private String mPassword;

	public RegisterResponse() {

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

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public String getEmailId() {
		return mEmailID;
	}

	public void setEmailId(String mEmailID) {
		// No format check is done here; whatever string is passed, including null or empty, comes
		// back from getEmailId.
		this.mEmailID = mEmailID;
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
