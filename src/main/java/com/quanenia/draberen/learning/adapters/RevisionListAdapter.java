/*
 * Fills a dynamic grid with lesson cards, each showing a thumbnail, a title, a line of
 * measurements and view count, an offline-download indicator and a menu icon. Views are recycled
 * through a holder stored in each view's tag. Loading the thumbnail and handling taps are both
 * left to the RevisionItemListener. The clickable flag set in the constructor decides whether a
 * card and its menu respond to taps.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.model.Lesson;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.listeners.RevisionItemListener;

import java.util.ArrayList;

import lorritra.dynamicGrid.DynamicGridAdapter;
import lorritra.lorritra.AppUtils;

public class RevisionListAdapter extends DynamicGridAdapter {
    ArrayList<Lesson> items;
    Context context;
    RevisionItemListener listener;
    boolean clickable;
    int columns;

    public RevisionListAdapter(Context context, ArrayList<Lesson> items, int columns, RevisionItemListener listener, boolean clickable) {
        super(context, items, columns);
        this.context = context;
        this.columns = columns;
        this.items = items;
        this.listener = listener;
        this.clickable = clickable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RevisionViewHolder holder;
        // A new view is inflated and given a holder only when no recycled view is offered; a
        // recycled view reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(AppResources.ResLayout.list_item_revision_list, null);
            holder = new RevisionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RevisionViewHolder) convertView.getTag();
        }
        // Binding happens only for positions inside items. For any other position the view is
        // returned as it is.
        if (items.size() > 0) {
            if (position < items.size()) {
                holder.bind(items.get(position));
            }
        }
        return convertView;
    }

    private class RevisionViewHolder {
        private ImageView image;
        private TextView titleText;
        private TextView txtDuration, txtMenuIcon, txtOfflineIndicatotIcon;
        private CardView mMainContainer;

        private RevisionViewHolder(View view) {
            titleText = (TextView) view.findViewById(AppResources.ResId.item_title);
            txtDuration = (TextView) view.findViewById(AppResources.ResId.item_duration);
            image = (ImageView) view.findViewById(AppResources.ResId.item_img);
            mMainContainer = (CardView) view.findViewById(AppResources.ResId.revision_card);
            txtMenuIcon = (TextView) view.findViewById(AppResources.ResId.txt_revision_menu);
            txtOfflineIndicatotIcon = (TextView) view.findViewById(AppResources.ResId.txt_revision_offline_indicator);
        }

        void bind(final Lesson lesson) {
            // The menu glyph is drawn as black icon text through AppUtils.setIconText.
            AppUtils.setIconText(context, txtMenuIcon, "\u012f", Color.BLACK, 0, -1);

            // Download status 1 shows the resumable icon, 2 the completed icon
            if (lesson.getDownloadStatus() == 1) {
                txtOfflineIndicatotIcon.setVisibility(View.VISIBLE);
                AppUtils.setIconText(context, txtOfflineIndicatotIcon, "\u01a3",
                        context.getResources().getColor(AppResources.ResColor.video_download_resume_color), 0, -1);
            } else if (lesson.getDownloadStatus() == 2) {
                txtOfflineIndicatotIcon.setVisibility(View.VISIBLE);
                AppUtils.setIconText(context, txtOfflineIndicatotIcon, "\u01a0",
                        context.getResources().getColor(AppResources.ResColor.video_download_compeleted_color), 0, -1);
            } else {
                // Any status other than 1 or 2 hides the indicator, which also clears an icon left
                // on a recycled view.
                txtOfflineIndicatotIcon.setVisibility(View.GONE);
            }

            AppUtils.setIconText(context, txtMenuIcon, "\u012f", Color.BLACK, 0, -1);
            // The image view and the lesson's thumbnail path go to the listener, which does the
            // actual loading.
            listener.onLoadThumbnail(image, lesson.getThumbPath());
            titleText.setText(lesson.getRevisionName());
            // Builds "name: value unit | name: value unit | " from dimensions 2 and 3, then adds
            // the view-count label. An empty view count is shown as "0", so values of Duration,
            // 10, min and no views start with "Duration: 10 min | ".
            txtDuration.setText(lesson.getDimension2() + ": " + lesson.getDimension2Value() + " " + lesson.getDimension2Unit() + " | " + lesson.getDimension3() + ": " + lesson.getDimension3Value() + " " + lesson.getDimension3Unit() + " | "+String.format(context.getResources().getString(AppResources.ResString.video_view_count_label),TextUtils.isEmpty(lesson.getViewCount())?"0":lesson.getViewCount()));
            // Each tap passes the bound lesson to the listener: a card tap goes to
            // onRevisionItemClick, and a menu tap goes to onRevisionOptionsClick along with the
            // menu view, which can serve as an anchor.
            if (clickable) {
                mMainContainer.setClickable(true);
                txtMenuIcon.setClickable(true);
                mMainContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onRevisionItemClick(lesson);
                    }
                });

                txtMenuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRevisionOptionsClick(txtMenuIcon,lesson);
                    }
                });

            } else {
                // Making the views non-clickable stops taps from reaching any listener left from
                // an earlier bind of the same recycled view.
                mMainContainer.setClickable(false);
                txtMenuIcon.setClickable(false);
            }
        }
    }

}
