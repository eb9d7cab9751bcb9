/*
 * Collects device identifiers and attributes, such as IMEI, GCM id, model, serial number, OS and
 * advertising id, as strings held exactly as given; no setter validates or formats its value.
 */
package com.quanenia.model;

public class DeviceInfo {

	/**
	 * Device id and IMEI number are separate fields with separate setters, and nothing here keeps
	 * them related.
	 */
	private String mDeviceID = null;
	private String mDeviceImeiNo = null;
	private String mGcmID = null;
	/**
	 * Email and mobile number start as empty strings while every other field starts null, so code
	 * reading them must handle the two defaults differently.
	 */
	private String mEmailID = "";
	private String mMobileNo = "";
	private String mVersion = null;
	private String mManufaturer = null;
	private String mModel = null;
	private String mWifiMacID = null;
	private String mDeviceSerialNo = null;
	private String mDeviceOS = null;
	/**
	 * No initializer here, so it is null by default, like the explicit nulls around it.
	 */
	private String mGoogleAdvertisingID;
	private String mUniqueId = null;
	private String mScreenSize = null;
	private String mDeviceBrand = null;

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String deviceID) {
		this.mDeviceID = deviceID;
	}

	public String getDeviceImeiNo() {
		return mDeviceImeiNo;
	}

	public void setDeviceImeiNo(String deviceImeiNo) {
		this.mDeviceImeiNo = deviceImeiNo;
	}

	public String getGcmID() {
		return mGcmID;
	}

	public void setGcmID(String gcmID) {
		this.mGcmID = gcmID;
	}

	public void setEmailID(String emailID) {
		this.mEmailID = emailID;
	}

	public void setMobileNo(String mobileNo) {
		this.mMobileNo = mobileNo;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	/**
	 * The Manufacturer accessors read and write the field mManufaturer; searching for the getter's
	 * spelling will not find the field.
	 */
	public String getManufacturer() {
		return mManufaturer;
	}

	public void setManufacturer(String manufaturer) {
		this.mManufaturer = manufaturer;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String model) {
		this.mModel = model;
	}

	public String getWifiMacID() {
		return mWifiMacID;
	}

	public void setWifiMacID(String wifiMacID) {
		this.mWifiMacID = wifiMacID;
	}

	public String getDeviceSerialNo() {
		return mDeviceSerialNo;
	}

	public void setDeviceSerialNo(String deviceSerialNo) {
		this.mDeviceSerialNo = deviceSerialNo;
	}

	public String getDeviceOS() {
		return mDeviceOS;
	}

	public void setDeviceOS(String deviceOS) {
		this.mDeviceOS = deviceOS;
	}

	public String getGoogleAdvertisingID() {
		return mGoogleAdvertisingID;
	}

	public void setGoogleAdvertisingID(String googleAdvertisingID) {
		this.mGoogleAdvertisingID = googleAdvertisingID;
	}

	public void setUniqueId(String uniqueId) {
		this.mUniqueId = uniqueId;
	}

	public void setScreenSize(String screenSize) {
		this.mScreenSize = screenSize;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.mDeviceBrand = deviceBrand;
	}
}
