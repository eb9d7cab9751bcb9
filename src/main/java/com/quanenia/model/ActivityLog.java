/*
 * Holds one logged activity as plain values: device and user codes, activity and event names, an
 * access date and a location, plus a sync flag. Every value is read and replaced through its own
 * getter and setter with no checks, so each String stays null until its setter runs.
 */
package com.quanenia.model;

public class ActivityLog {
	
	private String mDeviceCode;
	private String mUserCode;
	private String mActivityName;
	private String mAccesseddate;
	private String mEventname;
	private String mLocation;
	private boolean mIsSynced;

	public String getDeviceCode() {
		return mDeviceCode;
	}

	public void setDeviceCode(String mDeviceCode) {
		this.mDeviceCode = mDeviceCode;
	}

	public String getUserCode() {
		return mUserCode;
	}

	public void setUserCode(String mUserCode) {
		this.mUserCode = mUserCode;
	}

	public String getActivityName() {
		return mActivityName;
	}

	public void setAccessedDate(String mAccesseddate) {
		this.mAccesseddate = mAccesseddate;
	}

	public String getAccessedDate() {
		return mAccesseddate;
	}

	public void setEventName(String mEventname) {
		this.mEventname = mEventname;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	
	/**
	 * @return the eventname
	 */
	public String getEventName() {
		return mEventname;
	}

	/**
	 * Despite its parameter name, this setter writes the activity name; the event name is set only
	 * through setEventName.
	 */
	public void setActivityName(String eventname) {
		this.mActivityName = eventname;
	}
	
}
