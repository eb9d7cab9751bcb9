package bookreader.config;

import android.text.TextUtils;

import com.artifex.mupdfdemo.MuPDFCore;
import com.quanenia.mtbookshelf.model.Book;

import java.util.ArrayList;

import bookreader.enums.OrientationMode;
import bookreader.listeners.PageChangeListener;
import bookreader.listeners.ReaderCallbacks;
import bookreader.model.BookLocation;
import bookreader.model.PageData;
import lorritra.videoview.RoboExoPlayerView;

/**
 * Shared state of the open book: the document and its pages, the current page, the screen and
 * the listeners of the reader screen. Page numbers are 1-based; pager positions 0-based.
 */
public class AppConfig {

    public enum ViewMode {
        NAVIGATION
    }

    private static AppConfig sInstance;

    private ReaderCallbacks mReaderCallbacks;
    private PageChangeListener mPageChangeListener;
    private Book mBookDetail;
    private BookLocation mCurrentBook;
    private MuPDFCore mDocument;
    private final ArrayList<PageData> mPages = new ArrayList<>();
    private final ArrayList<RoboExoPlayerView> mVideoViews = new ArrayList<>();
    private int mScreenWidth;
    private int mScreenHeight;
    private int mOrientation;
    private OrientationMode mOrientationMode = OrientationMode.DEFAULT;
    private ViewMode mViewMode = ViewMode.NAVIGATION;
    private int mCurrentPage = 1;
    private int mPendingPageIndex = -1;
    private boolean mAnimatedScroll;
    private boolean mReloadRequired;
    private boolean mRunning;
    private boolean mClosing;

    public static AppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AppConfig();
        }
        return sInstance;
    }

    public void setReaderCallbacks(ReaderCallbacks callbacks) {
        mReaderCallbacks = callbacks;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public Book getBookDetail() {
        return mBookDetail;
    }

    public void setBookDetail(Book book) {
        mBookDetail = book;
    }

    public BookLocation getCurrentBook() {
        return mCurrentBook;
    }

    public void setCurrentBook(BookLocation location) {
        mCurrentBook = location;
    }

    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    public void setScreenHeight(int height) {
        mScreenHeight = height;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setOrientationMode(OrientationMode mode) {
        mOrientationMode = mode;
    }

    public void setViewMode(ViewMode mode) {
        mViewMode = mode;
    }

    /**
     * Makes one page entry per page of the document, numbered from 1, for the current book.
     */
    public void setDocument(MuPDFCore document) {
        mDocument = document;
        mPages.clear();
        int count = document.countPages();
        for (int i = 0; i < count; i++) {
            PageData page = new PageData();
            page.setPageSequence(i + 1);
            page.setPageID(String.valueOf(i + 1));
            page.setPageDisplaySequence(String.valueOf(i + 1));
            if (mBookDetail != null) {
                page.setBookID(String.valueOf(mBookDetail.getId()));
            }
            mPages.add(page);
        }
    }

    public MuPDFCore getDocument() {
        return mDocument;
    }

    public ArrayList<PageData> getPages() {
        return mPages;
    }

    /**
     * index is 0-based.
     */
    public PageData getPage(int index) {
        return mPages.get(index);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
    }

    public int getPendingPageIndex() {
        return mPendingPageIndex;
    }

    public void setPendingPageIndex(int index) {
        mPendingPageIndex = index;
    }

    /**
     * The pager position of a 1-based page number, kept inside the page range.
     */
    public int toPagerPosition(int page) {
        int position = page - 1;
        if (position >= mPages.size()) {
            position = mPages.size() - 1;
        }
        return Math.max(position, 0);
    }

    public boolean isAnimatedScroll() {
        return mAnimatedScroll;
    }

    public void setReloadRequired(boolean reloadRequired) {
        mReloadRequired = reloadRequired;
    }

    public void setRunning(boolean running) {
        mRunning = running;
    }

    public void setClosing(boolean closing) {
        mClosing = closing;
    }

    public ArrayList<RoboExoPlayerView> getVideoViews() {
        return mVideoViews;
    }

    public void addPlayerView(RoboExoPlayerView view) {
        mVideoViews.add(view);
    }

    /**
     * Moves the reader to the page whose number is given as text; a text that is not a page
     * number of the book is ignored.
     */
    public void openPage(String pageNumber, boolean forceScroll, boolean animatedScroll) {
        if (TextUtils.isEmpty(pageNumber) || mPageChangeListener == null) {
            return;
        }
        int page;
        try {
            page = Integer.parseInt(pageNumber.trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (page < 1 || page > mPages.size()) {
            return;
        }
        mAnimatedScroll = animatedScroll;
        int oldPage = mCurrentPage;
        mCurrentPage = page;
        mPageChangeListener.onPageChanged(oldPage, page, forceScroll);
    }

    /**
     * Drops the open book, its document and everything tied to the reader screen.
     */
    public void release() {
        mReaderCallbacks = null;
        mPageChangeListener = null;
        mBookDetail = null;
        mCurrentBook = null;
        mDocument = null;
        mPages.clear();
        mVideoViews.clear();
        mCurrentPage = 1;
        mPendingPageIndex = -1;
        mAnimatedScroll = false;
    }
}
