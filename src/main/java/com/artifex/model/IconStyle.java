/*
 * Icon settings of a markup: text, color and a resizable flag, read as resizable unless it is
 * exactly "F"; a null flag throws.
 */
package com.artifex.model;

public class IconStyle {

	private String isresizable;
	private IconColor iconcolor;
	private String icontext;
	
	public String getResizableFlag() {
		return isresizable;
	}
	public String getIconText() {
		return icontext;
	}

	public IconColor getIconColor() {
		return iconcolor;
	}
	public boolean isResizable() {
		return !getResizableFlag().equals("F");
	}
}
