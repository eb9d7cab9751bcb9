/*
 * Describes one file attached to a message: the owning message id, a numeric attachment id, the
 * server URL, a local path, whether it has been downloaded, and its size kept as a String. It is
 * Serializable so it can travel inside a serialized Message2 attachment list.
 */
package com.quanenia.model;

import java.io.Serializable;

public class MessageAttachment implements Serializable {
	
	private String mMessageId;
	private int mAttachmentId;
	private String mServerUrl;
	private String mLocalPath;
	private boolean mIsDownloaded;
	private String mSize;
	
	public String getServerUrl() {
		return mServerUrl;
	}
	
	public void setServerUrl(String mServerUrl) {
		this.mServerUrl = mServerUrl;
	}
	
	public String getLocalPath() {
		return mLocalPath;
	}
	
	public void setLocalPath(String mLocalPath) {
		this.mLocalPath = mLocalPath;
	}
	
	public String getSize() {
		return mSize;
	}

	public void setSize(String mSize) {
		this.mSize = mSize;
	}

	public boolean isDownloaded() {
		return mIsDownloaded;
	}

	public void setDownloaded(boolean mIsDownloaded) {
		this.mIsDownloaded = mIsDownloaded;
	}

	public int getAttachmentId() {
		return mAttachmentId;
	}

	public void setAttachmentId(int mAttachmentId) {
		this.mAttachmentId = mAttachmentId;
	}

	public String getMessageId() {
		return mMessageId;
	}

	public void setMessageId(String mMessageId) {
		this.mMessageId = mMessageId;
	}

}
