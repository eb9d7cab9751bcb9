/*
 * Carries a product result as a RequestInfo with a user code and a product code. It declares no
 * constructor, so the default one leaves both codes and the message null and the numeric code 0
 * until setters run.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import lorritra.lorritra.AppConstants.RequestType;

public class ProductResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private ResultHandler mRequest;
	private String mUserCode;
	private String mProductCode;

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
		// Returns the text given to setMessage.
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

	public String getUserCode() {
		return mUserCode;
	}

	public void setUserCode(String mUserCode) {
		// Stores the string as given. No format or empty check is made, so an empty string is kept
		// as it is.
		this.mUserCode = mUserCode;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	@Override
	public ResultHandler getHandler() {
		return mRequest;
	}

	public void setRequest(ResultHandler mRequest) {
		this.mRequest = mRequest;
	}

}
