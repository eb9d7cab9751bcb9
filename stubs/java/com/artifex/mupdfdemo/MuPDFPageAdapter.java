/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.MuPDFPageAdapter (MuPDF's native core is not
 * public): one view per page of the document, the page drawn by MuPDFCore.drawPage at the width
 * of the list that shows it.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class MuPDFPageAdapter extends BaseAdapter {

    private final Context mContext;
    private final MuPDFCore mCore;

    public MuPDFPageAdapter(Context c, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
        mContext = c;
        mCore = core;
    }

    @Override
    public int getCount() {
        return mCore.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView pageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        pageView.setAdjustViewBounds(true);
        int width = parent.getWidth() > 0 ? parent.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
        PointF size = mCore.getPageSize(position);
        int height = Math.max(1, Math.round(width * size.y / size.x));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCore.drawPage(bitmap, position, width, height, 0, 0, width, height);
        pageView.setImageBitmap(bitmap);
        return pageView;
    }
}
