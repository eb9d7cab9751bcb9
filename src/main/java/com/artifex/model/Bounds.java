/*
 * Read-only rectangle given as x, y, width and height; markups use it as their dimension.
 */
package com.artifex.model;

public class Bounds {
	
	private float x;
	private float y;
	private float width;
	private float height;
	
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
	
}
