/*
 * Gson model of a content sync payload: the "add" and "upd" keys both map to CourseContent, "del"
 * maps to DeletedContent, and "ludt" and "CourseVersion" arrive as raw strings. Instances are
 * filled by deserialization and read through getters, since the class has no setters.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the added, updated and deleted course content read from JSON.
 *
 */

public class ContentSync {

	@Expose
	@SerializedName("add")
	private CourseContent mAddContentStructure;

	@Expose
	@SerializedName("upd")
	private CourseContent mUpdateContentStruture;

	@Expose
	@SerializedName("del")
	private DeletedContent mDeleteContentStruture;

	@Expose
	@SerializedName("ludt")
	private String mLastUpdatedTime;

	@Expose
	@SerializedName("CourseVersion")
	private String mDatabaseVersion;

	@Expose
	private TestPayload mTestDetailVo;


	public CourseContent getAddContentStructure() {
		return mAddContentStructure;
	}

	public CourseContent getUpdateContentStructure() {
		return mUpdateContentStruture;
	}

	public DeletedContent getDeleteContentStructure() {
		return mDeleteContentStruture;
	}

	public String getLastUpdatedTime() {
		return mLastUpdatedTime;
	}

	public String getDatabaseVersion() {
		return mDatabaseVersion;
	}
}
