package com.quanenia.roboassessment.dynamicTest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.model.Question;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.listener.HelpOverlayListener;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

/**
 * The section strip of a test: one tab per section (each a Question carrying the section's name
 * and the number of its first question); the selected one is highlighted and a tap reports the
 * section and its position. The OMR sheet's strip uses the smaller text.
 */
public class SubjectTabAdapter extends RecyclerView.Adapter<SubjectTabAdapter.TabViewHolder> {
    private final Context context;
    private final HelpOverlayListener listener;
    private final boolean isOmr;
    private ArrayList<Question> sections = new ArrayList<>();
    private int selectedPosition = 0;

    public SubjectTabAdapter(Context context, HelpOverlayListener listener, boolean isOmr) {
        this.context = context;
        this.listener = listener;
        this.isOmr = isOmr;
    }

    public void setQuestions(ArrayList<Question> sections) {
        this.sections = sections == null ? new ArrayList<Question>() : sections;
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subject_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        final Question section = sections.get(position);
        final int pos = position;
        holder.title.setText(section.getSectionName());
        holder.title.setTextSize(isOmr ? 12f : 14f);
        AppUtils.applyFont(context, holder.title, context.getString(position == selectedPosition ? R.string.opensans_bold_3 : R.string.opensans_regular_2));
        holder.title.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.subject_tab_selected_color : R.color.subject_tab_color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionSelected(section, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TabViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtSubjectTab);
        }
    }
}
