/*
 * Shows the lectures scheduled for one date as a list that can switch between a Home tab and a
 * Class tab. onCreateView picks the date, which is today unless a date was saved in shared
 * preferences. It then sets up the views, fonts and tab clicks and loads the lectures.
 * loadLectures reads the schedule type from preferences, queries the per-user database for that
 * date, and shows either the list or a no-data panel. A tapped lecture comes back through
 * onProgress, which opens ClassScheduleActivity with extras that depend on the tab. selectedTab
 * and selectedDate are the state that all of these methods read.
 */
package com.quanenia.draberen.learning.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.LectureSchedule;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.ScheduleAdapter;
import com.quanenia.draberen.listeners.ProgressCallback;
import com.quanenia.draberen.circularslider.LinkSlideShowDialog;
import com.quanenia.draberen.learning.ClassScheduleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 *
 * Fragment for displaying Lesson plan details
 */
public class CourseLessonPlanDetails extends Fragment implements View.OnClickListener, ProgressCallback {
    private static final String TAG = CourseLessonPlanDetails.class.getSimpleName();
    private RecyclerView mRecyclerView;
    ScheduleAdapter adapter;

    LinearLayout classTabLayout, homeTabLayout, tabContainer, noDataContainer;
    TextView textClassTab, textHomeTab, textNoDataMsg, textNoDataIcon, textDate;
    /**
     * Parses and formats the yyyy-MM-dd dates that are saved in preferences and passed to the
     * database; Locale.US keeps the pattern's digits independent of the device locale.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * selectedTab starts as "Home" to match the tab that initViews styles as selected; it is
     * passed to the adapter, sent as the "type" extra, and compared case-insensitively with "Home"
     * in onProgress.
     */
    String selectedTab = "Home", selectedDate;

    /**
     * Request code for the ClassScheduleActivity launch in onProgress.
     */
    private final int CLASS_SCHEDULE_ACTIVITY_RESULT = 5678;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(
                AppResources.ResLayout.fragment_course_lesson_plan_details, container,
                false);

        //Initialize variables
        selectedDate = dateFormat.format(new Date()).toString();
        // A non-empty saved date overrides today's date, and an empty string (the default when
        // nothing is saved) keeps today; the saved value must be yyyy-MM-dd or the date label
        // cannot be parsed.
        String resFileDate = SharedPrefs.getString2("pref_calender_selected_date", "", getActivity());
        if( !resFileDate.isEmpty() ) {
            selectedDate = resFileDate;
            Log.i(TAG,"Selected Date = "+selectedDate);
        }

        //initialize views
        initViews(mView);
        setupFonts();
        setupClickListeners();
        loadLectures(selectedTab);


