/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.MuPDFReaderView (MuPDF's native core is not public):
 * the pages of its adapter in a scrolling list. Like MuPDF's viewer it tells its subclass when
 * another page comes into view (onMoveToChild), when the user moves the document (onDocMotion)
 * and when a page is tapped (onHit, then onTapMainDocArea).
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class MuPDFReaderView extends ListView {

    private int mCurrent = -1;

    public MuPDFReaderView(Activity act) {
        super(act);
        setDividerHeight(0);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    onDocMotion();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem != mCurrent) {
                    mCurrent = firstVisibleItem;
                    onMoveToChild(firstVisibleItem);
                }
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHit(Hit.Nothing);
                onTapMainDocArea();
            }
        });
    }

    public void setDisplayedViewIndex(int i) {
        setSelection(i);
    }

    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    protected void onHit(Hit item) {
    }
}
