/*
 * Shows a list of chapters, each row with an indicator, a title and a checkbox, and tracks which
 * chapters are picked. Selected row positions live in SelectableAdapter's sparse array, while
 * selectedChapters holds the matching Chapter objects and is updated inside bindChapter, so it
 * changes only when a row is bound. Taps on the row or its checkbox are passed to the
 * ChapterClickListener as a position; a toggleSelection call then marks the row changed, and the
 * rebind shows the new state and adjusts selectedChapters. setChapters supplies the list before
 * rows are bound; an unset list just gives a count of zero.
 */
package com.quanenia.roboassessment.testomania.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
 * This class is used to display chapter list with Checkbox.
 */

public class ChapterListAdapter extends
        SelectableAdapter<ChapterListAdapter.ChapterViewHolder> {

    private Context mContext;
    /**
     * Receives row taps, checkbox taps and long presses, each as an adapter position; when it is
     * null the holder ignores row clicks and long presses.
     */
    private ChapterClickListener clickListener;
    private ArrayList<Chapter> mArrayList;
    /**
     * Public and changed during binding: a chapter enters when its row binds as selected and
     * leaves when its row binds as unselected, matched by chapter code with case ignored.
     */
    public ArrayList<Chapter> selectedChapters = new ArrayList<>();

    /**
     * This a constructor which initialize ctx and clickListener.
     */
    public ChapterListAdapter(Context context, ChapterClickListener clickListener) {
        mContext = context;
        this.clickListener = clickListener;
    }

    /**
     * This method is used to set Chapter list.
     * @param chapterlist ChapterList
     */
    public void setChapters(ArrayList<Chapter> chapterlist) {
        // The caller's list is kept by reference, not copied, and no refresh is triggered, so the
        // caller must notify the adapter after setting or changing it.
        mArrayList = chapterlist;

    }

    /**
     * This method is used to clear All selection from list.
     */
    public void resetSelection() {
        // Clearing the position selection also empties selectedChapters, including rows that are
        // not bound again.
        clearSelections();
        selectedChapters.clear();
       notifyDataSetChanged();
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createChapterViewHolder(viewGroup, i);
    }

    /**
     * This method is used to create viewHolder for adapter.
     * @param viewGroup Parent ViewGroup
     * @param i view type
     * @return ChapterViewHolder
     */
    public ChapterViewHolder createChapterViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with no parent, so the layout params written on the XML root are not
        // attached to the view.
        View viewItem = LayoutInflater.from(viewGroup.getContext())
                .inflate(AppResources.Layout.list_item_testo_chapter_list,
                        null);
        return new ChapterViewHolder(viewItem, clickListener);

    }

    @Override
    public void onBindViewHolder(ChapterViewHolder rowViewHolder, int rowPosition) {
        bindChapter(rowViewHolder, rowPosition);
    }

    /**
     * This method is used to bind view holder.
     * @param bindChapter ChapterViewHolder
     * @param rowPosition int
     */
    public void bindChapter(final ChapterViewHolder bindChapter, final int rowPosition) {
        // Every row gets the same fixed indicator text and styling, and the title font is applied
        // again on each bind.
        bindChapter.indicator.setText("C");
        bindChapter.indicator.setBackground(mContext.getResources().getDrawable(AppResources.Drawable2.circle_transprent_curruculam_dark));
        bindChapter.indicator.setTextColor(mContext.getResources().getColor(AppResources.Color2.curriculam_tree_text_dark_color));
        AppUtils.applyFont(mContext, bindChapter.title, mContext.getResources().getString(AppResources.Strings.opensans_regular_2));
        bindChapter.title.setText(mArrayList.get(rowPosition).getChapterDisplayName().toString());
        // Both the checkbox and the background come from this position's selection state, so a
        // recycled row drops whatever look it showed before.
        bindChapter.checkBox.setChecked(isSelected(rowPosition));
        bindChapter.container.setBackgroundColor(isSelected(rowPosition) ? ContextCompat.getColor(mContext, AppResources.Color2.all_selection_color) : ContextCompat.getColor(mContext, AppResources.Color2.transparent_bg));
        // The checkbox reports the position captured at bind time, while a row tap reports
        // getAdapterPosition at click time; the checkbox flips its own state when tapped, and the
        // next bind resets it from isSelected.
        bindChapter.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onChapterClick(rowPosition);
            }
        });
        // Keep selectedChapters in sync with the selection state of this row
        if (isSelected(rowPosition)) {
            // Example: with chapters A and B already in the list and row 2 (chapter C) bound as
            // selected, the loop finds no matching code and C is appended; binding row 0 again
            // adds nothing because A's code matches.
            if (selectedChapters.size() > 0) {
                boolean checked = false;
                for (int i = 0; i < selectedChapters.size(); i++) {
                    if (selectedChapters.get(i).getChapterCode().equalsIgnoreCase(mArrayList.get(rowPosition).getChapterCode())) {
                        checked = true;
                    }

                }
                if (!checked) {
                    selectedChapters.add(mArrayList.get(rowPosition));

                }
            } else {
                selectedChapters.add(mArrayList.get(rowPosition));
            }
        } else {
            // When the row binds unselected, entries whose code equals this chapter's code,
            // ignoring case, are removed; unchecking chapter A and rebinding its row takes A out
            // of the list.
            if (selectedChapters.size() > 0) {
                for (int i = 0; i < selectedChapters.size(); i++) {
                    if (selectedChapters.get(i).getChapterCode().equalsIgnoreCase(mArrayList.get(rowPosition).getChapterCode())) {
                        selectedChapters.remove(i);
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so the adapter can be attached before
        // setChapters is called.
        if (mArrayList != null && mArrayList.size() > 0) {
            return mArrayList.size();
        } else {
            return 0;
        }
    }

    /*This view Holder class is used to create viewholder*/
    public class ChapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.
            OnLongClickListener {
        public TextView title;
        public TextView indicator;
        public CheckBox checkBox;
        private ChapterClickListener listener;
        public RelativeLayout container;

        public ChapterViewHolder(View viewLeave, ChapterClickListener listener) {
            super(viewLeave);
            this.listener = listener;
            container = (RelativeLayout) viewLeave.findViewById(AppResources.Id.testo_chapter_list_container);
            title = (TextView) viewLeave.findViewById(
                    AppResources.Id.txtTestoChapter);
            indicator = (TextView) viewLeave.findViewById(
                    AppResources.Id.txtTestoIndicator);
            checkBox = (CheckBox) viewLeave.findViewById(
                    AppResources.Id.chkEnable);
            // The whole row view is the click and long-click target; the checkbox has its own
            // listener, set in bindChapter.
            viewLeave.setOnClickListener(this);
            viewLeave.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onChapterClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                // The listener's return value decides whether the long press is consumed; with no
                // listener, false leaves it for other handlers.
                return listener.onChapterLongClick(getAdapterPosition());
            }
            return false;
        }
    }

}
