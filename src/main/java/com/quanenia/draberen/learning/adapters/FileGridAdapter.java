/*
 * Shows AnswerSheet entries as cells of a DynamicGridAdapter grid. A cell is inflated only when no
 * recycled view is passed in, and its views are cached in a GridItemHolder kept as the view's tag.
 * Each bind fills the cell from the sheet at that position: the image file's size and the image
 * itself, loaded with Glide with no disk cache and a cross-fade. When the sheet has no image path,
 * both are cleared so a recycled cell shows nothing stale.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.model.AnswerSheet;
import com.quanenia.draberen.AppResources.ResId;
import com.quanenia.draberen.AppResources.ResLayout;

import java.io.File;
import java.util.ArrayList;

import lorritra.dynamicGrid.DynamicGridAdapter;

public class FileGridAdapter extends DynamicGridAdapter {
    Context context;
    int columns = 0;
    ArrayList<AnswerSheet> items;

    public FileGridAdapter(Context context, ArrayList<AnswerSheet> items, int columns) {
        super(context, items, columns);
        this.context = context;
        this.columns = columns;
        // Keeps its own reference to the same list given to super; getView reads entries from it
        // by position.
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        // A null convertView means no view can be reused, so one is inflated and gets a new
        // holder. Otherwise the holder stored in its tag is reused.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(
                    ResLayout.list_item_dynamic_grid_subj_ans,
                    null);
            holder = new GridItemHolder(convertView);
            convertView.setTag(holder);

        }
        else
            holder = (GridItemHolder) convertView.getTag();
        holder.bind(this.items.get(position));
        return convertView;

    }

    private class GridItemHolder
    {
        private TextView titleText,tvFileSize;
        private ImageView image;
        private GridItemHolder(View view)
        {
            titleText = (TextView) view.findViewById(ResId.item_title);
            image=(ImageView)view.findViewById(ResId.item_img);
            tvFileSize = (TextView) view.findViewById(ResId.tv_file_size);
        }

        void bind(AnswerSheet item)
        {
            // The empty-path branch resets the size text and the image, because a recycled cell
            // may still show an earlier sheet.
            if (!TextUtils.isEmpty(item.getAnswersheetImagePath()))
            {
                File file = new File(item.getAnswersheetImagePath());
                // File.length() returns 0 for a missing file, so a bad path shows a zero size
                // instead of failing.
                tvFileSize.setText(Formatter.formatShortFileSize(context, file.length()));
                com.bumptech.glide.Glide.with(getContext()).load(item.getAnswersheetImagePath())
                        .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(image);
            }
            else
            {
                tvFileSize.setText("");
                // Clearing cancels any Glide load still pending for this ImageView, so a late load
                // can't fill a reused cell.
                com.bumptech.glide.Glide.with(getContext()).clear(image);
            }
            titleText.setText(item.getAnswersheetImageName());
        }
    }
}
