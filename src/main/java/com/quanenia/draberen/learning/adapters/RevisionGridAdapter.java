/*
 * Fills a dynamic grid with one card per downloaded video, showing its thumbnail, name, two
 * measured attributes with units, a view count and a download-state icon. getView reuses recycled
 * cells through a holder kept in the view's tag, and the holder's bind method writes the item into
 * the cell and wires its clicks. Thumbnail loading, playback and the options menu are all handed
 * to the RevisionActionListener; the adapter only decides when to call it.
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

import com.quanenia.model.DownloadedVideo;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.listeners.RevisionActionListener;
import lorritra.dynamicGrid.DynamicGridAdapter;
import lorritra.lorritra.AppUtils;

import java.util.ArrayList;

public class RevisionGridAdapter extends DynamicGridAdapter {
    /**
     * The same list passed to the superclass; getView reads items from this field.
     */
    ArrayList<DownloadedVideo> items;
    RevisionActionListener listener;
    int columns;
    Context context;

    public RevisionGridAdapter(Context context, ArrayList<DownloadedVideo> items, int columns, RevisionActionListener listener) {
        super(context, items, columns);
        this.context = context;
        this.columns = columns;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RevisionViewHolder holder;
        // A new cell is inflated and its holder stored as the tag, while a recycled cell returns
        // the holder from its tag, so the findViewById lookups happen once per cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(AppResources.ResLayout.list_item_revision_list, null);
            holder = new RevisionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RevisionViewHolder) convertView.getTag();
        }
        // Positions beyond the list are skipped, leaving a recycled cell with whatever it showed
        // before.
        if (items != null && items.size() > 0) {
            if (position < items.size()) {
                holder.bind(items.get(position));
            }

        }
        return convertView;
    }


    private class RevisionViewHolder {
        private ImageView image;
        private TextView txtMenuIcon;
        private TextView titleText;
        private TextView txtDuration;
        private TextView txtOfflineIndicator;
        private CardView mMainContainer;


        private RevisionViewHolder(View revisionView) {
            titleText = (TextView) revisionView.findViewById(AppResources.ResId.item_title);
            txtDuration = (TextView) revisionView.findViewById(AppResources.ResId.item_duration);
            image = (ImageView) revisionView.findViewById(AppResources.ResId.item_img);
            mMainContainer = (CardView) revisionView.findViewById(AppResources.ResId.revision_card);
            txtMenuIcon = (TextView) revisionView.findViewById(AppResources.ResId.txt_revision_menu);
            txtOfflineIndicator = (TextView) revisionView.findViewById(AppResources.ResId.txt_revision_offline_indicator);
        }

        /**
         * Every field and listener is rewritten on each call, since the cell may have shown
         * another video.
         */
        void bind(final DownloadedVideo item) {
            // status 1 shows the resume icon, status 2 the downloaded icon
            if (item.getDownloadStatus() == 1) {
                txtOfflineIndicator.setVisibility(View.VISIBLE);
                AppUtils.setIconText(context, txtOfflineIndicator, "\u01a3", context.getResources().getColor(AppResources.ResColor.video_download_resume_color), 0, -1);
            } else if (item.getDownloadStatus() == 2) {
                txtOfflineIndicator.setVisibility(View.VISIBLE);
                AppUtils.setIconText(context, txtOfflineIndicator, "\u01a0", context.getResources().getColor(AppResources.ResColor.video_download_compeleted_color), 0, -1);
            } else {
                // Any other status hides the indicator.
                txtOfflineIndicator.setVisibility(View.GONE);

            }
            AppUtils.setIconText(context, txtMenuIcon, "\u012f", Color.BLACK, 0, -1);
            // The listener loads the thumbnail from the stored path into the image view.
            listener.loadThumbnail(image, item.getThumbPath());
            titleText.setText(item.getSavedVideoName());
            // Joins both dimensions and the view count with " | ". Example: dimension2 "Length"
            // with 10 and "min", dimension3 "Size" with 25 and "MB", and an empty view count give
            // "Length: 10 min | Size: 25 MB | " followed by the count label formatted with "0".
            txtDuration.setText(item.getDimension2() + ": " + item.getDimension2Value() + " " + item.getDimension2Unit() + " | " + item.getDimension3() + ": " + item.getDimension3Value() + " " + item.getDimension3Unit() + " | " + String.format(context.getResources().getString(AppResources.ResString.video_view_count_label), TextUtils.isEmpty(item.getViewCount()) ? "0" : item.getViewCount()));
            mMainContainer.setClickable(true);
            txtMenuIcon.setClickable(true);
            // Tapping the card opens the video only when its status is 2; taps on cards with any
            // other status are ignored.
            mMainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getDownloadStatus() == 2)
                        listener.onVideoSelected(item);
                }
            });

            // The menu icon is passed as the anchor view for the options the listener shows.
            txtMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.showOptions(txtMenuIcon, item);
                }
            });
        }
    }
}
