package com.quanenia.api.response;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.ResultHandler;
import java.util.ArrayList;
import lorritra.lorritra.RequestType;

/**
 * File transfer result carrying the file name and its bytes; both are null until set.
 */
public class FileChunkResponse implements RequestInfo {

	RequestType status;
	private int mCode;
	private String mMessage;
	private String mRequestId;
	private ResultHandler mRequest;
	private ArrayList<String[]> arrChunkList;
	byte[] fileContent;
	private String fileName;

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

	/**
	 * Returns the message passed to setMessage, not a URL.
	 */
	@Override
	public String getUrl() {
		return mMessage;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	/**
	 * The body slot carries the id given to setRequestId.
	 */
	@Override
	public String getBody() {
		return mRequestId;
	}

	public void setRequestId(String mRequestId) {
		this.mRequestId = mRequestId;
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
	 * getFileContent.
	 */
	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
