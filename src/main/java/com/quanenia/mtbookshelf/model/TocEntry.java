/*
 * Represents one table-of-contents entry of a book, read by Gson from the "tocid", "Title",
 * "startpage" and "endpage" keys. Ids, completion status and time spent are set locally. The start
 * and end pages are nested PageLabel objects, each pairing a numeric page with its display text.
 */
package com.quanenia.mtbookshelf.model;

import com.google.gson.annotations.SerializedName;

public class TocEntry {

    private int id;
    private int bookId;
    private String pdf;
    @SerializedName("tocid")
    private String tocId;
    /**
     * Gson matches keys case-sensitively, so only a capitalized "Title" maps here and a lowercase
     * "title" is ignored.
     */
    @SerializedName("Title")
    private String title;
    @SerializedName("startpage")
    private PageLabel startPage;
    @SerializedName("endpage")
    private PageLabel endPage;
    private int completeStatus;
    /**
     * Starts at 0, so an entry with no recorded time reads as zero.
     */
    private int mTotalTimeSpent = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getTocId() {
        return tocId;
    }

    public void setTocId(String tocId) {
        this.tocId = tocId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PageLabel getStartPage() {
        return startPage;
    }

    public void setStartPage(PageLabel startPage) {
        this.startPage = startPage;
    }

    public PageLabel getEndPage() {
        return endPage;
    }

    public void setEndPage(PageLabel endPage) {
        this.endPage = endPage;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public int getTotalTimeSpent() {
        return mTotalTimeSpent;
    }

    public void setTotalTimeSpent(int totalTimeSpent) {
        mTotalTimeSpent = totalTimeSpent;
    }

    public static class PageLabel {

        @SerializedName("pageno")
        private int pageNo;

        @SerializedName("display")
        private String display;

        /**
         * getId returns pageNo, the value read from "pageno".
         */
        public int getId() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        /**
         * getName returns the display string read from "display".
         */
        public String getName() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

    }
}
