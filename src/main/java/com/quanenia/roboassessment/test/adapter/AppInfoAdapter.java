/*
 * Shows installed-app entries in a RecyclerView. setApps supplies the list and triggers a full
 * rebind, onCreateViewHolder inflates one row per entry, and onBindViewHolder fills each row with
 * the app's icon, label, package name and size taken from the PackageManager. Until setApps is
 * called the list is absent, which getItemCount reports as zero rows.
 */
package com.quanenia.roboassessment.test.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.quanenia.model.RunningAppInfo;
import com.quanenia.roboassessment.AppResources;

import lorritra.lorritra.AppUtils;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.AppInfoViewHolder> {

    Context context;
    /**
     * Null until setApps is called. The adapter keeps the caller's list object itself, so later
     * changes to that list show only after another notify call.
     */
    ArrayList<RunningAppInfo> apps;

    public AppInfoAdapter(Context context) {
        this.context = context;
    }

    public void setApps(ArrayList<RunningAppInfo> apps) {
        this.apps = apps;
        this.notifyDataSetChanged();
    }

    @Override
    public AppInfoViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.Layout.background_appinfo_item, parent, false);
        return new AppInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppInfoViewHolder holder, int position) {

        RunningAppInfo app = apps.get(position);
        // The style is chosen on every bind: tablets get the small text appearance and other
        // devices the medium one.
        if (AppUtils.isTablet(context)) {
            AppUtils.setTextAppearance(context, holder.mTitleTextView, android.R.style.TextAppearance_Small);
        } else {
            AppUtils.setTextAppearance(context, holder.mTitleTextView, android.R.style.TextAppearance_Medium);
        }
        Drawable img = context.getPackageManager().getApplicationIcon(
                apps.get(position).getAppInfo());
        holder.mIv.setBackgroundDrawable(img);
        holder.mTitleTextView.setText(context.getPackageManager().getApplicationLabel(
                apps.get(position).getAppInfo()));
        // Joins the package name and the size with " | ", so a size of 2048 shows as "<package> |
        // 2048".
        holder.mSubTtileTextView.setText(apps.get(position).getAppInfo().packageName + " | " + apps.get(position).getSize());
    }

    @Override
    public int getItemCount() {
        // Returning zero while apps is null keeps RecyclerView from binding any row before setApps
        // has run.
        return apps == null ? 0 : apps.size();
    }

    static class AppInfoViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleTextView;
        private final TextView mSubTtileTextView;
        private final ImageView mIv;
        public AppInfoViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(AppResources.Id.title);
            mSubTtileTextView = itemView.findViewById(AppResources.Id.subtitle);
            mIv = itemView.findViewById(AppResources.Id.iv_icon);
        }
    }
}
