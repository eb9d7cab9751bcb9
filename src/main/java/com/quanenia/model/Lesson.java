/*
 * Holds a lesson's revision name, sequence number, thumbnail path and locked flag on top of the
 * fields it inherits from ContentItem, each read and written through a plain getter and setter
 * pair.
 */
package com.quanenia.model;

public class Lesson extends ContentItem {
	private String mRevisionName;
	private int mSequence;
	private String mThumbPath;
	private boolean mIsLocked;

	public String getRevisionName() {
		return mRevisionName;
	}

	public void setRevisionName(String revisionName) {
		this.mRevisionName = revisionName;
	}

	public int getSequence() {
		return mSequence;
	}

	public void setSequence(int sequence) {
		this.mSequence = sequence;
	}

	public String getThumbPath() {
		return mThumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.mThumbPath = thumbPath;
	}

	public boolean getIsLocked() {
		return mIsLocked;
	}

	public void setIsLocked(boolean isLocked) {
		this.mIsLocked = isLocked;
	}
}
