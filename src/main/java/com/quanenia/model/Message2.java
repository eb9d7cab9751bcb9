/*
 * Holds one message as a serializable value: identifiers for the message, its sender and its
 * parent, title, subtitle and content text, dates, a send status, role and type codes, and flags
 * for reply, deleted, synced and read. Attachments can be carried both as a single URL string and
 * as a list of MessageAttachment objects. MessageAttachment is itself Serializable, so the whole
 * message, list included, can go through Java serialization. Getters and setters store and return
 * values directly, without validation.
 */
package com.quanenia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Message2 implements Serializable {

	private String mMessageId;
	private String mTitle;
	private String mSubTitle;
	private String mContent;
	private String mSendStatus;
	private String mAttachmentUrl;
	/**
	 * The list is stored and returned by reference, not copied, so changes a caller makes to it
	 * after setAttachmentList or getAttachmentList show up in this message.
	 */
	private ArrayList<MessageAttachment> mAttachmentList;
	private String mDate;
	private String mModifiedDate;
	private String mUserID;
	private String mUserEmailId;
	private String mRoleName;
	private String mUserIconpath;
	private String mMessageUserId;
	/**
	 * The parent id and the isReply flag are separate fields; setting one does not change the
	 * other.
	 */
	private String mParentMessageId;
	private String mMessageTypeCode;

	private boolean mIsReply;
	private boolean mIsDeleted;
	private boolean mIsSync;
	private boolean mIsRead;
	/**
	 * The attachment count is its own field, not computed from the attachment list. It stays 0
	 * until setAttachmentCount is called and can differ from the list size if the two are not
	 * updated together.
	 */
	private int mAttachmentCount;

	public String getMessageId() {
		return mMessageId;
	}

	public void setMessageId(String messageId) {
		this.mMessageId = messageId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getSubTitle() {
		return mSubTitle;
	}

	public void setSubTitle(String mSubTitle) {
		this.mSubTitle = mSubTitle;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public ArrayList<MessageAttachment> getAttachmentList() {
		return mAttachmentList;
	}

	public void setAttachmentList(ArrayList<MessageAttachment> mAttachmentList) {
		this.mAttachmentList = mAttachmentList;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String mDate) {
		this.mDate = mDate;
	}

	public String getUserId() {
		return mUserID;
	}

	public void setUserId(String mUserID) {
		this.mUserID = mUserID;
	}

	public String getParentMessageId() {
		return mParentMessageId;
	}

	public void setParentMessageId(String mParentMessageId) {
		this.mParentMessageId = mParentMessageId;
	}

	public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String mRoleName) {
		this.mRoleName = mRoleName;
	}

	public boolean isReply() {
		return mIsReply;
	}

	public void setReply(boolean mIsReply) {
		this.mIsReply = mIsReply;
	}

	public String getAttachmentUrl() {
		return mAttachmentUrl;
	}

	public void setAttachmentUrl(String mAttachment) {
		this.mAttachmentUrl = mAttachment;
	}

	public boolean isDeleted() {
		return mIsDeleted;
	}

	public void setDeleted(boolean mIsDeleted) {
		this.mIsDeleted = mIsDeleted;
	}

	public boolean isSync() {
		return mIsSync;
	}

	public void setSync(boolean mIsSync) {
		this.mIsSync = mIsSync;
	}

	public String getSendStatus() {
		return mSendStatus;
	}

	public void setSendStatus(String mSendStatus) {
		this.mSendStatus = mSendStatus;
	}

	public int getAttachmentCount() {
		return mAttachmentCount;
	}

	public void setAttachmentCount(int mAttachmentCount) {
		this.mAttachmentCount = mAttachmentCount;
	}

	public String getMessageUserId() {
		return mMessageUserId;
	}

	public void setMessageUserId(String mMessageUserId) {
		this.mMessageUserId = mMessageUserId;
	}

	public boolean isRead() {
		return mIsRead;
	}

	public void setRead(boolean mIsRead) {
		this.mIsRead = mIsRead;
	}

	public String getModifiedDate() {
		return mModifiedDate;
	}

	public void setModifiedDate(String mModifiedDate) {
		this.mModifiedDate = mModifiedDate;
	}

	public String getMessageTypeCode() {
		return mMessageTypeCode;
	}

	public void setMessageTypeCode(String messageTypeCode) {
		this.mMessageTypeCode = messageTypeCode;
	}


}
