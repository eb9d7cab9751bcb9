/*
 * Shows one tab button per Subject in a RecyclerView and highlights the tab at selectedPosition
 * with a colored text, an indicator bar and a bold font. A tap stores that subject's code, display
 * name, name and text color in shared preferences, records the tab as selected, and passes the
 * view and index to the SubjectTabListener. setSubjects must run before the list is laid out, and
 * setSelectedPosition is the call that redraws the highlight. The context is kept in a static
 * field that TabViewHolder also reads, so a holder can only be built after an adapter has been
 * constructed.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanenia.model.Subject;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.listeners.SubjectTabListener;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import java.util.ArrayList;

public class CourseTabAdapter extends RecyclerView.Adapter<CourseTabAdapter.TabViewHolder> {
    /**
     * Static so the nested static TabViewHolder can read it; each new adapter overwrites it.
     */
    static Context appContext;
    ArrayList<Subject> subjects;
    /**
     * Index of the highlighted tab; starts at the first tab.
     */
    int selectedPosition = 0;
    SubjectTabListener listener;

    public CourseTabAdapter(Context context, SubjectTabListener listener) {
        appContext = context;
        this.listener = listener;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so a refresh must follow if the
     * adapter is already attached.
     */
    public void setSubjects(ArrayList<Subject> subjects) {
        this.subjects = subjects;
    }

    @Override
    public CourseTabAdapter.TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.list_item_course_header_tab, parent, false);
        TabViewHolder viewHolder = new TabViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CourseTabAdapter.TabViewHolder holder, final int position) {
        // On tablets the text appearance is set first, so the color and font applied below
        // override its defaults. Below API 23 only the overload taking a Context exists.
        if (AppUtils.isTablet(appContext)) {
            if (Build.VERSION.SDK_INT < 23) {
                holder.tabButton.setTextAppearance(appContext, android.R.style.TextAppearance_Small);
            } else {
                holder.tabButton.setTextAppearance(android.R.style.TextAppearance_Small);
            }
        }

        // Both branches set the color, font and indicator, because holders are recycled and would
        // otherwise keep the look of the tab they last showed.
        if (selectedPosition == position) {
            holder.tabButton.setTextColor(appContext.getResources().getColor(AppResources.ResColor.robo_cur_subject_tab_selected_color));
            holder.indicator.setBackgroundColor(appContext.getResources().getColor(AppResources.ResColor.robo_cur_subject_tab_selected_color));
            AppUtils.applyFont(appContext, holder.tabButton, appContext.getString(AppResources.ResString.opensans_bold_3));

        } else {

            holder.tabButton.setTextColor(appContext.getResources().getColor(AppResources.ResColor.robo_cur_tab_non_selected_text_color));
            AppUtils.applyFont(appContext, holder.tabButton, appContext.getString(AppResources.ResString.opensans_regular_2));
            holder.indicator.setBackground(null);

        }
        // Underscores become spaces for display only: for example "Social_Science" shows as
        // "Social Science", while the preferences below still get the raw name.
        String displayName = "";
        if (subjects.get(position).getSubjectDisplayName().contains("_")) {
            displayName = subjects.get(position).getSubjectDisplayName().replace("_", " ");
        } else {
            displayName = subjects.get(position).getSubjectDisplayName();


        }
        holder.tabButton.setText(displayName);

        holder.tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is the one captured at bind time, so the subject saved is the one
                // this holder showed when it was last bound.
                SharedPrefs.putString2("pref_key_course_structure_subject_code", subjects.get(position).getSubjectCode(), appContext);
                SharedPrefs.putString2("pref_key_course_structure_subject_display_name", subjects.get(position).getSubjectDisplayName(), appContext);
                SharedPrefs.putString2("pref_key_course_structure_subject_name", subjects.get(position).getSubjectName(), appContext);
                SharedPrefs.putString2("pref_key_course_structure_subject_color", subjects.get(position).getSubjectTextColor(), appContext);
                // Only records the index; nothing rebinds here, so the highlight moves only when
                // setSelectedPosition or another rebind runs.
                selectedPosition = position;
                listener.onItemClick(view, position);

            }
        });
    }

    /**
     * Updates the highlight and rebinds every tab so that both the old and the new selection
     * redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Throws if setSubjects has not been called, since subjects starts null.
        return subjects.size();
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {

        View divider, indicator;
        Button tabButton;
        LinearLayout container;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabButton = (Button) itemView.findViewById(AppResources.ResId.btnCourse);
            indicator = itemView.findViewById(AppResources.ResId.indicator);
            divider = itemView.findViewById(AppResources.ResId.divider_vertical);
            container = (LinearLayout) itemView.findViewById(AppResources.ResId.mainContainer);
            // Gives every new button the regular font; onBindViewHolder then switches the selected
            // one to bold.
            AppUtils.applyFont(appContext, tabButton, appContext.getString(AppResources.ResString.opensans_regular_2));
        }
    }


}
