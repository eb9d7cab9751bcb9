/*
 * Carries a token result as a RequestInfo: a token string, a subtitle path and a flag read by
 * isEncrypted, next to the shared status, code, message and handler. Each setter stores its
 * argument as given for the matching getter to return.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import lorritra.lorritra.AppConstants.RequestType;

/**
 * Token result. isEncrypted stays false and getToken and getSubTitlePath stay null until their
 * setters run.
 */
public class TokenResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private ResultHandler mRequest;

	private boolean mIsHasToken;
	private String mToken;
	private String mSubTitlePath;

	public TokenResponse() {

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
		// Returns the text passed to setMessage, not a separate URL.
		return mMessage;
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

	public boolean isEncrypted() {
		// Reads mIsHasToken; setEncrypted is the only code here that changes it.
		return mIsHasToken;
	}

	public void setEncrypted(boolean mIsHasToken) {
		this.mIsHasToken = mIsHasToken;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String mToken) {
		// A later call overwrites the earlier token; null is accepted and stored.
		this.mToken = mToken;
	}

	public String getSubTitlePath() {
		return mSubTitlePath;
	}

	public void setSubTitlePath(String mSubTitlePath) {
		this.mSubTitlePath = mSubTitlePath;
	}

}
