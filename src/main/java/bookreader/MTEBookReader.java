package bookreader;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.artifex.model.BookConfig;

import java.io.File;

import bookreader.config.AppConfig;
import bookreader.model.BookLocation;
import bookreader.reader.ReaderActivity;
import bookreader.views.ControlledViewPager;

/**
 * The book reader screen: a page pager over the whole screen, with the cover thumbnail as the
 * mask that zooms in when the book opens and out when it closes.
 */
public class MTEBookReader extends ReaderActivity {

    private static MTEBookReader sRunningReader;

    private ControlledViewPager mViewPager;
    private ImageView mThumbnail;
    private int mPageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout topLevel = new FrameLayout(this);
        topLevel.setBackground(new ColorDrawable(Color.BLACK));
        mViewPager = new ControlledViewPager(this);
        mViewPager.setId(android.R.id.list);
        topLevel.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout maskFrame = new FrameLayout(this);
        mThumbnail = new ImageView(this);
        mThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        maskFrame.addView(mThumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        topLevel.addView(maskFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout maskFrameTwoPage = new LinearLayout(this);
        maskFrameTwoPage.setAlpha(0f);
        topLevel.addView(maskFrameTwoPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(topLevel);

        // The book's files lie in <rootPath>/<book folder>; markups fall back to it.
        String folder = getIntent().getStringExtra("BookFolderPath");
        AppConfig.getInstance().setCurrentBook(new BookLocation(getIntent().getStringExtra("rootPath"),
                folder == null ? null : new File(folder).getName()));
        sRunningReader = this;
        initViews(savedInstanceState, mViewPager, topLevel, mThumbnail, maskFrame, maskFrameTwoPage);
    }

    @Override
    public void setPageCount(int totalPageCount) {
        mPageCount = totalPageCount;
        setTitle(getString(com.quanenia.mtbookshelf.R.string.page_count, totalPageCount));
    }

    @Override
    public void onPagerReady() {
        isRunning = true;
    }

    @Override
    public ImageView createMaskView() {
        return mThumbnail;
    }

    @Override
    protected void onDestroy() {
        if (sRunningReader == this) {
            sRunningReader = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the glossary page that a glossary markup points to, from the book's folder.
     */
    public static void openGlossary(String url) {
        MTEBookReader reader = sRunningReader;
        if (reader == null || TextUtils.isEmpty(url)) {
            return;
        }
        File file = new File(BookConfig.getInstance().getBookFolderPath() + url);
        if (!file.exists()) {
            return;
        }
        WebView webView = new WebView(reader);
        webView.loadUrl("file://" + file.getAbsolutePath());
        new AlertDialog.Builder(reader).setView(webView).show();
    }
}
