/*
 * Shows a month-grid calendar inside a fragment, lets the user pick a day, and stores the pick as
 * a yyyy-MM-dd string in shared preferences under pref_calender_selected_date. initCalendar
 * restores that stored date, builds the grid adapter, and wires up taps, horizontal flings and the
 * Today button. Each of these updates currentCalendar (the month shown), selectedItem (the picked
 * day) or both, then calls refreshCalendar, which rebuilds the day array and redraws through
 * CalendarAdapter. The adapter reads the fragment's days and selectedItem and asks the database
 * for a lecture on each enabled day to draw a planned or completed dot. The hosting activity must
 * implement OnDateChangeListener, which is told after each saved selection.
 */
package com.quanenia.draberen.learning.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.AppResources.ResColor;
import com.quanenia.draberen.AppResources.ResDrawable;
import com.quanenia.draberen.AppResources.ResId;
import com.quanenia.draberen.AppResources.ResInteger;
import com.quanenia.draberen.AppResources.ResLayout;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.CalendarUtil;
import lorritra.lorritra.DateUtil;
import lorritra.lorritra.SharedPrefs;

/**
 * Also acts as the click listener for the Today button; all other input reaches the fragment
 * through the grid's item-click and touch listeners set in initCalendar.
 */
public class CustomCalendarFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = CustomCalendarFragment.class
            .getSimpleName();
    private Context mContext;

    /**
     * Cells of the displayed month as built by CalendarUtil.getMonthDays; the adapter indexes into
     * this array by grid position, so it must be replaced before notifyDataSetChanged whenever
     * currentCalendar moves.
     */
    private CalendarUtil.DayItem[] days;
    /**
     * The picked day is a separate object from currentCalendar, so it can lie outside the month
     * currently shown and is then not highlighted.
     */
    private CalendarUtil.DayItem selectedItem;

    private CalendarAdapter calendarAdapter;
    /**
     * Month being displayed. Navigation moves it to the first of a month, while the Today button
     * and a restored preference set it to a full date.
     */
    private Calendar currentCalendar;

    private GridView calendarDayGrid;
    private GridView calendarGrid;
    private TextView currentMonth;
    private Button mBtnToday;
    private ViewSwitcher calendarSwitcher;
    private View mLegentPlannedColor;
    private View mLegentCompleteLectColor;
    private String mSelectedDate;
    private Date mPrefDate;
    /**
     * Inclusive year bounds for month navigation; stepping past them snaps back to December of the
     * max year or January of the min year.
     */
    private int CALENDAR_MAX_YEAR = 2099;
    private int CALENDAR_MIN_YEAR = 1990;
    private OnDateChangeListener mListener;
    /**
     * Same pattern as the string written by saveSelectedDate, so a stored preference can be parsed
     * back into a Date.
     */
    private final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat(
            "yyyy-MM-dd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The views below must be looked up before initCalendar runs, since it attaches adapters
        // and listeners to them.
        View v = inflater.inflate(
                AppResources.ResLayout.learning_calendar_activity, container,
                false);

        calendarDayGrid = (GridView) v.findViewById(ResId.calendar_days_grid);
        calendarGrid = (GridView) v.findViewById(ResId.calendar_grid);

        currentMonth = (TextView) v.findViewById(ResId.current_month);
        calendarSwitcher = (ViewSwitcher) v
                .findViewById(ResId.calendar_switcher);

        mBtnToday = (Button) v.findViewById(ResId.today);
        mLegentPlannedColor = v.findViewById(ResId.legend_planned_color);
        mLegentCompleteLectColor = v
                .findViewById(ResId.legend_completed_color);

        // Each legend swatch gets a shape background built by AppUtils from its schedule colour,
        // with the same colour passed for both colour arguments.
        mLegentPlannedColor.setBackground(AppUtils.buildShapeBackground(
                getResources().getColor(
                        AppResources.ResColor.schedule_planned_color),
                getResources().getColor(
                        AppResources.ResColor.schedule_planned_color),
                2));

        mLegentCompleteLectColor.setBackground(AppUtils.buildShapeBackground(
                getResources()
                        .getColor(
                                AppResources.ResColor.schedule_completed_color),
                getResources()
                        .getColor(
                                AppResources.ResColor.schedule_completed_color),
                2));

        initCalendar();

        return v;
    }

    /**
     * Restores the selected date, creates the adapter and listeners, then draws the first month.
     * It must run after the view fields are bound and while the fragment is attached, because it
     * reads getActivity().
     */
    protected void initCalendar() {
        mContext = getActivity();
        // The default selection is today, used when no preference was stored.
        mSelectedDate = mFormatYYYYMMDD.format(new Date()).toString();
        String prefDate = SharedPrefs.getString2(
                "pref_calender_selected_date", "", getActivity());
        if (!prefDate.isEmpty()) {
            mSelectedDate = prefDate;
            Log.i(TAG, "Selected Date = " + mSelectedDate);
            // If parsing fails, mPrefDate stays null, so the calendar falls back to today while
            // mSelectedDate keeps the unparsed string.
            try {
                mPrefDate = mFormatYYYYMMDD.parse(mSelectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The hosting activity must implement OnDateChangeListener, or this cast throws
        // ClassCastException.
        mListener = (OnDateChangeListener) mContext;
        currentCalendar = Calendar.getInstance();
        if (mPrefDate != null) {
            currentCalendar.setTime(mPrefDate);
        }
        // The selection starts as the restored date, or today when none was stored.
        selectedItem = new CalendarUtil.DayItem(currentCalendar);
        // 6 AM of the selected day, moved to the next day once that time has passed
        Calendar calFrom = Calendar.getInstance();
        calFrom.set(selectedItem.year, selectedItem.month, selectedItem.day, 6, 0, 0);
        if (System.currentTimeMillis() > calFrom.getTimeInMillis()) {
            calFrom.set(Calendar.DAY_OF_MONTH, selectedItem.day + 1);
        }
        calFrom.set(Calendar.MILLISECOND, 0);
        // The adapter created next reads days through the fragment from getCount, so the array is
        // filled before the adapter is attached.
        days = CalendarUtil.getMonthDays(currentCalendar);

        calendarAdapter = new CalendarAdapter(this);
        calendarGrid.setAdapter(calendarAdapter);

        // Set the calendar days header
        calendarDayGrid.setAdapter(new ArrayAdapter<>(mContext,
                AppResources.ResLayout.day_item, mContext.getResources()
                .getStringArray(AppResources.ResArray.days_array)));

        // Taps go through the double-click filter, so a second tap within 500 ms of the previous
        // one does not change the selection.
        calendarGrid.setOnItemClickListener(new DateClickListener());

        final GestureDetector gestureDetector = new GestureDetector(mContext,
                new SwipeGestureListener(mContext));

        calendarGrid.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asks the ancestor five levels up the view hierarchy not to intercept this
                // gesture, so horizontal moves stay with the grid and reach the swipe detector
                // instead of being claimed by that ancestor.
                view.getParent().getParent().getParent().getParent().getParent()
                    .requestDisallowInterceptTouchEvent(true);
                return gestureDetector.onTouchEvent(motionEvent);

            }
        });

        mBtnToday.setOnClickListener(this);
        refreshCalendar();
    }

    /**
     * Rebuilds the day array for currentCalendar, clamps the selected day into range, and redraws
     * the month title and grid. Every path that changes currentCalendar or selectedItem calls it
     * afterwards.
     */
    protected void refreshCalendar() {
        days = CalendarUtil.getMonthDays(currentCalendar);
        // Make sure that 31st day is getting picked up correctly from the month
        if (selectedItem.year == currentCalendar.get(Calendar.YEAR)
                && selectedItem.month == currentCalendar.get(Calendar.MONTH)
                && selectedItem.day > currentCalendar
                .getActualMaximum(Calendar.DATE)) {
            selectedItem.day = currentCalendar
                    .getActualMaximum(Calendar.DATE);
        }

        // The title is the month name from string resources, four spaces, then the year.
        currentMonth.setText(getMonthName(currentCalendar
                .get(Calendar.MONTH)) + "    " + currentCalendar.get(Calendar.YEAR));
        calendarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Today resets both the shown month and the selection to the current system date, then
        // stores it, so the listener is notified even if today was already selected.
        if (v == mBtnToday) {
            /*
             * Moving the calendar to current System time. Also marking the current date
             */
            currentCalendar = Calendar.getInstance();
            selectedItem = new CalendarUtil.DayItem(currentCalendar);
            refreshCalendar();
            saveSelectedDate();
        }

    }

    /**
     * Saving selected date to share preferences and updating the schedule
     */
    private void saveSelectedDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(selectedItem.year, selectedItem.month, selectedItem.day);
        // Calendar months are zero-based, hence the +1: month index 4 with day 7 yields -05-07
        // after the year, matching the yyyy-MM-dd pattern parsed in initCalendar.
        String prefDate = String.valueOf(selectedItem.year) + "-"
                + padTwoDigits(selectedItem.month + 1) + "-"
                + padTwoDigits(selectedItem.day);

        Log.i(TAG, "Date String Value = " + prefDate);
        // The preference is written before onDateChanged, so the new value is already stored when
        // the listener runs.
        SharedPrefs.putString2(
                "pref_calender_selected_date", prefDate, getActivity());
        mListener.onDateChanged();
        refreshCalendar();
    }

    /**
     * Return the date with two digits always
     *
     * @param date
     * @return String
     */
    private String padTwoDigits(int date) {
        // Pads only single digits: 3 gives 03 and 12 stays 12; negative values are not padded.
        if (date < 10) {
            return "0" + date;
        } else {
            return "" + date;
        }
    }

    /**
     * Provide functionality to go to the next month
     */
    protected final void showNextMonth() {
        // The switcher animation plays before the month changes, and it still runs when the year
        // clamp below leaves the month where it was.
        calendarSwitcher.setInAnimation(mContext, AppResources.ResAnim.in_from_right);
        calendarSwitcher.setOutAnimation(mContext, AppResources.ResAnim.out_to_left);
        calendarSwitcher.showNext();

        // December wraps to January 1 of the next year. Other months set the day to 1 before
        // adding a month, so a lenient Calendar on day 31 does not roll past the next month;
        // January 31 plus one month would otherwise normalize into early March.
        if (currentCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            currentCalendar.set(currentCalendar.get(Calendar.YEAR) + 1, Calendar.JANUARY,
                    1);
        } else {
            currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
            currentCalendar.set(Calendar.MONTH,
                    currentCalendar.get(Calendar.MONTH) + 1);
        }
        // Past the upper bound, the shown month snaps to December 1 of CALENDAR_MAX_YEAR; temp
        // keeps the current time of day from getInstance.
        if (currentCalendar.get(Calendar.YEAR) > CALENDAR_MAX_YEAR) {
            Calendar temp = Calendar.getInstance();
            temp.set(CALENDAR_MAX_YEAR, Calendar.DECEMBER, 1);
            currentCalendar.setTimeInMillis(temp.getTimeInMillis());
        }
        refreshCalendar();
    }

    /**
     * Provides the functionality to move to previous month
     */
    protected final void showPreviousMonth() {
        calendarSwitcher.setInAnimation(mContext, AppResources.ResAnim.in_from_left);
        calendarSwitcher.setOutAnimation(mContext, AppResources.ResAnim.out_to_right);
        calendarSwitcher.showPrevious();

        // January wraps to December 1 of the previous year; otherwise the day is set to 1 first,
        // for the same rollover reason as in showNextMonth.
        if (currentCalendar.get(Calendar.MONTH) == Calendar.JANUARY) {
            currentCalendar.set(currentCalendar.get(Calendar.YEAR) - 1, Calendar.DECEMBER,
                    1);
        } else {
            currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
            currentCalendar.set(Calendar.MONTH,
                    currentCalendar.get(Calendar.MONTH) - 1);
        }
        // Below the lower bound, the shown month snaps to January 1 of CALENDAR_MIN_YEAR.
        if (currentCalendar.get(Calendar.YEAR) < CALENDAR_MIN_YEAR) {
            Calendar temp = Calendar.getInstance();
            temp.set(CALENDAR_MIN_YEAR, Calendar.JANUARY, 1);
            currentCalendar.setTimeInMillis(temp.getTimeInMillis());
        }
        refreshCalendar();
    }

    /**
     * To return the month name for the given month number
     *
     * @param month
     *            Integer from 0 to 11. 0 corresponds to January
     * @return String
     */
    private String getMonthName(int month) {

        // Any value outside 0 to 11 returns an empty string.
        switch (month) {
            case 0:
                return getString(AppResources.ResString.january);
            case 1:
                return getString(AppResources.ResString.february);
            case 2:
                return getString(AppResources.ResString.march);
            case 3:
                return getString(AppResources.ResString.april);
            case 4:
                return getString(AppResources.ResString.may);
            case 5:
                return getString(AppResources.ResString.june);
            case 6:
                return getString(AppResources.ResString.july);
            case 7:
                return getString(AppResources.ResString.august);
            case 8:
                return getString(AppResources.ResString.september);
            case 9:
                return getString(AppResources.ResString.october);
            case 10:
                return getString(AppResources.ResString.november);
            case 11:
                return getString(AppResources.ResString.december);
            default:
                return "";
        }
    }

    /**
     * Turns horizontal flings on the day grid into month changes; the distance and speed
     * thresholds come from the device's ViewConfiguration, so they scale with screen density.
     */
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int swipeMinDistance;
        private final int swipeThresholdVelocity;

        public SwipeGestureListener(final Context context) {
            final ViewConfiguration vc = ViewConfiguration.get(context);
            // The minimum horizontal travel is the touch slop, the distance a touch must move
            // before it counts as movement.
            swipeMinDistance = vc.getScaledTouchSlop();
            swipeThresholdVelocity = vc.getScaledMinimumFlingVelocity();
        }

        /**
         * A leftward fling, where start x exceeds end x by more than the slop, goes to the next
         * month; a rightward one goes to the previous month. Only horizontal velocity is checked
         * against the minimum fling velocity. When e1 is null, no month change happens.
         */
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                final float vX, final float vY) {
            if (e1 == null) {
                Toast.makeText(mContext,
                        "Motion event1 " + e1 + " Motion event2 " + e2,
                        Toast.LENGTH_SHORT).show();
            } else if (e1 != null && e1.getX() - e2.getX() > swipeMinDistance
                    && Math.abs(vX) > swipeThresholdVelocity) {
                showNextMonth();
            } else if (e1 != null && e2.getX() - e1.getX() > swipeMinDistance
                    && Math.abs(vX) > swipeThresholdVelocity) {
                showPreviousMonth();
            }
            // Always reports the fling as unconsumed.
            return false;
        }

    }

    /**
     * Feeds the month grid from the fragment's days array and selectedItem, reaching the fragment
     * through a weak reference. Each bind of an enabled cell also queries the database for that
     * cell's date.
     */
    public class CalendarAdapter extends BaseAdapter {
        private final String TAG = CalendarAdapter.class.getSimpleName();
        private WeakReference<CustomCalendarFragment> outer;
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        private LayoutInflater inflater;
        private DateUtil dateUtil;
        private long todaysTimeInMillis;
        private CalendarUtil.DayItem today;
        private String dbName;
        private long systemTime;


        /**
         * Today is captured once at construction, so the adapter keeps marking the day it was
         * created on until a new adapter is built.
         */
        public CalendarAdapter(CustomCalendarFragment customCalendarFragment) {
            outer = new WeakReference<>(
                    customCalendarFragment);
            dateUtil = new DateUtil();
            today = new CalendarUtil.DayItem(
                    Calendar.getInstance());
            todaysTimeInMillis = dateUtil.toMillis(today.year,
                    today.month, today.day, TimeZone.getDefault());
            // The inflater comes from the application context of the fragment's mContext, which
            // initCalendar sets before creating the adapter.
            inflater = (LayoutInflater) outer.get().mContext
                    .getApplicationContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            dbName = AppUtils.getDatabaseName(getActivity());
        }

        @Override
        public int getCount() {
            // The count follows whatever array days currently holds, so replacing days and calling
            // notifyDataSetChanged resizes the grid.
            return outer.get().days.length;
        }

        @Override
        public Object getItem(int position) {
            return outer.get().days[position];
        }

        @Override
        public long getItemId(int position) {
            // A null cell yields id -1 instead of throwing.
            if (outer.get().days[position] != null)
                return outer.get().days[position].id;
            else
                return -1;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            View itemView = convertView;
            // Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when
            // a cell is first inflated.
            if (convertView == null) {
                itemView = inflater.inflate(ResLayout.calendar_item, null);
                holder = new ViewHolder();
                holder.dateText = (TextView) itemView
                        .findViewById(ResId.date);
                holder.dotImage = (ImageView) itemView
                        .findViewById(ResId.calendar_dot);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            CalendarUtil.DayItem currDate = (CalendarUtil.DayItem) getItem(position);
            // Backgrounds are reset on every bind, because a recycled cell may still carry a today
            // or selected background from another position.
            holder.dateText.setBackgroundResource(ResColor.calendar_background_color);
            itemView.setBackgroundResource(ResColor.calendar_background_color);

            // Disabled cells are shown gray without a dot and skip the database lookup.
            if (currDate.disabled) {
                holder.dateText.setTextColor(outer.get().getResources()
                        .getColor(AppResources.ResColor.gray_dee1e3));
                holder.dotImage.setVisibility(View.GONE);
            } else {
                holder.dateText.setTextColor(outer.get().getResources()
                        .getColor(AppResources.ResColor.gray_858585));
                // Calendar.set keeps the current time-of-day fields, but only the formatted
                // yyyy-MM-dd date is passed to the lookup.
                Calendar calendar = Calendar.getInstance();
                calendar.set(currDate.year, currDate.month, currDate.day);
                Date date = calendar.getTime();
                String lectureUtc = null;
                String prefLearningUser = AppUtils.getUserCode(getActivity());
                String prefLearningID = AppUtils.getProductCode(getActivity());
                // The schedule type preference is keyed per user and product. It
                // falls back to the resource default when unset.
                int prefLearningLectureSchedule = SharedPrefs.getInt2(
                        String.format("%1$s_%2$s_pref_config_lecture_schedule_type", prefLearningUser,
                                prefLearningID),
                        getResources().getInteger(ResInteger.lecture_schedule_type), getActivity());
                // Looks up this day's lecture under the schedule type from preferences; an empty
                // or null result leaves the dot hidden.
                lectureUtc = DatabaseController.getInstance(getActivity()).getSecureDatabase(
                        dbName, false).getLectureForDate(dateFormat.format(date), prefLearningLectureSchedule);
                if (!TextUtils.isEmpty(lectureUtc)) {
                    holder.dotImage.setVisibility(View.VISIBLE);
                    // The dot uses the completed drawable when AppUtils.isDatePassed reports the
                    // lecture time as passed, and the planned drawable otherwise.
                    if (AppUtils.isDatePassed(lectureUtc)) {
                        holder.dotImage.setImageDrawable(mContext.getResources()
                                .getDrawable(ResDrawable.round_background_completed));
                    } else {
                        holder.dotImage.setImageDrawable(mContext.getResources()
                                .getDrawable(ResDrawable.round_background_planned));
                    }
                } else {
                    holder.dotImage.setVisibility(View.GONE);
                }
                systemTime = System.currentTimeMillis();

                // Marking current day
                if (currDate.equals(today)) {

                    holder.dateText.setTextColor(outer.get()
                            .getResources().getColor(
                                    AppResources.ResColor.gray_858585));
                    if (selectedItem.day != 0) {
                        holder.dateText
                                .setBackgroundResource(AppResources.ResDrawable.bg_ring_cal);
                    } else {
                        holder.dateText.setTextColor(outer.get().getResources()
                                .getColor(AppResources.ResColor.white));
                        holder.dateText
                                .setBackgroundResource(AppResources.ResDrawable.bg_calendar_selector);
                    }

                }
                // The selected cell is styled after today's, so when today is also selected, this
                // background replaces the ring. With no lecture it gets the plain selector, with a
                // passed lecture a solid red circle, and with an upcoming one the planned circle,
                // all with white text.
                if (currDate.year == selectedItem.year && currDate.month == selectedItem.month &&
                        currDate.day == outer.get().selectedItem.day) {
                    if (TextUtils.isEmpty(lectureUtc)) {
                        holder.dateText
                                .setTextColor(outer.get().getResources()
                                        .getColor(AppResources.ResColor.white));
                        holder.dateText
                                .setBackgroundResource(AppResources.ResDrawable.bg_calendar_selector);
                    } else {
                        if (AppUtils.isDatePassed(lectureUtc)) {
                            holder.dateText.setTextColor(outer.get()
                                    .getResources()
                                    .getColor(AppResources.ResColor.white));
                            holder.dateText.setBackgroundResource
                                    (AppResources.ResDrawable.circle_solid_red_bg
                                    );
                        } else {
                            holder.dateText.setTextColor(outer.get()
                                    .getResources()
                                    .getColor(AppResources.ResColor.white));
                            holder.dateText.setBackgroundResource
                                    (AppResources.ResDrawable.circle_solid_planned_bg
                                    );
                        }
                    }
                }
            }

            // Setting the date for the day
            holder.dateText.setText(currDate.label);
            return itemView;
        }

        class ViewHolder {
            TextView dateText;
            ImageView dotImage;
        }
    }

    /**
     * Handles single taps on enabled cells by selecting the tapped day within the shown month.
     */
    private class DateClickListener extends DoubleClickListener {
        @Override
        public void onSingleItemClick(AdapterView<?> adapterView, View v,
                                      int position, long id) {
            // Gray cell
            if (!days[position].disabled) {
                TextView tv = (TextView) v.findViewById(ResId.date);
                // The day number is read back from the cell's label text and parsed with
                // Integer.valueOf, so an enabled cell whose label is not a plain number throws
                // NumberFormatException.
                CharSequence date = tv.getText();
                if (!TextUtils.isEmpty(date)) {
                    int day = Integer.valueOf(String.valueOf(date));
                    // Tapping the date that is already selected does nothing, so no preference
                    // write or listener call happens.
                    if (selectedItem.day != day
                            || selectedItem.month != currentCalendar.get(Calendar.MONTH)
                            || selectedItem.year != currentCalendar.get(Calendar.YEAR)) {
                        // The new selection copies year and month from the shown month and
                        // replaces only the day.
                        selectedItem = new CalendarUtil.DayItem(
                                currentCalendar);
                        selectedItem.day = day;
                        // saveSelectedDate redraws again after storing, so the grid is refreshed
                        // twice on a change.
                        refreshCalendar();
                        saveSelectedDate();
                    }
                }
            }
        }

        /**
         * Double taps are ignored, so a quick second tap neither changes the selection nor saves
         * again.
         */
        @Override
        public void onDoubleItemClick(AdapterView<?> adapterView, View v,
                                      int position, long id) {

        }
    }

    /**
     * Splits item clicks into single and double by the time elapsed since the previous click.
     */
    public abstract class DoubleClickListener implements
            AdapterView.OnItemClickListener {

        private static final long DOUBLE_CLICK_TIME_DELTA = 500; // 500 milliseconds
        private long lastClickTime = 0;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position,
                                long id) {
            long clickTime = System.currentTimeMillis();
            // lastClickTime is updated on every click, so in a run of taps each under 500 ms
            // apart, all but the first count as double: taps at 0, 300 and 700 ms give single,
            // double, double. The first tap is always single, because lastClickTime starts at 0.
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                onDoubleItemClick(adapterView, v, position, id);
            } else {
                onSingleItemClick(adapterView, v, position, id);
            }
            lastClickTime = clickTime;
        }

        public abstract void onSingleItemClick(
                AdapterView<?> adapterView, View v,
                int position, long id);

        public abstract void onDoubleItemClick(
                AdapterView<?> adapterView, View v,
                int position, long id);
    }

    /**
     * The hosting activity must implement this; onDateChanged runs after each stored selection,
     * whether it came from the Today button or a tapped day.
     */
    public interface OnDateChangeListener {
        void onDateChanged();
    }
}
