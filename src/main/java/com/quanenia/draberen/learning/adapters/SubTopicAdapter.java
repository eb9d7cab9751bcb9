/*
 * Lists modules as rows with an "M" badge and a title of at most two lines, ending in an ellipsis
 * when longer. The row at mSelectedItemPosition gets a fixed background colour, and completed
 * modules get a green badge with white text. A tap reports the module to OnTopicSelectedListener:
 * on tablets every tap is reported, on phones only a tap on a row other than the selected one.
 * setItems and setSelectedPosition do not redraw, so the caller must refresh the list after using
 * them.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.Module;
import com.quanenia.draberen.AppResources;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class SubTopicAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    ArrayList<Module> items = null;
    OnTopicSelectedListener listener = null;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set or a row is tapped.
     */
    private int mSelectedItemPosition = -1;

    public SubTopicAdapter(Context context) {
        mContext = context;
    }


    public void setItems(ArrayList<Module> items) {
        this.items = items;
    }

    public void setListener(OnTopicSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only records the index; rows show the change after the caller refreshes or they are rebound.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedItemPosition = position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubTopic((SubTopicViewHolder) holder, position);
    }

    public SubTopicViewHolder createSubTopicViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.ResLayout.module_list, parent, false);
        return new SubTopicViewHolder(v);
    }

    /**
     * The badge's default background and colour are set again on every bind before the completed
     * check, so a recycled holder that last showed a completed module goes back to the plain
     * badge.
     */
    public void bindSubTopic(SubTopicViewHolder holder, final int position) {
        holder.titleText.setMaxLines(2);
        holder.titleText.setTextColor(mContext.getResources().getColor(AppResources.ResColor.course_structure_list_sub_topic_color));
        holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
        holder.titleText.setText(items.get(position).getModuleDisplayName());
        holder.titleText.setTextSize(15);
        holder.indicator.setText("M");
        holder.indicator.setBackground(mContext.getResources().getDrawable(AppResources.ResDrawable.circle_transparent_curriculam));
        holder.indicator.setTextColor(mContext.getResources().getColor(AppResources.ResColor.curriculam_tree_text_color));

        AppUtils.applyFont(mContext, holder.titleText, mContext.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(mContext, holder.indicator, mContext.getString(AppResources.ResString.opensans_regular_2));

        // The highlight uses a fixed hex colour; unselected rows are made transparent, which
        // clears a highlight left on a recycled view.
        if (mSelectedItemPosition == position) {
            holder.container.setBackgroundColor(Color.parseColor("#b6d8f2"));
        } else {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }

        if (items.get(position).isCompleted()) {
            holder.indicator.setBackground(mContext.getResources().getDrawable(AppResources.ResDrawable.circle_green_curriculam));
            holder.indicator.setTextColor(Color.WHITE);

        }
        // A tap updates mSelectedItemPosition but does not redraw, so the highlight moves only
        // when rows are rebound. On a phone with row 2 selected, tapping row 2 does nothing, while
        // tapping row 4 sets the selection to 4 and reports module 4. setListener must be called
        // before the first tap.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isTablet(mContext)) {
                    mSelectedItemPosition = position;
                    listener.onTopicSelected(items.get(position));
                } else {
                    if (mSelectedItemPosition != position) {
                        mSelectedItemPosition = position;
                        listener.onTopicSelected(items.get(position));
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setItems supplies a list, so the adapter can be attached before any data
        // arrives.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Receives the module of a tapped row under the tablet and phone rules described in the click
     * handler.
     */
    public interface OnTopicSelectedListener {
        void onTopicSelected(Module module);
    }

    /**
     * An inner (non-static) holder for the row's container, badge and title views; the container
     * receives the background colour and the click listener.
     */
    public class SubTopicViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView indicator, titleText;

        public SubTopicViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(AppResources.ResId.txtItem);
            container = (RelativeLayout) itemView.findViewById(AppResources.ResId.module_list_container);
            indicator = (TextView) itemView.findViewById(AppResources.ResId.txtIndicator);
        }
    }
}
