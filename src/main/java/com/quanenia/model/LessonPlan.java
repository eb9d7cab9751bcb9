/*
 * Pairs a lesson plan's identity, parsed by Gson from keys such as LessonPlanCode and EOC, with
 * two ContentItem lists and a label string that carry no annotations. Their setters and getters
 * are named differently: setCloc01Items feeds getHomeCustomLessonPlan, setCloc02Items feeds
 * getClassCustomLessonPlan, and setModuleJson with getModuleJson holds label.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonPlan implements Serializable
{
	@SerializedName("LessonPlanCode")
    @Expose
    private String mLessonPlanCode;
	
	@SerializedName("LessonPlanName")
    @Expose
    private String mLessonPlanName;
	
	@SerializedName("LessonPlanDisplayName")
    @Expose
    private String mLessonPlanDisplayName;
	
	@SerializedName("LessonPlanDescription")
    @Expose
    private String mLessonPlanDesc;
	
	/**
	 * Primitive, so a plan without an EOC key reads as false through getIsEOC.
	 */
	@SerializedName("EOC")
    @Expose
    private boolean mIsEoc;

	/**
	 * Package-private and null until set; the getters hand back the stored list itself, not a
	 * copy.
	 */
	ArrayList<ContentItem> contents;
	ArrayList<ContentItem> secondaryContents;
	String label;
	
	public String getLessonPlanCode() {
		return mLessonPlanCode;
	}

	public void setLessonPlanCode(String mLessonPlanCode) {
		this.mLessonPlanCode = mLessonPlanCode;
	}
	
	public String getLessonPlanName() {
		return mLessonPlanName;
	}

	public void setLessonPlanName(String mLessonPlanName) {
		this.mLessonPlanName = mLessonPlanName;
	}
	
	public String getLessonPlanDisplayName() {
		return mLessonPlanDisplayName;
	}

	public void setLessonPlanDisplayName(String mLessonPlanDisplayName) {
		this.mLessonPlanDisplayName = mLessonPlanDisplayName;
	}
	
	public String getLessonPlanDesc() {
		return mLessonPlanDesc;
	}

	public void setLessonPlanDesc(String mLessonPlanDesc) {
		this.mLessonPlanDesc = mLessonPlanDesc;
	}

	public boolean getIsEOC() {
		return mIsEoc;
	}

	public void setEoc(boolean mIsEoc) {
		this.mIsEoc = mIsEoc;
	}

	public ArrayList<ContentItem> getHomeCustomLessonPlan() {
		return contents;
	}

	public void setCloc01Items(ArrayList<ContentItem> contents) {
		this.contents = contents;
	}

	public ArrayList<ContentItem> getClassCustomLessonPlan() {
		return secondaryContents;
	}

	public void setCloc02Items(ArrayList<ContentItem> secondaryContents) {
		this.secondaryContents = secondaryContents;
	}

	public String getModuleJson() {
		return label;
	}

	public void setModuleJson(String label) {
		this.label = label;
	}
	
}
