/*
 * Top-level holder whose only content is the MarkupList carrying the markups.
 */
package com.artifex.model;

public class PageData {
	
	MarkupList markupList;

	public MarkupList getMarkupList() {
		return markupList;
	}

}
