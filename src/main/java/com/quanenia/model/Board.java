/*
 * Plain mutable holder for one board's name, code and list of ProductInfo items; values arrive
 * only through setters, and nothing here checks or copies them.
 */
package com.quanenia.model;

import java.util.ArrayList;

public class Board {

	private String mBoardCode;
	private String mBoardName;
    private String mBoardDisplayName;
    /**
     * Null until set; getProductList returns the caller's own list, so changes made through either
     * reference are shared.
     */
    private ArrayList<ProductInfo> mProductList;

    public String getBoardName() {
        return mBoardName;
    }

    public void setBoardName(String boardName) {
        this.mBoardName = boardName;
    }

    public void setBoardCode(String boardCode) {
        this.mBoardCode = boardCode;
    }

    public ArrayList<ProductInfo> getProductList() {
        return mProductList;
    }

    public void setProductList(ArrayList<ProductInfo> productList) {
        mProductList = productList;
    }


}
