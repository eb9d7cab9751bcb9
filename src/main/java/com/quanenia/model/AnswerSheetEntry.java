/*
 * Extends CorrectionRecord with list-row state: a checked flag that starts false, plus size, test
 * name and file name strings that stay null until set.
 */
package com.quanenia.model;

public class AnswerSheetEntry extends CorrectionRecord {
	private boolean mIsChecked;

	public boolean isChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean isChecked) {
		this.mIsChecked = isChecked;
	}

	private String mSize;

	public String getSize() {
		return mSize;
	}

	public void setSize(String size) {
		mSize = size;
	}

	private String mTestName;

	public String getTestName() {
		return mTestName;
	}

	public void setTestName(String testName) {
		mTestName = testName;
	}

	private String mFileName;

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

}
