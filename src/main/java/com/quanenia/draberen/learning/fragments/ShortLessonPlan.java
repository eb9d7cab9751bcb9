/*
 * Shows one month of days as a horizontal strip and, below it, the lecture schedules for the
 * selected day, with a Home/Class tab choosing which kind is listed. The selected day lives in
 * shared preferences under pref_calender_selected_date as yyyy-MM-dd, and the paths that pick a
 * new day write that key before the list is loaded, because loadLectureSchedule's background query
 * reads the day back from there. loadMonth replaces any running MonthLoadTask. That task builds a
 * ScheduleDay for each day with its lecture status off the main thread, installs the strip
 * adapter, highlights the day and then loads the list. Tapping a listed lecture comes back through
 * onProgress, which opens ClassScheduleActivity with the lecture's details. For some subscription
 * types the tabs are hidden, and an upgrade overlay can cover the list with an empty-state
 * message.
 */
package com.quanenia.draberen.learning.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.LectureSchedule;
import com.quanenia.draberen.R;
import com.quanenia.draberen.ScheduleAdapter;
import com.quanenia.draberen.circularslider.LinkSlideShowDialog;
import com.quanenia.draberen.learning.ClassScheduleActivity;
import com.quanenia.draberen.learning.RoboLearningActivity;
import com.quanenia.draberen.learning.adapters.CalendarDateAdapter;
import com.quanenia.draberen.learning.schedule.ScheduleDay;
import com.quanenia.draberen.listeners.LectureClickListener;
import com.quanenia.draberen.listeners.ProgressCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * Registered as the click listener for its own views and passed as ShortLessonPlan.this to the
 * date-strip and schedule adapters, so they can call back into it.
 */
