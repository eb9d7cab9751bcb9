/*
 * Carries a course update result as a RequestInfo with a last update time, a course code and a
 * course database path, all held as strings. It declares no constructor, so the default one leaves
 * every reference null and the code 0 until setters run.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import lorritra.lorritra.AppConstants.RequestType;

public class CourseUpdateResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private String mLastUpateTime;
	private ResultHandler mRequest;

	private String mCourseCode;
	private String mCourseDbPath;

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

	public void setStatus(RequestType status) {
		this.status = status;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public String getLastUpdateTime() {
		return mLastUpateTime;
	}

	public void setLastUpdateTime(String mLastUpateTime) {
		// Stores the string as given. No parsing or format check happens here, so any text is
		// kept.
		this.mLastUpateTime = mLastUpateTime;
	}

	public String getCourseCode() {
		return mCourseCode;
	}

	public void setCourseCode(String mCourseCode) {
		this.mCourseCode = mCourseCode;
	}

	public String getCourseDbPath() {
		return mCourseDbPath;
	}

	public void setCourseDbPath(String mCourseDbPath) {
		this.mCourseDbPath = mCourseDbPath;
	}

	@Override
	public ResultHandler getHandler() {
		return mRequest;
	}

	public void setRequest(ResultHandler mRequest) {
		this.mRequest = mRequest;
	}

}
