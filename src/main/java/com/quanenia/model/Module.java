/*
 * Holds one module parsed by Gson from ModuleCode, ModuleName, ModuleSequenceNo and
 * ModuleDisplayName, plus app-side state for completion, newness, video download and playback
 * resume. The sequence number stays a String, so sorting modules by it compares text unless the
 * caller parses it first.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Module implements Serializable
{
	@SerializedName("ModuleCode")
    @Expose
    private String mModuleCode;
	
	@SerializedName("ModuleName")
    @Expose
    private String mModuleName;
	
	@SerializedName("ModuleSequenceNo")
    @Expose
    private String mModuleSeqNum;
	
	/**
	 * Has no JSON key or setter here, so getModuleDesc returns null unless deserialization fills
	 * it by field name.
	 */
	private String mModuleDesc;
	
	@SerializedName("ModuleDisplayName")
    @Expose
    private String mModuleDisplayName;
	
	private boolean mIsCompleted;
	private boolean mIsClicked = false;
	private boolean mIsNew;
	

    private ArrayList<ContentItem> mArrContentVO;
	
	/**
	 * Holds whatever int setVideoDownloadState receives; 0 on a new module.
	 */
	private int mVideoDownloadState;
	
	private long mVideoPlayedResumeposition;
	private int mVideoPlayedResumeWindow;
	
	public String getModuleCode() {
		return mModuleCode;
	}

	public void setModuleCode(String mModuleCode) {
		this.mModuleCode = mModuleCode;
	}
	
	public String getModuleName() {
		return mModuleName;
	}

	public String getModuleSeqNum() {
		return mModuleSeqNum;
	}
	
	public String getModuleDesc() {
		return mModuleDesc;
	}
	
	public String getModuleDisplayName() {
		return mModuleDisplayName;
	}
	
	public void setModuleDisplayName(String mModuleDisplayName) {
		this.mModuleDisplayName = mModuleDisplayName;
	}
	
	public boolean isCompleted() {
		return mIsCompleted;
	}

	public void setCompleted(boolean mIsCompleted) {
		this.mIsCompleted = mIsCompleted;
	}
	
	public boolean isNew() {
		return mIsNew;
	}

	public void setNew(boolean mIsNew) {
		this.mIsNew = mIsNew;
	}
	
	public int getVideoDownloadState() {
		return mVideoDownloadState;
	}

	public void setVideoDownloadState(int mVideoDownloadFlag) {
		this.mVideoDownloadState = mVideoDownloadFlag;
	}
	
	/**
	 * Stores the position, but this class has no getter to read it back, unlike ContentItem's
	 * matching pair.
	 */
	public void setVideoPlayedResumePosition(long resumePosition) {
		this.mVideoPlayedResumeposition = resumePosition;

	}

	public void setVideoPlayedResumeWindow(int resumeWindow) {
		this.mVideoPlayedResumeWindow = resumeWindow;

	}
}