        return mView;
    }

    /**
     *
     * Initializes views
     *
     */
    private void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(AppResources.ResId.recyclerView);
        textNoDataMsg = (TextView) view.findViewById(AppResources.ResId.txtNoDataMsg);
        noDataContainer = (LinearLayout) view.findViewById(AppResources.ResId.noDataContainer);
        textNoDataIcon = (TextView) view.findViewById(AppResources.ResId.txtNoDataIcon);

        tabContainer = (LinearLayout)view.findViewById(AppResources.ResId.rltTabContainer);

        classTabLayout = (LinearLayout) view.findViewById(AppResources.ResId.lnrTabClass);
        homeTabLayout = (LinearLayout) view.findViewById(AppResources.ResId.lnrTabHome);
        textClassTab = (TextView) view.findViewById(AppResources.ResId.txtClass);
        textHomeTab = (TextView) view.findViewById(AppResources.ResId.txtHome);
        textDate = (TextView)view.findViewById(AppResources.ResId.txtDate);

        // Home starts selected: its text and background get the selected colour, and its text is
        // made 5 pixels shorter than the tab height, against 1 for Class; getDimension returns
        // float pixels that the cast truncates, so 48.7 becomes 48 and gives 43 and 47.
        LinearLayout.LayoutParams txtHomeParams = (LinearLayout.LayoutParams) textHomeTab
                .getLayoutParams();
        textHomeTab.setTextColor(getResources().getColor(
                AppResources.ResColor.landing_page_selected_tab_color));
        homeTabLayout.setBackgroundColor(getResources().getColor(
                AppResources.ResColor.landing_page_selected_tab_color));

        txtHomeParams.height = (int) (getResources().getDimension(
                AppResources.ResDimen.MySchedule_tab_height)) - 5;
        textHomeTab.setLayoutParams(txtHomeParams);

        LinearLayout.LayoutParams txtClassParams = (LinearLayout.LayoutParams) textClassTab
                .getLayoutParams();
        textClassTab.setTextColor(getResources().getColor(
                AppResources.ResColor.landing_page_non_selection_tab_color));
        classTabLayout.setBackgroundColor(getResources().getColor(
                AppResources.ResColor.landing_page_non_selection_tab_color));

        txtClassParams.height = (int) (getResources().getDimension(
                AppResources.ResDimen.MySchedule_tab_height)) - 1;
        textClassTab.setLayoutParams(txtClassParams);

        // Re-renders selectedDate as day and full month name for the label; if parsing fails, the
        // stack trace is printed and the label keeps its layout text.
        try{
            Date date = dateFormat.parse(selectedDate);
            SimpleDateFormat dateStr = new SimpleDateFormat("dd MMMM");
            textDate.setText(dateStr.format(date).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For either a PRIMIUM or a PRIMIUMPLUS subscription (matched case-insensitively) the
        // whole tab bar is hidden, so only the initial Home list is reachable.
        if (AppUtils.getSubscriptionType(getActivity())
                .equalsIgnoreCase(
                        AppConstants.SubscriptionType.PRIMIUM.toString())
                || AppUtils.getSubscriptionType(getActivity())
                .equalsIgnoreCase(
                        AppConstants.SubscriptionType.PRIMIUMPLUS.toString())) {
            tabContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches and displays lecture details
     */
    private void loadLectures(String lectureType) {
        // An empty database name skips the query, which leaves the list empty and shows the
        // no-data panel.
        String dbName = AppUtils.getDatabaseName(getActivity()) ;
        ArrayList<LectureSchedule> allLectureList = new ArrayList<>();

        // The key is built from user and product. For example, user "A" and product "B" give
        // "A_B_pref_config_lecture_schedule_type". If nothing is stored, the integer resource is
        // the default.
        String prefScheduleTypeKey = String.format("%1$s_%2$s_pref_config_lecture_schedule_type", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity()));
        int prefDefLectureSchType = getResources().getInteger(AppResources.ResInteger.lecture_schedule_type);

        // The stored value is read under the per-user, per-product key, with the resource integer
        // as the fallback; it selects which kind of schedule the database returns.
        int scheduleType = SharedPrefs.getInt2(prefScheduleTypeKey,prefDefLectureSchType, getActivity());

        if( !dbName.isEmpty() ) {
            allLectureList = DatabaseController
                    .getInstance(getActivity())
                    .getSecureDatabase(dbName, false)
                    .getLectureSchedulesForDate(selectedDate, scheduleType);

        }

        // An empty result hides the list; otherwise a new adapter and layout manager are built on
        // every load, and the tab name is handed to setData as the lecture type.
        if(allLectureList.size() == 0){
            mRecyclerView.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            noDataContainer.setVisibility(View.GONE);

            // The fragment is passed as the adapter's ProgressCallback, which is how taps on a row
            // reach onProgress.
            adapter = new ScheduleAdapter(getActivity(),
                    this, false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mRecyclerView.setLayoutManager(layoutManager);


            adapter.setData(allLectureList, lectureType);
            mRecyclerView.setAdapter(adapter);
        }

    }

    /**
     *Setup fonts
     */
    private void setupFonts() {
        AppUtils.applyFont(getActivity(), textClassTab, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(getActivity(), textHomeTab, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(getActivity(), textDate, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(getActivity(), textNoDataMsg, getString(AppResources.ResString.opensans_regular_2));
        // Uses an icon glyph in the no-data view, coloured with the no-data icon colour.
        AppUtils.setIconText(getActivity(), textNoDataIcon, "d",
                getResources().getColor(AppResources.ResColor.no_data_icon_color), 0, -1.0F);
    }

    /**
     * Set Click listeners
     */
    private void setupClickListeners() {
        // Both tabs share one listener; onClick tells them apart by comparing the view reference.
        classTabLayout.setOnClickListener(this);
        homeTabLayout.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View view) {
        // The existing LayoutParams objects are changed in place and set again so that the new
        // heights take effect.
        LinearLayout.LayoutParams txtClassParams = (LinearLayout.LayoutParams) textClassTab.getLayoutParams();
        LinearLayout.LayoutParams txtHomeParams = (LinearLayout.LayoutParams) textHomeTab.getLayoutParams();

        if (view == classTabLayout) {

            selectedTab = "Class";

            textClassTab.setTextColor(getResources().getColor(
                    AppResources.ResColor.landing_page_selected_tab_color));
            classTabLayout.setBackgroundColor(getResources().getColor(
                    AppResources.ResColor.landing_page_selected_tab_color));

            // Heights here come from the measured layout heights rather than the dimension
            // resource; the selected tab's text is 5 pixels shorter and the other tab's is 2
            // shorter, not the 1 used at start-up.
            txtClassParams.height = classTabLayout.getHeight() - 5;
            textClassTab.setLayoutParams(txtClassParams);

            textHomeTab.setTextColor(getResources().getColor(
                    AppResources.ResColor.landing_page_non_selection_tab_color));
            homeTabLayout.setBackgroundColor(getResources().getColor(
                    AppResources.ResColor.landing_page_non_selection_tab_color));
            txtHomeParams.height = homeTabLayout.getHeight() - 2;
            textHomeTab.setLayoutParams(txtHomeParams);

            // For a PRIMIUM subscription only, choosing Class shows a slide dialog built from the
            // feature message array with 3 passed to setupSlides, and the lectures are not
            // reloaded; every other subscription reloads for "Class".
            if (AppUtils
                    .getSubscriptionType(getActivity())
                    .equalsIgnoreCase(
                            AppConstants.SubscriptionType.PRIMIUM.toString())) {
                String[] message = getResources().getStringArray(
                        AppResources.ResArray.feature_list_messages);
                LinkSlideShowDialog linkSlideShowDialog = new LinkSlideShowDialog(
                        getActivity(), AppResources.ResStyle.CustomDialogTheme);
                linkSlideShowDialog.setupSlides(message, 3);
                linkSlideShowDialog.setCancelable(true);
                linkSlideShowDialog.show();
            }else loadLectures(selectedTab);

        } else if (view == homeTabLayout) {
            selectedTab = "Home";

            textClassTab.setTextColor(getResources().getColor(
                    AppResources.ResColor.landing_page_non_selection_tab_color));
            classTabLayout.setBackgroundColor(getResources().getColor(
                    AppResources.ResColor.landing_page_non_selection_tab_color));

            txtClassParams.height = classTabLayout.getHeight() - 2;
            textClassTab.setLayoutParams(txtClassParams);

            textHomeTab.setTextColor(getResources().getColor(
                    AppResources.ResColor.landing_page_selected_tab_color));
            homeTabLayout.setBackgroundColor(getResources().getColor(
                    AppResources.ResColor.landing_page_selected_tab_color));
            txtHomeParams.height = homeTabLayout.getHeight() - 5;
            textHomeTab.setLayoutParams(txtHomeParams);
            // The Home tab always reloads, with no subscription check.
            loadLectures(selectedTab);

        }
    }

    @Override
    public void onProgress(LectureSchedule lectureSchedule) {
        // A cancelled lecture is ignored, so tapping it opens nothing.
        if( !lectureSchedule.isCancelled() ) {
            //Fetch student Lecture details
            String dbName = AppUtils.getDatabaseName(getActivity()) ;
            // The student's own record, found by lecture code, supplies the in time, out time and
            // feedback extras; unlike loadLectures, this path does not check whether dbName is
            // empty.
            LectureSchedule studentLectureSchedule = DatabaseController
                    .getInstance(getActivity())
                    .getSecureDatabase(dbName,false).getLectureSchedule(lectureSchedule.getLectureCode());


            Intent mIntent = new Intent(getActivity(), ClassScheduleActivity.class);

            // A lecture code can carry a batch code after "%": "L1%B7" splits into ["L1", "B7"]
            // and "B7" is saved; the -1 limit keeps trailing empty parts, so "L1%" saves an empty
            // string.
            if( lectureSchedule.getLectureCode().contains("%") ) {
                SharedPrefs.putString2("pref_user_batch_code",lectureSchedule.getLectureCode().split("%", -1)[1],getActivity());
            }

            mIntent.putExtra("type", selectedTab);
            mIntent.putExtra("title", lectureSchedule.getLessonPlanVo().getLessonPlanDisplayName());
            mIntent.putExtra("lessonPlanCode", lectureSchedule.getLessonPlanVo().getLessonPlanCode());
            mIntent.putExtra("StudentInTime",studentLectureSchedule.getInTime());
            mIntent.putExtra("StudentOutTime",studentLectureSchedule.getOutTime());
            mIntent.putExtra("StudentFeedBack",studentLectureSchedule.getFeedback());

            // The extras depend on the tab: Home sends a fixed content code, "NA" placeholders for
            // location and teacher, the start time as stopdate, and the home custom lesson plan;
            // Class sends another content code, a fixed location, the teacher name, the real stop
            // time, and the class custom lesson plan.
            if( selectedTab.equalsIgnoreCase("Home")){
                mIntent.putExtra("ContentTypeCode","CLOC01");
                mIntent.putExtra("location","NA");
                mIntent.putExtra("teacher","NA");
                mIntent.putExtra("stopdate", lectureSchedule.getStartTime());
                mIntent.putExtra("LectureCode", lectureSchedule.getLectureCode());
                mIntent.putExtra("CustomLessonPlan", lectureSchedule.getLessonPlanVo().getHomeCustomLessonPlan());
            } else {
                mIntent.putExtra("ContentTypeCode","CLOC02");
                mIntent.putExtra("location","Mulund west");
                mIntent.putExtra("teacher", lectureSchedule.getTeacherName());
                mIntent.putExtra("LectureCode", lectureSchedule.getLectureCode());
                mIntent.putExtra("stopdate", lectureSchedule.getStopTime());
                mIntent.putExtra("CustomLessonPlan", lectureSchedule.getLessonPlanVo().getClassCustomLessonPlan());
            }

            mIntent.putExtra("startdate", lectureSchedule.getStartTime());
            mIntent.putExtra("subject", lectureSchedule.getSubjectDisplayName());
            // The subject name and display name are also stored in preferences before the activity
            // is launched.
            SharedPrefs.putString2("pref_key_course_structure_subject_name", lectureSchedule.getSubjectName(), getActivity());
            SharedPrefs.putString2("pref_key_course_structure_subject_display_name", lectureSchedule.getSubjectDisplayName(), getActivity());

            startActivityForResult(mIntent, CLASS_SCHEDULE_ACTIVITY_RESULT);

        }
    }

    /**
     *
     * Refreshes the calender with the selected date
     *
     */
    public void refreshSelectedDate(){
        // Same date rule as onCreateView, but the list is reloaded before the label is updated; an
        // empty saved date keeps the current selectedDate instead of resetting it to today.
        String resFileDate = SharedPrefs.getString2("pref_calender_selected_date", "", getActivity());
        if( !resFileDate.isEmpty() ) {
            selectedDate = resFileDate;
        }

        loadLectures(selectedTab);

        try{
            Date date = dateFormat.parse(selectedDate);
            SimpleDateFormat dateStr = new SimpleDateFormat("dd MMMM");
            textDate.setText(dateStr.format(date).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
