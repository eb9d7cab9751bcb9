/*
 * Wraps the list of markups held by PageData; the getter returns the stored list itself.
 */
package com.artifex.model;

import java.util.List;

public class MarkupList{
	
	List<MarkupAnnotation> markups;

	public List<MarkupAnnotation> getMarkups() {
		return markups;
	}

}
