/*
 * Shows a row of schedule days as date cells, each with a day name, a day number, an optional
 * month label and a dot for days that have a lecture. One cell is highlighted: the index in
 * selectedPosition starts at 0, a tap on a cell moves it, and setSelectedPosition moves it from
 * outside. A tap redraws every row and then sends the tapped day's date to
 * LectureClickListener.onDateSelected. setItems must be called before the list is laid out,
 * because getItemCount reads items with no null check.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.learning.schedule.ScheduleDay;
import com.quanenia.draberen.listeners.LectureClickListener;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class CalendarDateAdapter extends RecyclerView.Adapter
{
    ArrayList<ScheduleDay> items;
    Context context;
    LectureClickListener listener;
    /**
     * Index of the highlighted cell. It starts at 0, so the first day is highlighted until a tap
     * or setSelectedPosition changes it.
     */
    int selectedPosition = 0;

    public CalendarDateAdapter(Context context, LectureClickListener listener)
    {
        this.context = context;
        this.listener = listener;
    }
    /**
     * Only stores the list reference and does not call notifyDataSetChanged, so the caller must
     * refresh the view after replacing items.
     */
    public void setItems(ArrayList<ScheduleDay> items)
    {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindDate((DateViewHolder) holder, position);
    }

    public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType)
    {
        final View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.month_selector_list_item, parent, false);

        return new DateViewHolder(v);
    }

    /**
     * Each branch below sets visibility, background and colour in both of its cases, so a recycled
     * holder never keeps the dot, highlight or month label of the day it showed before.
     */
    public void bindDate(DateViewHolder holder, final int position)
    {
        final ScheduleDay item = items.get(position);


        AppUtils.applyFont(context, holder.getDateView(), context.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(context, holder.getDaysView(), context.getString(AppResources.ResString.opensans_regular_2));

        // A non-empty lecture string marks a scheduled day. The dot's drawable then depends on
        // isCompleted: the completed background if done, the planned background otherwise.
        if (!TextUtils.isEmpty(item.getLectureScheduled()))
        {
            holder.dotImage.setVisibility(View.VISIBLE);
            if (item.isCompleted())
            {
                holder.dotImage.setImageDrawable(context.getResources().getDrawable(AppResources.ResDrawable.round_background_completed));
            } else
                {
                holder.dotImage.setImageDrawable(context.getResources().getDrawable(AppResources.ResDrawable.round_background_planned));
            }
        } else
            {
            holder.dotImage.setVisibility(View.GONE);
        }

        // In the selected cell the date circle uses the same tests as the dot. With no lecture it
        // gets the plain selector background; a completed lecture gets the solid red circle; a
        // pending one gets the planned circle.
        if(selectedPosition == position)
        {
            holder.getRootView().setBackgroundColor(Color.WHITE);
            if(TextUtils.isEmpty(item.getLectureScheduled()))
                holder.getDateView().setBackground(context.getResources().getDrawable(AppResources.ResDrawable.bg_calendar_selector));
            else
            {
                if(item.isCompleted())
                    holder.getDateView().setBackground(context.getResources().getDrawable(AppResources.ResDrawable.circle_solid_red_bg));
                else
                    holder.getDateView().setBackground(context.getResources().getDrawable(AppResources.ResDrawable.circle_solid_planned_bg));

            }

            holder.getDateView().setTextColor(Color.WHITE);
        } else
        {
            holder.getDateView().setTextColor(context.getResources().getColor(AppResources.ResColor.landing_date_text_color));
            // Clears any highlight circle left on a recycled view by an earlier selected bind.
            holder.getDateView().setBackground(null);
            holder.getRootView().setBackgroundColor(context.getResources().getColor(AppResources.ResColor.landingpage_selected_date_lable_color));
        }
        holder.getDaysView().setText(item.getDayName());
        holder.getDateView().setText(String.valueOf(item.getDay()));
        // The month label is hidden entirely when the day carries no month name, so it takes no
        // space in the cell.
        if (TextUtils.isEmpty(item.getMonthName()))
        {
            holder.getMonthView().setVisibility(View.GONE);
        } else
            {
            holder.getMonthView().setVisibility(View.VISIBLE);
            holder.getMonthView().setText(item.getMonthName());
        }

        // The listener keeps the position from bind time. Tapping cell 3 while cell 0 is selected
        // sets selectedPosition to 3 and calls notifyDataSetChanged, which rebinds both cells so
        // the old highlight is cleared, and then reports day 3's getDayMonthYear.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onDateSelected(items.get(selectedPosition).getDayMonthYear());
            }
        });
    }


    /**
     * Moves the highlight from code and redraws every row. Unlike a tap, it does not call the
     * listener.
     */
    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the cell's child views once per inflated view. container is the item root and
     * carries both the row background and the click listener.
     */
    public static class DateViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDays;
        private final TextView tvDate;
        private final TextView tvMonth;
        View divider;
        ImageView dotImage;
        View container;

        public DateViewHolder(View view) {
            super(view);
            this.tvDays = (TextView) view.findViewById(AppResources.ResId.tvdays);
            this.tvDate = (TextView) view.findViewById(AppResources.ResId.tvdate);
            this.tvMonth = (TextView) view.findViewById(AppResources.ResId.tvmonth);
            divider = view.findViewById(AppResources.ResId.txtDivider);
            dotImage = (ImageView) view.findViewById(AppResources.ResId.img_dot);
            container = view;
        }
        private TextView getDaysView() {
            return tvDays;
        }
        private TextView getDateView() {
            return tvDate;
        }
        private TextView getMonthView() {
            return tvMonth;
        }
        private View getRootView() {
            return container;
        }
    }
}