public class ShortLessonPlan extends Fragment implements View.OnClickListener,
        LectureClickListener, ProgressCallback {
    private static final String TAG = "ShortLessonPlan";
    /**
     * Request code for ClassScheduleActivity; it is given to the host activity's
     * startActivityForResult, so the result reaches the activity's onActivityResult rather than
     * this fragment's.
     */
    private final int CLASS_SCHEDULE_ACTIVITY_RESULT = 5678;
    ScheduleAdapter scheduleAdapter;
    private RecyclerView mListDateSelector;
    private RecyclerView mRecyclerViewSchedule;
    TextView changeMonthView;
    TextView rightArrowView;
    TextView monthYearView;
    Button todayButton;
    View legendPlannedView;
    View legendCompletedView;
    TextView noDataMessageView;
    LinearLayout noDataContainer;
    TextView noDataIconView;

    LinearLayout tabContainer;
    TextView homeTabText, classTabText, overlayView;
    LinearLayout homeTabLayout, classTabLayout, scheduleLayout;
    /**
     * Set to "Home" or "Class" by the tabs; passed to ScheduleAdapter.setData and sent to
     * ClassScheduleActivity, and it also picks which extras onProgress fills.
     */
    String lessonPlanType;
    TextView myScheduleView;
    TextView legendStartLabel;
    TextView legendLectureLabel;
    /**
     * The month task in flight, if any; loadMonth cancels it before starting another, and a
     * cancelled AsyncTask skips onPostExecute, so an older month's result cannot overwrite a newer
     * one.
     */
    MonthLoadTask monthLoadTask;
    /**
     * Rebuilt by each finished MonthLoadTask; holds the strip's items and the highlighted
     * position.
     */
    CalendarDateAdapter dateSelectorAdapter;

    /**
     * Key format shared by preferences and database queries on the main thread. ScheduleDay
     * entries, built on MonthLoadTask's thread, use their own copy of it. All of them must agree
     * on yyyy-MM-dd.
     */
    final SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Three-letter English day names for the strip; it is also read from MonthLoadTask's
     * background thread.
     */
    SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE", Locale.US);

    public ShortLessonPlan() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The helpers below must run in this order: bindViews assigns every view field that
        // applyFonts, styleIconsAndLegend and setClickListeners then use.
        View view = inflater.inflate(R.layout.fragment_short_lesson_plan,
                container, false);

		/*
		 * Views Initialize
		 */
        bindViews(view);

		/*
		 * Icon and Text Font Style Set
		 */
        applyFonts();

		/*
		 * Icons and Legend Text Style set
		 */
        styleIconsAndLegend();

		/*
		 * Listener
		 */
        setClickListeners();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup that needs the activity runs here rather than in onCreateView, and all of it is
        // skipped if the fragment is already detached.
        if(getActivity()!=null && isAdded()) {
            // PRIMIUM and PRIMIUMPLUS subscribers do not see the Home/Class tabs, so the list
            // stays on the initial "Home" type.
            if (AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString())
                    || AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUMPLUS.toString())) {
                tabContainer.setVisibility(View.GONE);
            }

            // With no stored date the strip and the list open on today, which is stored for the
            // list to read. A malformed stored date makes parse throw; the exception is only
            // logged, so the date strip is not built.
            String slctedDate = SharedPrefs.getString2("pref_calender_selected_date", "", getActivity());
            if (slctedDate.isEmpty()) {
                slctedDate = dateKeyFormat.format(new Date());
                SharedPrefs.putString2("pref_calender_selected_date", slctedDate, getActivity());
            }

            /*
         * Load Calendar
		 */
            try {
                loadMonth(dateKeyFormat.parse(slctedDate));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // Decides whether the upgrade overlay is shown; when the prompt is not enabled the
            // overlay view is hidden.
            if (AppUtils.isUpgradePromptEnabled(getActivity())) {
                showUpgradePrompt();
            } else {
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the overlay tappable to open a slide show of upgrade features, and hides the tabs and
     * the list behind the empty-state container with a placeholder message.
     */
    private void showUpgradePrompt() {
        overlayView.setVisibility(View.VISIBLE);
        overlayView.setTextColor(getResources().getColor(R.color.landing_page_mybag_color));
        overlayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each slide string joins an image asset path, a title and a body text with '@'.
                String[] slides = {
                        "images/groups_concept_small.png@Study Groups@Your subscription provides read only access to Study Groups.Upgrade to Premium version to get complete access.",
                        "images/performance_concept_small.png@Performance Reports@It provides detailed Topic/Chapter/Subject wise performance along with rankings.  ",
                        "images/schedule_concept_small.png@Time Table@It provides Day & Subject wise study schedule prepared by experienced teachers",
                        "images/test_concept_small.png@Various Tests@These short tests evaluates your preparedness on each topic/subject and provides detailed insights."};
                LinkSlideShowDialog dialog = new LinkSlideShowDialog(
                        getActivity(), R.style.CustomDialogTheme);
                dialog.setupSlides(slides, 2);
                dialog.show();

            }
        });
        tabContainer.setVisibility(View.GONE);
        mRecyclerViewSchedule.setVisibility(View.GONE);
         /*
        Show no data message
         */
        noDataContainer.setVisibility(View.VISIBLE);
        noDataMessageView.setText("Lecture Schedule will appear here.");
    }

    private void bindViews(View view) {
        // Writes "Home" and reads it straight back, so each new view starts on the Home tab
        // whatever was stored before.
        SharedPrefs.putString2("pref_selected_lesson_plan_type","Home",getActivity());
        lessonPlanType = SharedPrefs.getString2("pref_selected_lesson_plan_type", "",getActivity());
        changeMonthView = (TextView) view.findViewById(R.id.change_month);
        noDataMessageView = (TextView) view.findViewById(R.id.txtNoDataMsg);
        noDataContainer = (LinearLayout) view.findViewById(R.id.noDataContainer);
        noDataIconView = (TextView) view.findViewById(R.id.txtNoDataIcon);
        legendPlannedView = view
                .findViewById(R.id.legend_planned_color);
        legendCompletedView = view
                .findViewById(R.id.legend_completed_color);
        mListDateSelector = (RecyclerView) view
                .findViewById(R.id.lesson_plan_date);
        overlayView = (TextView) view
                .findViewById(R.id.shortlessonplan_overlay);
        tabContainer = (LinearLayout) view
                .findViewById(R.id.rltTabContainer);
        classTabLayout = (LinearLayout) view.findViewById(R.id.lnrTabClass);
        homeTabLayout = (LinearLayout) view
                .findViewById(R.id.lnrTabHome);
        classTabText = (TextView) view.findViewById(R.id.txtClass);
        homeTabText = (TextView) view.findViewById(R.id.txtHome);

        monthYearView = (TextView) view.findViewById(R.id.date);

        todayButton = (Button) view.findViewById(R.id.today);

        mRecyclerViewSchedule = (RecyclerView) view
                .findViewById(R.id.recyclerView);

        scheduleLayout = (LinearLayout) view
                .findViewById(R.id.lnrScheduleFragment);

        rightArrowView = (TextView) view.findViewById(R.id.right_arrow);

        myScheduleView = (TextView) view.findViewById(R.id.txtMySchedule);

        legendStartLabel = (TextView) view
                .findViewById(R.id.legend_start_label);
        legendLectureLabel = (TextView) view
                .findViewById(R.id.legend_lecture_label);

        // The header uses the device's default locale for the month name, unlike dateKeyFormat and
        // dayNameFormat, which are fixed to Locale.US.
        String month = new SimpleDateFormat("MMM").format(new Date());
        String year = new SimpleDateFormat("yyyy").format(new Date());

        monthYearView.setText(month + " " + year);

        AppUtils.setSelectorBackground(getActivity(), todayButton, 1,
                R.color.transparent_bg, R.color.today_button_pressed
                , R.color.today_button_pressed
                , R.color.transparent_bg);

        // Selected-tab look: the text view gets a white background and is made shorter than the
        // coloured tab layout, so the layout colour shows as a band. Here the Home text is 5
        // pixels shorter than the tab height (for a 48 px dimension, 43) and the Class text 1
        // pixel shorter.
        LinearLayout.LayoutParams lpTxtSubmit = (LinearLayout.LayoutParams) homeTabText
                .getLayoutParams();
        homeTabText.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
        homeTabLayout.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
        homeTabText.setBackgroundColor(Color.WHITE);
        lpTxtSubmit.height = (int) getResources().getDimension(R.dimen.landing_page_tab_height) - 5;
        homeTabText.setLayoutParams(lpTxtSubmit);

        LinearLayout.LayoutParams lpTxtClear = (LinearLayout.LayoutParams) classTabText
                .getLayoutParams();
        classTabText.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
        classTabLayout.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
        classTabText.setBackgroundColor(Color.WHITE);
        lpTxtClear.height = (int) getResources().getDimension(R.dimen.landing_page_tab_height) - 1;
        classTabText.setLayoutParams(lpTxtClear);

        AppUtils.setIconText(getActivity(), rightArrowView, ">",
                getResources().getColor(R.color.mlanding_mySchedule_text), 0, -1);

        AppUtils.setSelectorBackground(getActivity(), scheduleLayout, 0, R.color.transparent_bg, R.color.today_button_pressed
                , R.color.transparent_bg, R.color.transparent_bg);

        // The link to RoboLearningActivity is hidden when either AppUtils check returns true.
        if (AppUtils.isScheduleLinkHidden(getActivity()) || AppUtils.isScheduleLinkDisabled(getActivity()))
            scheduleLayout.setVisibility(View.GONE);
        else
            scheduleLayout.setVisibility(View.VISIBLE);
    }

    /*
* Set Font Style
* */
    private void applyFonts() {
        AppUtils.applyFont(getActivity(), legendStartLabel,
                getString(R.string.opensans_regular_2));

        AppUtils.applyFont(getActivity(), legendLectureLabel,
                getString(R.string.opensans_regular_2));

        AppUtils.applyFont(getActivity(), myScheduleView,
                getString(R.string.opensans_regular_2));

        AppUtils.applyFont(getActivity(), noDataMessageView,
                getString(R.string.opensans_regular_2));

        AppUtils.setIconText(getActivity(), noDataIconView, "d",
                getResources().getColor(R.color.no_data_icon_color), 0, -1);

        AppUtils.applyFont(getActivity(), todayButton,
                getString(R.string.opensans_regular_2));

        AppUtils.applyFont(getActivity(), changeMonthView,
                getString(R.string.opensans_regular_2));

        AppUtils.applyFont(getActivity(), monthYearView,
                getString(R.string.opensans_regular_2));

        AppUtils.applyFont(getActivity(), classTabText,
                getString(R.string.opensans_regular_2));

        AppUtils.applyFont(getActivity(), homeTabText,
                getString(R.string.opensans_regular_2));

        AppUtils.applyFont(getActivity(), overlayView,
                getString(R.string.opensans_regular_2));
    }

    /*
 * Set the style of icons and texts
 * */
    private void styleIconsAndLegend() {
        AppUtils.setIconText(getActivity(), changeMonthView, "\u00f0",
                getResources().getColor(R.color.calender_icon_color), 0, -1);

        legendPlannedView
                .setBackground(AppUtils.buildShapeBackground(
                        getResources().getColor(R.color.schedule_planned_color),
                        getResources().getColor(R.color.schedule_planned_color), 2));

        legendCompletedView.setBackground(AppUtils.buildShapeBackground(
                getResources().getColor(R.color.schedule_completed_color),
                getResources().getColor(R.color.schedule_completed_color), 2));
    }

    /*
    * Set Listener
    * */
    private void setClickListeners() {
        // All these views share onClick, which tells them apart by identity.
        changeMonthView.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        classTabLayout.setOnClickListener(this);
        homeTabLayout.setOnClickListener(this);
        scheduleLayout.setOnClickListener(this);
        noDataContainer.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loads the list for the day stored in preferences, not for a parameter, so callers must write
     * pref_calender_selected_date before calling. type only reaches ScheduleAdapter.setData; the
     * query itself filters by date and schedule type.
     */
    private void loadLectureSchedule(final String type) {
        if (getActivity() != null && isAdded()) {
            // Captured on the main thread so the background query does not call getActivity, which
            // can return null after a detach.
            final Context taskContext = getActivity();
            new AsyncTask<Void, Void, ArrayList<LectureSchedule>>() {

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected ArrayList<LectureSchedule> doInBackground(Void... args) {
                    String dbName = AppUtils.getDatabaseName(taskContext);
                    String date = SharedPrefs.getString2(
                            "pref_calender_selected_date", "",
                            taskContext);

                    // Key is "<userCode>_<productCode>_pref_config_lecture_schedule_type". It
                    // must match the key MonthLoadTask reads, or the list and the strip filter by
                    // different schedule types.
                    int sType = SharedPrefs.getInt2(
                            String.format(
                                    "%1$s_%2$s_pref_config_lecture_schedule_type",
                                    AppUtils.getUserCode(taskContext),
                                    AppUtils.getProductCode(taskContext)), taskContext.getResources()
                                    .getInteger(R.integer.lecture_schedule_type),
                            taskContext);

                    // The query runs off the main thread; when no schedule type is stored for this
                    // user and product, the resource integer lecture_schedule_type is used.
                    return DatabaseController.getInstance(taskContext)
                            .getSecureDatabase(dbName, false)
                            .getLectureSchedulesForDate(date, sType);
                }

                @Override
                protected void onPostExecute(ArrayList<LectureSchedule> data) {
                    // An empty result swaps the list for the empty-state container; the list's
                    // previous adapter stays attached but hidden.
                    if (data.size() == 0) {
						/*
						 * Show no data message
						 */
                        mRecyclerViewSchedule.setVisibility(View.GONE);
                        noDataContainer.setVisibility(View.VISIBLE);
                    } else {
						/*
						 * Hide no data message and show adapter
						 */
                        mRecyclerViewSchedule.setVisibility(View.VISIBLE);
                        noDataContainer.setVisibility(View.GONE);

                        // A fresh adapter and layout manager are installed on every load, so no
                        // row state carries over between days or tabs.
                        scheduleAdapter = new ScheduleAdapter(
                                getActivity(), ShortLessonPlan.this, false);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(
                                getActivity(), LinearLayoutManager.VERTICAL, false);
                        mRecyclerViewSchedule.setLayoutManager(layoutManager);
                        mRecyclerViewSchedule.setAdapter(scheduleAdapter);
                        scheduleAdapter.setData(data, type);
                    }
                }

            }.execute();
        }
    }

    /**
     * Starts building the strip for the month containing d; d's day of month becomes the
     * highlighted position when the task finishes.
     */
    private void loadMonth(Date d) {
        FragmentActivity activity = getActivity();

        if (activity != null && isAdded()) {
            cancelMonthLoad();
            monthLoadTask = new MonthLoadTask(activity, d);
            monthLoadTask.execute();
        }
    }

    /**
     * cancel(false) lets a running doInBackground finish its loop but routes the result to
     * onCancelled instead of onPostExecute; the field is cleared either way.
     */
    private void cancelMonthLoad() {
        if (monthLoadTask != null
                && monthLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            monthLoadTask.cancel(false);
        }
        monthLoadTask = null;
    }

    /**
     * The two layout params are fetched up front because both tab branches restyle the Home and
     * Class text views.
     */
    @Override
    public void onClick(View v) {
        LinearLayout.LayoutParams lpTxtCancel = (LinearLayout.LayoutParams) classTabText
                .getLayoutParams();

        LinearLayout.LayoutParams lpTxtSubmit = (LinearLayout.LayoutParams) homeTabText
                .getLayoutParams();

        int year;
        int month;
        int day;

        if (v == todayButton) {

            SharedPrefs.putString2(
                    "pref_calender_selected_date", dateKeyFormat
                            .format(new Date()).toString(), getActivity());
            // loadMonth reloads the list itself after the strip is built; the call below requests
            // it without waiting for that.
            loadMonth(new Date());
            String strMonth = new SimpleDateFormat("MMM").format(new Date());
            String strYear = new SimpleDateFormat("yyyy").format(new Date());

            monthYearView.setText(strMonth + " " + strYear);

            loadLectureSchedule(lessonPlanType);
        } else if (v == changeMonthView) {
            // The picker opens on the stored day; an empty or unparseable value leaves the
            // Calendar at now, and the parse error is printed only in debug builds.
            Calendar c = Calendar.getInstance();

            String cd = SharedPrefs.getString2(
                    "pref_calender_selected_date", "",
                    getActivity());
            Date date = null;

            if (!cd.isEmpty()) {
                try {
                    date = dateKeyFormat.parse(cd);
                    c.setTime(date);
                } catch (ParseException e) {
                    if (getResources().getBoolean(
                            R.bool.is_debug_enabled))
                        e.printStackTrace();
                }
            }
            year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects: for 2024-03-15
            // the picker gets 2024, 2, 15.
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(), new DatePickerListener(), year, month, day);
            // Not cancelable, so back presses and outside touches do not close it; the Cancel
            // button is the way out without choosing, and its listener adds nothing to the
            // dialog's own dismissal.
            datePickerDialog.setCancelable(false);

            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            datePickerDialog.show();
        } else if (v == classTabLayout) {
            // The Class tab is styled as selected first; for PRIMIUM subscribers it is then
            // reverted to Home and a feature slide show opens instead, without reloading the list.
            // Other subscribers get the Class list.
            lessonPlanType = "Class";

            classTabText.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            classTabLayout.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            classTabText.setBackgroundColor(Color.WHITE);
            // Here the heights come from the tab layouts' measured size rather than the dimension
            // resource: 5 pixels shorter for the selected tab, 2 for the other.
            lpTxtCancel.height = classTabLayout.getHeight() - 5;
            classTabText.setLayoutParams(lpTxtCancel);

            homeTabText.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            homeTabLayout.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            homeTabText.setBackgroundColor(Color.WHITE);
            lpTxtSubmit.height = homeTabLayout.getHeight() - 2;
            homeTabText.setLayoutParams(lpTxtSubmit);

            if (AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString())) {

                String[] messages = getResources().getStringArray(R.array.feature_list_messages);

                LinkSlideShowDialog dialog = new LinkSlideShowDialog(getActivity(), R.style.CustomDialogTheme);
                dialog.setupSlides(messages, 3);
                dialog.setCancelable(true);
                dialog.show();
                lessonPlanType = "Home";
                classTabText.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
                classTabLayout.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
                classTabText.setBackgroundColor(Color.WHITE);
                lpTxtCancel.height = classTabLayout.getHeight() - 2;
                classTabText.setLayoutParams(lpTxtCancel);

                homeTabText.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
                homeTabLayout.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
                homeTabText.setBackgroundColor(Color.WHITE);
                lpTxtSubmit.height = homeTabLayout.getHeight() - 5;
                homeTabText.setLayoutParams(lpTxtSubmit);
            } else
                loadLectureSchedule(lessonPlanType);
        } else if (v == homeTabLayout) {
            // Same styling as the PRIMIUM revert above, followed by a reload of the list as Home.
            lessonPlanType = "Home";
            classTabText.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            classTabLayout.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            classTabText.setBackgroundColor(Color.WHITE);
            lpTxtCancel.height = classTabLayout.getHeight() - 2;
            classTabText.setLayoutParams(lpTxtCancel);

            homeTabText.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            homeTabLayout.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            homeTabText.setBackgroundColor(Color.WHITE);
            lpTxtSubmit.height = homeTabLayout.getHeight() - 5;
            homeTabText.setLayoutParams(lpTxtSubmit);
            loadLectureSchedule(lessonPlanType);
        } else if (v == scheduleLayout) {
            // Opens RoboLearningActivity from the host activity; nothing is stored first.
            Intent mIntent = new Intent(getActivity(),
                    RoboLearningActivity.class);
            getActivity().startActivity(mIntent);
        } else if (v == noDataContainer) {
            // the empty-state container takes clicks but has no action
        }
    }

    @Override
    public void onDateSelected(String date) {
        // Stores the chosen day and reloads the list only; the strip is not rebuilt here.
        if (getActivity() != null && isAdded()) {
            SharedPrefs.putString2("pref_calender_selected_date", date, getActivity());
            loadLectureSchedule(lessonPlanType);
        }
    }

    @Override
    public void onProgress(LectureSchedule lec) {
        // Cancelled lectures are ignored. Otherwise the stored copy is read synchronously on the
        // main thread for the student's in and out times and feedback, while the other extras come
        // from the passed lecture.
        if (!lec.isCancelled()) {

            String dbName = AppUtils.getDatabaseName(getActivity());

            LectureSchedule storedLecture = DatabaseController.getInstance(getActivity())
                    .getSecureDatabase(dbName, false)
                    .getLectureSchedule(lec.getLectureCode());

            Intent mIntent = new Intent(getActivity(),
                    ClassScheduleActivity.class);

            // The second '%'-separated part of the lecture code is saved as pref_user_batch_code:
            // for "L1%B7%X" that is "B7". split with limit -1 keeps empty parts, so "L1%" stores
            // an empty string.
            if (lec.getLectureCode().contains("%")) {
                SharedPrefs.putString2(
                        "pref_user_batch_code", lec.getLectureCode().split("%", -1)[1],
                        getActivity());
            }

            mIntent.putExtra("type", lessonPlanType);

            mIntent.putExtra("title", lec.getLessonPlanVo().getLessonPlanDisplayName());
            mIntent.putExtra("lessonPlanCode", lec.getLessonPlanVo().getLessonPlanCode());
            mIntent.putExtra("StudentInTime", storedLecture.getInTime());
            mIntent.putExtra("StudentOutTime", storedLecture.getOutTime());
            mIntent.putExtra("StudentFeedBack", storedLecture.getFeedback());

            // Home lectures send content type CLOC01 with "NA" for location and teacher and the
            // home custom plan; any other type sends CLOC02, the app's location, the teacher's
            // name and the class custom plan.
            if (lessonPlanType.equalsIgnoreCase("Home")) {
                mIntent.putExtra("ContentTypeCode", "CLOC01");
                mIntent.putExtra("location", "NA");
                mIntent.putExtra("teacher", "NA");
                mIntent.putExtra("stopdate",
                        lec.getStopTime());
                mIntent.putExtra("LectureCode",
                        lec.getLectureCode());
                mIntent.putExtra("CustomLessonPlan", lec.getLessonPlanVo().getHomeCustomLessonPlan());
            } else {
                mIntent.putExtra("ContentTypeCode", "CLOC02");
                mIntent.putExtra("location", AppUtils.getLocation(getActivity()));
                mIntent.putExtra("teacher",
                        lec.getTeacherName());
                mIntent.putExtra("LectureCode",
                        lec.getLectureCode());
                mIntent.putExtra("stopdate",
                        lec.getStopTime());
                mIntent.putExtra("CustomLessonPlan", lec.getLessonPlanVo().getClassCustomLessonPlan());
            }

            mIntent.putExtra("startdate",
                    lec.getStartTime());
            mIntent.putExtra("subject",
                    lec.getSubjectDisplayName());
            // Subject names go into preferences as well as the extras before the activity starts.
            SharedPrefs.putString2("pref_key_course_structure_subject_name", lec.getSubjectName(), getActivity());
            SharedPrefs.putString2("pref_key_course_structure_subject_display_name", lec.getSubjectDisplayName(), getActivity());

            getActivity().startActivityForResult(mIntent,
                    CLASS_SCHEDULE_ACTIVITY_RESULT);

        }
    }

    /**
     * Handles a confirmed date from the picker: stores it, rebuilds the strip for that month,
     * updates the header and reloads the list.
     */
    class DatePickerListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day_of_month) {
            Calendar c = Calendar.getInstance();

            // Only year, month and day are set, and month arrives zero-based as Calendar expects;
            // the time of day stays at now, which the yyyy-MM-dd key ignores.
            c.set(year, month, day_of_month);

            Date d = new Date(c.getTimeInMillis());

            SharedPrefs.putString2(
                    "pref_calender_selected_date", dateKeyFormat
                            .format(d).toString(), getActivity());

            loadMonth(d);

            String strMonth = new SimpleDateFormat("MMM").format(d);
            // The header year is the picker's value; the month name uses the default locale.
            monthYearView.setText(strMonth + " " + year);

            loadLectureSchedule(lessonPlanType);
        }
    }

    /**
     * Builds one ScheduleDay for each day of monthDate's month in doInBackground, then, if the
     * fragment is still attached, installs them in the date strip on the main thread and triggers
     * the list load for the stored day.
     */
    public class MonthLoadTask extends AsyncTask<Void, Void, ArrayList<ScheduleDay>> {

        /**
         * The activity passed in by loadMonth; the background code skips preference and database
         * reads when it is null.
         */
        Context context;
        Date monthDate;

        public MonthLoadTask(Context context, Date d) {
            super();
            this.monthDate = d;
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ArrayList<ScheduleDay> doInBackground(Void... params) {
            Calendar calendarSelected = Calendar.getInstance();
            calendarSelected.setTime(monthDate);

            // Steps to the last day of the month: add a month, go to its 1st, back one day. For
            // 2024-01-31, adding gives 2024-02-29 (clamped), day 1 gives 2024-02-01, minus one
            // gives 2024-01-31, so daysInMonth is 31.
            calendarSelected.add(Calendar.MONTH, 1);
            calendarSelected.set(Calendar.DAY_OF_MONTH, 1);
            calendarSelected.add(Calendar.DAY_OF_MONTH, -1);

            //the last day of the month gives the number of days; then start from the first day
            int daysInMonth = calendarSelected.get(Calendar.DAY_OF_MONTH);

            Calendar calendar = Calendar.getInstance();
            // Rewinds to the first day of the same month, since getActualMinimum of DAY_OF_MONTH
            // is 1 in the Gregorian calendar; the loop then walks forward from there.
            calendarSelected.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

            ArrayList<ScheduleDay> days = new ArrayList<>();
            SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            //Get Lecture Schedule type
            int sType = 3;
            // Same preference key as loadLectureSchedule, so the strip's status and the list
            // filter by the same schedule type; without a context the fallback above is kept.
            if (context != null) {
                sType = SharedPrefs.getInt2(
                        String.format(
                                "%1$s_%2$s_pref_config_lecture_schedule_type",
                                AppUtils.getUserCode(context),
                                AppUtils.getProductCode(context)), context.getResources().getInteger(R.integer.lecture_schedule_type),
                        context);
            }

            // Runs daysInMonth times with one database query per day, all on the background
            // thread; calendarSelected is advanced one day at the end of each pass.
            for (int i = 1; i <= daysInMonth; i++) {
                Date date = calendarSelected.getTime();
                ScheduleDay scheduleDay = new ScheduleDay();
                scheduleDay.setDay(i);
                scheduleDay.setDayName(dayNameFormat.format(date));
                scheduleDay.setDayMonthYear(keyFormat.format(date));
                // Month names here use the default locale, as in the header.
                scheduleDay.setMonthName(new SimpleDateFormat("MMM").format(date));

                // An empty status means no lecture on that day, and completed is then left at
                // ScheduleDay's own default.
                String lStatus = "";
                if (context != null) {
                    lStatus = DatabaseController.getInstance(context)
                            .getSecureDatabase(AppUtils.getDatabaseName(context), false)
                            .getLectureForDate(scheduleDay.getDayMonthYear(), sType);
                }

                scheduleDay.setLectureScheduled(lStatus);

                if (!TextUtils.isEmpty(lStatus)) {
                    // A non-empty status is handed to AppUtils.isDatePassed, and the day is marked
                    // completed when that returns true.
                    if (AppUtils.isDatePassed(lStatus)) {
                        scheduleDay.setCompleted(true);
                    } else {
                        scheduleDay.setCompleted(false);
                    }
                }

                // Index i - 1 always equals the current size, so this appends; position 0 holds
                // day 1.
                days.add(i - 1, scheduleDay);
                calendarSelected.add(Calendar.DATE, 1);
            }

            return days;
        }

        @Override
        protected void onPostExecute(ArrayList<ScheduleDay> values) {
            FragmentActivity activity = getActivity();
            // Skipped when the fragment is no longer attached, so a late result neither touches
            // views nor starts the list load.
            if(activity!=null && isAdded()) {
                LinearLayoutManager lLayout = new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false);
                mListDateSelector.setLayoutManager(lLayout);
                dateSelectorAdapter = new CalendarDateAdapter(activity,
                        ShortLessonPlan.this);
                dateSelectorAdapter.setItems(values);
                mListDateSelector.setAdapter(dateSelectorAdapter);
                dateSelectorAdapter.notifyDataSetChanged();

                //day of month of the selected date
                int dateNumber = 0;
                try {
                    // getDate is the deprecated day-of-month accessor, returning 1 to 31 in the
                    // default time zone.
                    dateNumber = monthDate.getDate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Converts to a zero-based position, so the 15th becomes 14; a zero left by a
                // failed read stays 0 and selects the first day.
                if (dateNumber != 0) {
                    dateNumber = dateNumber - 1;
                }

                dateSelectorAdapter.setSelectedPosition(dateNumber);
                mListDateSelector.scrollToPosition(dateNumber);

                // The list is loaded only after the strip is in place, so the startup path needs
                // no separate call.
                loadLectureSchedule(lessonPlanType);
            }
        }
    }
}
