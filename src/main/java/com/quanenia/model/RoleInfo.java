/*
 * Carries three strings, a name, a code and a role name, with no checks, so each getter returns
 * null until its setter runs.
 */
package com.quanenia.model;

public class RoleInfo {

	private String mName;
	private String mCode;
	private String mRoleName;
	
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getCode() {
		return mCode;
	}
	public void setCode(String code) {
		this.mCode = code;
	}
	public String getRoleName() {
		return mRoleName;
	}
	public void setRoleName(String roleName) {
		this.mRoleName = roleName;
	}

}
