/*
 * Holds one page's book and page IDs, reading order, table-of-contents ID, display label, asset
 * and text strings, thumbnail path and time spent, all set and read through plain accessors.
 * pageSequence is the value AssetLoader uses to look up a page's assets.
 */
package bookreader.model;

import java.util.ArrayList;

public class PageData {
	private String BookID;
	private String PageID;
	private int pageSequence;
	private int TOCID;
	private String PageDisplaySequence;
	/**
	 * mLinkColl has no accessor and is never assigned here, so it stays null.
	 */
	private ArrayList<LinkData> mLinkColl;
	private String pageAssets;
	private String pageText;
	private String thumbnailPath;
	private int mTimeSpent;
	
	
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public String getPageID() {
		return PageID;
	}
	public void setPageID(String pageID) {
		PageID = pageID;
	}
	public int getPageSequence() {
		return pageSequence;
	}
	public void setPageSequence(int pageSequence) {
		this.pageSequence = pageSequence;
	}
	public String getPageDisplaySequence() {
		return PageDisplaySequence;
	}
	public void setPageDisplaySequence(String pageDisplaySequence) {
		
			PageDisplaySequence = pageDisplaySequence;
	}
	public int getTOCID() {
		return TOCID;
	}
	public void setTOCID(int tOCID) {
		TOCID = tOCID;
	}
	public String getPageAssets() {
		return pageAssets;
	}
	public void setPageAssets(String pageAssets) {
		this.pageAssets = pageAssets;
	}
	
	/**
	 * pageText and thumbnailPath can be set but have no getters here.
	 */
	public void setPageText(String pageText) {
		this.pageText = pageText;
		}
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	public int getTimeSpent() {
		return mTimeSpent;
	}
	public void setTimeSpent(int mTimeSpent) {
		this.mTimeSpent = mTimeSpent;
	}
	
	
}
