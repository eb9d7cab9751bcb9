/*
 * Renders a numbered tile for every question in the QuestionStore singleton and lets the user pick
 * one. The constructor flag perQuestionMode picks one of two layouts and one of two styling paths.
 * Each path shows the question's state in a fixed priority: marked for review, then skipped, then
 * submitted, then unanswered. When selectionEnabled is set, a tap moves selectedPosition, rebinds
 * every tile and reports the new and previous positions to the TestSelectionListener. Only the
 * grid styling draws the selected tile differently.
 */
package com.quanenia.roboassessment.test.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.data.QuestionStore;
import com.quanenia.model.Question;
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.listener.TestSelectionListener;

import lorritra.lorritra.AppUtils;

public class QuestionGridAdapter extends RecyclerView.Adapter<QuestionGridAdapter.QuestionViewHolder> {

    Context context;
    TestSelectionListener listener;
    boolean perQuestionMode;
    boolean selectionEnabled;
    /**
     * Index of the highlighted question. Starting at 0 marks the first tile as selected before any
     * tap, and only the grid styling reads it.
     */
    int selectedPosition = 0;

    public QuestionGridAdapter(Context context, TestSelectionListener listener, boolean perQuestionMode,
                               boolean selectionEnabled) {
        this.context = context;
        this.perQuestionMode = perQuestionMode;
        this.listener = listener;
        this.selectionEnabled = selectionEnabled;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view;
        // Both layouts use the same holder, which looks up the ids of both layouts, so each
        // styling path below uses only the views of its own layout.
        if (perQuestionMode)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.Layout.per_question_template, parent, false);
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.Layout.list_item_question_no, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {
        // Reads the same store list that getItemCount sizes, so position stays a valid index as
        // long as that list is not changed without a refresh.
        final Question qData = QuestionStore.getInstance().getQuestionList().get(position);

        if (perQuestionMode) {
            holder.mTvQuestionText.setText(String.valueOf(position + 1));
            // The icon and text colour are reset first because holders are recycled. A tile that
            // falls through every check below, such as an answered question that is not flagged,
            // would otherwise keep the previous question's look.
            AppUtils.setIconText(context, holder.mTvQuestionIcon, "\u010e", Color.parseColor("#C1C1C1"), 0, -1.0F);
            holder.mTvQuestionText.setTextColor(Color.BLACK);
            // The checks run in priority order, so a question that is both flagged and submitted
            // shows the review icon.
            if (qData.getIsMarkForReview()) {
                AppUtils.setIconText(context, holder.mTvQuestionIcon, "\u00c3", Color.parseColor("#FF8F00"), 0, -1.0F);
                holder.mTvQuestionText.setTextColor(Color.WHITE);
            } else if (qData.getIsSkip()) {
                AppUtils.setIconText(context, holder.mTvQuestionIcon, "\u0100", Color.parseColor("#C42B27"), 0, -1.0F);
                holder.mTvQuestionText.setTextColor(Color.WHITE);
            } else if (qData.getIsSubmit()) {
                AppUtils.setIconText(context, holder.mTvQuestionIcon, "\u00f6", Color.parseColor("#63B246"), 0, -1.0F);
                holder.mTvQuestionText.setTextColor(Color.WHITE);

            } else if (!qData.getIsSkip() && !qData.getIsSubmit() && TextUtils
                    .isEmpty(qData.getUserSelectedOption())) {
                AppUtils.setIconText(context, holder.mTvQuestionIcon, "\u010e", Color.parseColor("#C1C1C1"), 0, -1.0F);
                holder.mTvQuestionText.setTextColor(Color.BLACK);
            } else if (!TextUtils.isEmpty(qData.getUserSelectedOption())) {
                if (qData.getIsMarkForReview()) {
                    AppUtils.setIconText(context, holder.mTvQuestionIcon, "\u00c3", Color.parseColor("#63B246"), 0, -1.0F);
                    holder.mTvQuestionText.setTextColor(Color.WHITE);
                }
            }
            // In this layout the number text gets its own listener with the same effect as the
            // item listener below, so a tap on either one moves the selection.
            holder.mTvQuestionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionEnabled) {
                        // The old position is saved before it is overwritten so the listener
                        // learns both. For example, tapping the fourth tile while the first is
                        // selected sets selectedPosition to 3 and calls onQuestionSelected(3, 0).
                        int prevPos = selectedPosition;
                        selectedPosition = position;
                        // A full rebind, rather than two item updates, refreshes both the old and
                        // the new selected tile.
                        QuestionGridAdapter.this.notifyDataSetChanged();
                        listener.onQuestionSelected(position, prevPos);
                    }
                }
            });
        } else {
            // The number colour and background are reset before the state checks for the same
            // recycling reason as the icon above.
            holder.getQuestionNumberView().setTextColor(context.getResources().getColor(AppResources.Color2.test_display_question_text_color));
            holder.getQuestionNumberView().setBackground(null);
            holder.getQuestionNumberView().setText(String.valueOf(position + 1));

            if (qData.getIsMarkForReview()) {
                // Each state first sets its solid background and then swaps in the selected
                // variant when this tile is the selected one.
                holder.getQuestionNumberView().setBackground(context.getResources().getDrawable(AppResources.Drawable2.circle_solid_mark_for_review_bg));
                if (selectedPosition == position) {
                    holder.getQuestionNumberView().setBackground(context.getResources().getDrawable(AppResources.Drawable2.circle_selected_mark_for_review_bg));
                }
                holder.getQuestionNumberView().setTextColor(context.getResources().getColor(AppResources.Color2.white));

            } else if (qData.getIsSkip()) {
                holder.getQuestionNumberView().setBackground(context.getResources().getDrawable(AppResources.Drawable2.circle_solid_grey_bg));
                // For example, with selectedPosition 2, a skipped question at position 2 gets
                // circle_test_skipped_selected_bg instead of the grey circle, with white text.
                if (selectedPosition == position) {
                    holder.getQuestionNumberView().setBackground(context.getResources().getDrawable(AppResources.Drawable2.circle_test_skipped_selected_bg));
                }
                holder.getQuestionNumberView().setTextColor(context.getResources().getColor(AppResources.Color2.white));
            } else if (qData.getIsSubmit()) {
                holder.getQuestionNumberView().setBackground(context.getResources().getDrawable(AppResources.Drawable2.circle_solid_green_bg));
                if (selectedPosition == position) {
                    holder.getQuestionNumberView().setBackground(context.getResources().getDrawable(AppResources.Drawable2.circle_test_submit_selected_bg));
                }
                holder.getQuestionNumberView().setTextColor(context.getResources().getColor(AppResources.Color2.test_display_text_color));

            } else if (!qData.getIsSkip() && !qData.getIsSubmit() && TextUtils
                    .isEmpty(qData.getUserSelectedOption())) {
                // Unanswered tiles have no background unless they are selected.
                holder.getQuestionNumberView().setTextColor(context.getResources().getColor(AppResources.Color2.test_display_question_text_color));
                holder.getQuestionNumberView().setBackground(null);
                if (selectedPosition == position) {
                    holder.getQuestionNumberView().setBackground(context.getResources().getDrawable(AppResources.Drawable2.circle_test_selected));
                }
            } else if (selectedPosition == position) {
                holder.getQuestionNumberView().setBackground(
                        context.getResources().getDrawable(AppResources.Drawable2.circle_test_selected));
                holder.getQuestionNumberView().setTextColor(context.getResources().getColor(AppResources.Color2.test_display_question_text_color));
            }
        }

        // Set in both modes. The listener captures the position from this bind, and each later
        // full rebind replaces it.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionEnabled) {
                    int prevPos = selectedPosition;
                    selectedPosition = position;
                    QuestionGridAdapter.this.notifyDataSetChanged();
                    listener.onQuestionSelected(position, prevPos);
                }
            }
        });

    }

    public void setSelectedPosition(int position) {
        // Does not notify the adapter, so the caller must refresh it before the new highlight
        // shows.
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null store list counts as no questions.
        if (QuestionStore.getInstance().getQuestionList() != null)
            return QuestionStore.getInstance().getQuestionList().size();
        else
            return 0;
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stored so that onBindViewHolder can attach the tap listener through getItemView.
         */
        View itemView;
        private final TextView tvQuestionNo;
        private final TextView mTvQuestionIcon;
        private final TextView mTvQuestionText;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            tvQuestionNo = itemView.findViewById(
                    AppResources.Id.txtQuestionNo);
            mTvQuestionIcon = itemView.findViewById(AppResources.Id.question_template_icon);
            mTvQuestionText = itemView.findViewById(AppResources.Id.question_template_text);
            this.itemView = itemView;
        }

        private TextView getQuestionNumberView() {
            return tvQuestionNo;
        }

        private View getItemView() {
            return itemView;
        }
    }

}
