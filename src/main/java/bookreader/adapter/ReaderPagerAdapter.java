package bookreader.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import bookreader.config.AppConfig;
import bookreader.page.PageView;

/**
 * One pager position per page of the open book. As the pager's page-change listener it keeps
 * AppConfig's current page and tells the reader when the page changes.
 */
public class ReaderPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final Activity mActivity;
    private final ViewPager mViewPager;
    private final ArrayList<PageView> mViews = new ArrayList<>();
    private int mCurrentOrientation;
    private int mNewOrientation;
    private int mStartPosition;

    public ReaderPagerAdapter(Activity activity, ViewPager viewPager) {
        mActivity = activity;
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return AppConfig.getInstance().getPages().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageView view = new PageView(mActivity, AppConfig.getInstance().getPage(position));
        container.addView(view);
        mViews.add(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageView view = (PageView) object;
        view.cancelLoad();
        container.removeView(view);
        mViews.remove(view);
    }

    /**
     * Pages are rebuilt after a refresh, so none keeps its old position.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setCurrentOrientation(int orientation) {
        mCurrentOrientation = orientation;
    }

    public void setNewOrientation(int orientation) {
        mNewOrientation = orientation;
    }

    /**
     * Rebuilds the pages, for example after the screen turned.
     */
    public void refresh() {
        mCurrentOrientation = mNewOrientation;
        notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return AppConfig.getInstance().getCurrentPage();
    }

    /**
     * The pager position of a 1-based page number.
     */
    public int getPositionForPage(int page) {
        return AppConfig.getInstance().toPagerPosition(page);
    }

    public void setStartPosition(int position) {
        mStartPosition = position;
    }

    public void destroy() {
        for (PageView view : mViews) {
            view.cancelLoad();
        }
        mViews.clear();
        mViewPager.setOnPageChangeListener(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The start position is where the reader opened the book, so no page change is reported.
     */
    @Override
    public void onPageSelected(int position) {
        int oldPage = AppConfig.getInstance().getCurrentPage();
        int newPage = position + 1;
        AppConfig.getInstance().setPendingPageIndex(-1);
        if (position == mStartPosition && oldPage == newPage) {
            return;
        }
        AppConfig.getInstance().setCurrentPage(newPage);
        if (oldPage != newPage && mActivity instanceof bookreader.listeners.PageChangeListener) {
            ((bookreader.listeners.PageChangeListener) mActivity).onPageChanged(oldPage, newPage, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
