/*
 * Holds a category's name and code with the Board list under it; setBoardList stores the given
 * list itself, so later edits to that list show through getBoardList, and it stays null until set.
 */
package com.quanenia.model;

import java.util.ArrayList;

public class Category {

	private String mCategoryName;
	private String mCategoryCode;

	private ArrayList<Board> mBoardList;

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String categoryName) {
		this.mCategoryName = categoryName;
	}

	public String getCategoryCode() {
		return mCategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.mCategoryCode = categoryCode;
	}

	public ArrayList<Board> getBoardList() {
		return mBoardList;
	}

	public void setBoardList(ArrayList<Board> boardList) {
		mBoardList = boardList;
	}

}
