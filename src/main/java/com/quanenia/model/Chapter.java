/*
 * Gson fills a chapter's code, names and sequence number from JSON, while the other fields carry
 * state set by the app: click, load and lock flags, percentages, and Topic, Module and section
 * lists. Because Chapter is Serializable, writing one also writes those lists, so their elements
 * must be Serializable too or serialization throws NotSerializableException.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Chapter implements Serializable {
	
	/**
	 * SerializedName maps these four fields to the named JSON keys; Expose only matters when Gson
	 * excludes unannotated fields, and then every other field in the class is skipped.
	 */
	@SerializedName("ChapterCode")
	@Expose
	private String mChapterCode;
	
	@SerializedName("ChapterName")
	@Expose
	private String mChapterName;
	
	@SerializedName("ChapterDisplayName")
	@Expose
	private String mChapterDisplayName;

	/**
	 * Kept as the string read from JSON and returned by getChapterSequence; comparing these
	 * strings puts "10" before "9", so numeric order needs parsing first.
	 */
	@SerializedName("ChapterSequenceNo")
    @Expose
	private String mChapterSequmber;
	
	
	/**
	 * These flags start false and none of the JSON mappings above fills them.
	 */
	private boolean mIsClicked = false;
	private boolean mIsDataLoaded = false;
	private boolean mIsLock =false;
	private String mSubjectDisplayName;
	private int mAvPercentage;
	private int mTestPercentage;
	
	// sections 
	public ArrayList<ModuleTestSummary> sections;
	
	public String getChapterCode() {
		return mChapterCode;
	}

	public void setChapterCode(String chapterCode) {
		this.mChapterCode = chapterCode;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public String getChapterDisplayName() {
		return mChapterDisplayName;
	}

	public void setChapterDisplayName(String chapterDisplayName) {
		this.mChapterDisplayName = chapterDisplayName;
	}

	private ArrayList<Topic> mTopicVoCol;
	
	public ArrayList<Topic> getTopicVoCol() {
		return mTopicVoCol;
	}

	public void setTopicVoCol(ArrayList<Topic> topicVoCol) {
		this.mTopicVoCol = topicVoCol;
	}

	private ArrayList<Module> mModuleVoCol;
	
	public ArrayList<Module> getModuleVoCol() {
		return mModuleVoCol;
	}

	public void setModuleVoCol(ArrayList<Module> moduleVoCol) {
		this.mModuleVoCol = moduleVoCol;
	}

	public String getChapterSequence() {
		return mChapterSequmber;
	}

	public boolean isClicked() {
		return mIsClicked;
	}

	public void setClicked(boolean mIsClicked) {
		this.mIsClicked = mIsClicked;
	}

	public boolean isDataLoaded() {
		return mIsDataLoaded;
	}

	public void setDataLoaded(boolean mIsDataLoaded) {
		this.mIsDataLoaded = mIsDataLoaded;
	}
	
	public ArrayList<ModuleTestSummary> getSections() {
		return sections;
	}

	public void setSections(ArrayList<ModuleTestSummary> sections) {
		this.sections = sections;
	}

	private float mPercentage;

	public float getPercentage() {
		return mPercentage;
	}

	public void setPercentage(float mPercentage) {
		this.mPercentage = mPercentage;
	}

	public boolean isLock() {
		return mIsLock;
	}

	public void setLock(boolean mIsLock) {
		this.mIsLock = mIsLock;
	}

	public String getSubjectDisplayName() {
		return mSubjectDisplayName;
	}

	public void setSubjectDisplayName(String mSubjectDisplayName) {
		this.mSubjectDisplayName = mSubjectDisplayName;
	}

	/**
	 * The two ints drop fractions, unlike the float mPercentage, so a value such as 66.7 must be
	 * rounded or truncated by the caller before it is set.
	 */
	public int getAvPercentage() {
		return mAvPercentage;
	}

	public void setAvPercentage(int mAvPercentage) {
		this.mAvPercentage = mAvPercentage;
	}

	public int getTestPercentage() {
		return mTestPercentage;
	}

	public void setTestPercentage(int mTestPercentage) {
		this.mTestPercentage = mTestPercentage;
	}

	
	
}
