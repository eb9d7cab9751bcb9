/*
 * Carries file bytes as a RequestInfo, together with a file name, a content name, an index and the
 * shared status, code, text and handler. setIndex turns an int into the string that getBody
 * returns; the other setters store values unchanged. It declares no constructor, so references
 * start null and the code starts at 0.
 */
package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import java.util.ArrayList;
import lorritra.lorritra.AppConstants.RequestType;

public class FileChunkResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private ResultHandler mRequest;
	private ArrayList<String[]> arrChunkList;
	byte[] fileContent;
	private String fileName;
	private String contentName;

	@Override
	public RequestType getListener() {
		return status;
	}

	public void setRequestType(RequestType status) {
		// Here the status setter is named setRequestType; getListener returns what it stores.
		this.status = status;
	}

	@Override
	public int getCode() {
		return mCode;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	/**
	 * Returns the text passed to setUrl.
	 */
	@Override
	public String getUrl() {
		return mMessage;
	}

	public void setUrl(String mMessage) {
		this.mMessage = mMessage;
	}

	/**
	 * The body slot carries the index given to setIndex.
	 */
	@Override
	public String getBody() {
		return mRequestId;
	}

	public void setIndex(int index) {
		// String.valueOf gives the decimal form, so setIndex(12) makes getBody return "12" and
		// setIndex(-1) gives "-1". A later call replaces the earlier value.
		this.mRequestId = String.valueOf(index);
	}

	@Override
	public ResultHandler getHandler() {
		return mRequest;
	}

	public void setRequest(ResultHandler mRequest) {
		this.mRequest = mRequest;
	}

	/**
	 * Keeps the caller's array reference as given, so later writes to that array show up through
	 * getData.
	 */
	public void setData(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public byte[] getData() {
		return fileContent;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

}
