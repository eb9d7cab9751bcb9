/*
 * Shows lecture schedules as RecyclerView cards, one per LectureSchedule. setData supplies the
 * list and a screen type, and each bind fills in the title and subject. On any screen type other
 * than "Home", a bind also fills in the teacher, time range and location and shows or hides a
 * cancelled marker. Text colors, margins and backgrounds follow the cancel flag, the device size,
 * the fullWidth flag and the lesson plan code. A legend view is tinted by comparing the calendar
 * date kept in shared preferences with today, and tapping a card hands its schedule to the
 * ProgressCallback.
 */
package com.quanenia.draberen;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.LectureSchedule;
import com.quanenia.model.LessonPlan;
import com.quanenia.draberen.listeners.ProgressCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

@SuppressWarnings("ResourceType")
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
    Context context;
    ProgressCallback listener;
    ArrayList<LectureSchedule> items;
    String screenType;

    /**
     * Only read on tablets, where true makes a card fill the parent's height and use 10-pixel
     * margins on every side.
     */
    Boolean fullWidth = false;

    /**
     * The list starts null, so setData must run before the RecyclerView asks for a count or binds
     * a row.
     */
    public ScheduleAdapter(Context context, ProgressCallback listener, boolean fullWidth) {
        this.context = context;
        this.listener = listener;
        this.fullWidth = fullWidth;
    }

    /**
     * Replaces the list and screen type together and redraws every row; a type equal to "Home" in
     * any letter case gives the compact card without teacher, time and location.
     */
    public void setData(ArrayList<LectureSchedule> items, String type) {
        this.items = items;
        this.screenType = type;
        notifyDataSetChanged();
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {

        bind(holder, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * bind uses title, subject, teacher, legend, container and the location container on every
     * row, and location, time and cancelled on non-Home screens, so each layout used must contain
     * those ids.
     */
    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        TextView title, subject, teacher, location, time,cancelled;
        View legend;
        LinearLayout container;
        RelativeLayout locationContainer;

        public ScheduleViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(AppResources.ResId.txtTitle);
            subject = (TextView) v.findViewById(AppResources.ResId.txtSubject);
            teacher = (TextView) v.findViewById(AppResources.ResId.txtTeacher);
            location = (TextView) v.findViewById(AppResources.ResId.txtLocation);
            time = (TextView) v.findViewById(AppResources.ResId.txtTime);
            legend = v.findViewById(AppResources.ResId.legend_color);
            container = (LinearLayout) v.findViewById(AppResources.ResId.mainContainer);
            locationContainer = (RelativeLayout) v.findViewById(AppResources.ResId.locationContainer);
            cancelled = (TextView) v.findViewById(AppResources.ResId.txt_cancelled);
        }

        private TextView getTitle() {
            return title;
        }

        private TextView getSubject() {
            return subject;
        }

        private TextView getTeacher() {
            return teacher;
        }

        private TextView getLocation() {
            return location;
        }

        private TextView getTime() {
            return time;
        }

        private LinearLayout getContainer() {
            return container;
        }

        private View getLegend() {
            return legend;
        }

        public RelativeLayout getLocationContainer() {
            return locationContainer;
        }

        private TextView getCancelled(){return cancelled;}
    }

    /**
     * Create ScheduleViewHolder Object
     */
    public ScheduleAdapter.ScheduleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // A LandingPage context or a tablet of either size gets the tablet card layout; every
        // other case gets the phone layout, whatever the viewType.
        if (context instanceof LandingPage || AppUtils.isTablet(context) || AppUtils.isLargeTablet(context)) {
            view = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.performance_attendence_child__item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.list_item_mobile_landing_page, parent, false);
        }

        ScheduleViewHolder pvh = new ScheduleViewHolder(view);

        return pvh;
    }

    public void bind(ScheduleViewHolder holder, int position) {

        // Held in a final local so the click listener created at the end of this method can report
        // this row's schedule.
        final LectureSchedule schedule = items.get(position);

        AppUtils.applyFont(context, holder.getTitle(), context.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(context, holder.getSubject(), context.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(context, holder.getLocation(), context.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(context, holder.getTeacher(), context.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(context, holder.getTime(), context.getString(AppResources.ResString.opensans_regular_2));

        // Tints the legend view from the selected calendar date and this schedule's stop time.
        applyBackground(holder.getLegend(), schedule.getStopTime());
        // dateFormat parses the stored timestamps and sdf1 prints the clock time; Locale.ENGLISH
        // keeps the digits and the AM/PM marker fixed whatever the device language.
        SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        LessonPlan lessonPlan = schedule.getLessonPlanVo();

        holder.getTitle().setText(lessonPlan.getLessonPlanDisplayName());
        // Shown as "subject/chapter", for example "Physics/Optics".
        holder.getSubject().setText(schedule.getSubjectName() + "/" + schedule.getChapterName());

        // Each branch below sets every text color it touches, because holders are recycled and
        // would otherwise keep the previous row's colors.
        if (screenType.equalsIgnoreCase("Home")) {
            holder.getTeacher().setVisibility(View.GONE);
            holder.getLocationContainer().setVisibility(View.GONE);

            if(schedule.isCancelled()) {
                // Context.getColor exists only from API 23, so older devices read the color
                // through Resources.getColor.
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.getTitle().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_title_disabled));
                    holder.getSubject().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                } else {
                    holder.getTitle().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_title_disabled));
                    holder.getSubject().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                }
            }
            else
            {
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.getTitle().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_title));
                    holder.getSubject().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle));
                } else {
                    holder.getTitle().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_title));
                    holder.getSubject().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle));
                }
            }
        } else {
            // Teacher and location are hidden under the Home type, so they are made visible again
            // here in case this holder was last bound under that type.
            holder.getTeacher().setVisibility(View.VISIBLE);
            holder.getLocationContainer().setVisibility(View.VISIBLE);
            holder.getTeacher().setText(schedule.getTeacherName());

            try {
                Calendar currentTimeCalendar = Calendar.getInstance();
                // Start and stop must match "yyyy-MM-dd HH:mm". A time part of 14:30 is shown as
                // "2:30 PM". If either value fails to parse, the time text is cleared.
                currentTimeCalendar.setTime(dateFormat.parse(schedule.getStartTime()));
                Date startTime = currentTimeCalendar.getTime();
                currentTimeCalendar.setTime(dateFormat.parse(schedule.getStopTime()));
                Date stopTime = currentTimeCalendar.getTime();
                holder.getTime().setText(sdf1.format(startTime).toString() + " - " + sdf1.format(stopTime).toString());
            } catch (ParseException e) {
                e.printStackTrace();
                holder.getTime().setText("");
            }

            // A cancelled row greys out all five texts, shows the cancelled label and hides the
            // legend; the else branch restores the normal colors and swaps those two views back.
            if(schedule.isCancelled()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.getTitle().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_title_disabled));
                    holder.getSubject().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                    holder.getTeacher().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                    holder.getLocation().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                    holder.getTime().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                } else {
                    holder.getTitle().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_title_disabled));
                    holder.getSubject().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                    holder.getTeacher().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                    holder.getLocation().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                    holder.getTime().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle_disabled));
                }

                holder.getCancelled().setVisibility(View.VISIBLE);
                holder.getLegend().setVisibility(View.GONE);
            }
            else
            {
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.getTitle().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_title));
                    holder.getSubject().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle));
                    holder.getTeacher().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle));
                    holder.getLocation().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle));
                    holder.getTime().setTextColor(context.getColor(AppResources.ResColor.mlanding_card_subtitle));
                } else {
                    holder.getTitle().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_title));
                    holder.getSubject().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle));
                    holder.getTeacher().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle));
                    holder.getLocation().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle));
                    holder.getTime().setTextColor(context.getResources().getColor(AppResources.ResColor.mlanding_card_subtitle));
                }

                holder.getLegend().setVisibility(View.VISIBLE);
                holder.getCancelled().setVisibility(View.GONE);
            }

            // The location text comes from AppUtils.getLocation for the context and does not
            // depend on the schedule, so every row shows the same location.
            holder.getLocation().setText(AppUtils.getLocation(context));
        }

        // Margins are in pixels. Tablet cards match the parent's width and wrap their height, with
        // 20-pixel side margins and 10-pixel top and bottom margins; with fullWidth they also fill
        // the parent's height, with 10 pixels on every side.
        if (AppUtils.isTablet(context) || AppUtils.isLargeTablet(context)) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(20, 10, 20, 10);

            if (fullWidth) {
                param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                param.setMargins(10, 10, 10, 10);
            }

            holder.getContainer().setLayoutParams(param);
        } else {
            // Phone cards keep 10-pixel margins on the top and sides and have none at the bottom.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(10, 10, 10, 0);
            holder.getContainer().setLayoutParams(param);
        }

        // A lesson plan code containing "LPC" anywhere, such as "XLPC01", gets the standard shadow
        // background; any other code gets the custom-schedule one.
        if (schedule.getLessonPlanVo().getLessonPlanCode().contains("LPC")) {
            holder.getContainer().setBackground(context.getResources().getDrawable(AppResources.ResDrawable.bottom_shadow_bg));
        } else {
            holder.getContainer().setBackground(context.getResources().getDrawable(AppResources.ResDrawable.bottom_shadow_bg_custom_schedule));
        }

        // Padding is set after setBackground because setting a background can replace the view's
        // padding with the drawable's own padding.
        holder.getContainer().setPadding(10, 10, 10, 10);

        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProgress(schedule);
            }
        });
    }

    /**
     * Picks the legend color from AppUtils.compareWithToday on the date stored under
     * "pref_calender_selected_date", or an empty string when none is stored, and returns whether
     * the row counts as completed. A result of -1 always gives the completed color and true. A
     * result of 1 always gives the planned color and false. A result of 0 depends on stopTime, and
     * any other value leaves the background unchanged and returns false.
     */
    private boolean applyBackground(View v, String stopTime) {
        boolean shallAnimate = false;
        //Get SelectedDate from sharedPreference
        int value = 0;
        String todayDate = SharedPrefs.getString2("pref_calender_selected_date", "", context);
        value = AppUtils.compareWithToday(todayDate);

        // Logs only when the is_debug_enabled boolean resource is true.
        if (context.getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
            Log.d("SAN", "int value---->" + value);
        }

        switch (value) {
            case -1:
                shallAnimate = true;
                v.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.ResColor.schedule_completed_color), context.getResources().getColor(AppResources.ResColor.schedule_completed_color), 2));
                break;
            case 0:
                // When the comparison gives 0, an empty or null stop time counts as planned;
                // otherwise the row counts as completed once AppUtils.isDatePassed reports that
                // the stop time has passed.
                if (TextUtils.isEmpty(stopTime)) {
                    v.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.ResColor.schedule_planned_color), context.getResources().getColor(AppResources.ResColor.schedule_planned_color), 2));
                } else if (AppUtils.isDatePassed(stopTime)) {
                    v.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.ResColor.schedule_completed_color), context.getResources().getColor(AppResources.ResColor.schedule_completed_color), 2));
                    shallAnimate = true;
                } else {
                    shallAnimate = false;
                    v.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.ResColor.schedule_planned_color), context.getResources().getColor(AppResources.ResColor.schedule_planned_color), 2));
                }
                break;
            case 1:
                shallAnimate = false;
                v.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.ResColor.schedule_planned_color), context.getResources().getColor(AppResources.ResColor.schedule_planned_color), 2));
                break;
            default:
                shallAnimate = false;
                break;
        }
        return shallAnimate; //animate the view if LC completed
    }
}
