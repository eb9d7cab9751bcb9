/*
 * Shows a read-only list of chapters using the same row layout as the selectable chapter list,
 * with the checkbox hidden and no click handling. The owner creates it with a Context and supplies
 * the chapters through setChapters. RecyclerView then creates and binds SimpleChapterViewHolder
 * rows from that list.
 */
package com.quanenia.roboassessment.testomania.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.Chapter;
import com.quanenia.roboassessment.AppResources;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

/**
 * This class is used to display chapterList.
 */

public class SimpleChapterListAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private ArrayList<Chapter> mArrayList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChapterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw adapter type hands back a plain ViewHolder; the cast holds because every holder
        // comes from createChapterViewHolder.
        bindChapter((SimpleChapterViewHolder) holder, position);
    }

    public SimpleChapterListAdapter(Context context) {
        mContext = context;
    }

    public void setChapters(ArrayList<Chapter> chapterlist) {
        // Stored by reference without a refresh, and getItemCount reads it without a null check,
        // so this must be called before the RecyclerView first asks for the count.
        mArrayList = chapterlist;

    }


    /**
     * This method is used to create viewHolder for adapter.
     * @param parent Parent ViewGroup
     * @param viewType view type
     * @return SimpleChapterViewHolder
     */
    public SimpleChapterViewHolder createChapterViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the root's layout params from the
        // XML; RecyclerView attaches the view itself.
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.Layout.list_item_testo_chapter_list,
                        parent, false);
        return new SimpleChapterViewHolder(viewItem);

    }

    /**
     * This method is used to bind viewHolder.
     * @param bindChapter SimpleChapterViewHolder
     * @param rowPosition int
     */

    public void bindChapter(final SimpleChapterViewHolder bindChapter, final int rowPosition) {
        bindChapter.indicator.setText("C");
        bindChapter.indicator.setBackground(mContext.getResources().getDrawable(AppResources.Drawable2.circle_transprent_curruculam_dark));
        bindChapter.indicator.setTextColor(mContext.getResources().getColor(AppResources.Color2.curriculam_tree_text_dark_color));
        AppUtils.applyFont(mContext, bindChapter.title, mContext.getResources().getString(AppResources.Strings.opensans_regular_2));
        bindChapter.title.setText(mArrayList.get(rowPosition).getChapterDisplayName().toString());
        // The checkbox from the shared layout is set to GONE so it takes no space; the indicator
        // and title are styled the same way as in the selectable list.
        bindChapter.checkBox.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    /**
     * This SimpleChapterViewHolder class is used to create the viewHolder.
     */
    public class SimpleChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView indicator;
        public CheckBox checkBox;
        public RelativeLayout container;

        public SimpleChapterViewHolder(View viewLeave) {
            super(viewLeave);
            container = (RelativeLayout) viewLeave.findViewById(AppResources.Id.testo_chapter_list_container);
            title = (TextView) viewLeave.findViewById(
                    AppResources.Id.txtTestoChapter);
            indicator = (TextView) viewLeave.findViewById(
                    AppResources.Id.txtTestoIndicator);
            checkBox = (CheckBox) viewLeave.findViewById(
                    AppResources.Id.chkEnable);
        }
    }
}
