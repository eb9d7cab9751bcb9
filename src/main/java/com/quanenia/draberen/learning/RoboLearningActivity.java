/*
 * Hosts the learning screen: a container with a back control, a title, a hidden sync button and a
 * schedule panel refreshed when a calendar date changes. onCreate optionally installs a crash
 * handler, binds views, sets orientation and status bar colour, then wires the back control and
 * title font. These steps need the views bound first. Date changes and a stored refresh flag both
 * lead to showScheduleFragment, which refreshes the existing CourseLessonPlanDetails or adds a new
 * one on the back stack.
 */
package com.quanenia.draberen.learning;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.draberen.SynchronizeActivity;
import com.quanenia.draberen.AppResources;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.learning.fragments.CourseLessonPlanDetails;
import com.quanenia.draberen.learning.fragments.CustomCalendarFragment;

import lorritra.lorritra.SharedPrefs;
import lorritra.lorritra.AppUtils;

public class RoboLearningActivity extends AppCompatActivity implements View.OnClickListener, CustomCalendarFragment.OnDateChangeListener {


    TextView backButton;
    TextView titleView;
    FrameLayout mainContainer;
    LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the layout is set, so exceptions thrown during the rest of setup
        // already reach the handler; a boolean resource decides whether it is used at all.
        if (getResources().getBoolean(AppResources.ResBool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(AppResources.ResLayout.activity_robo_learning);
        // Must run before the following steps, which use the view fields it assigns.
        initViews();
        setOrientationAndStatusBar();
        setBackClickListener();
        setTitleText();

    }

    private void initViews() {
        backButton = (TextView) findViewById(AppResources.ResId.backbutton);
        mainContainer = (FrameLayout) findViewById(AppResources.ResId.robo_learning_main_container);
        titleView = (TextView) findViewById(AppResources.ResId.title);
        // Alpha 0 makes the container's foreground drawable fully transparent, so no overlay shows
        // at start.
        mainContainer.getForeground().setAlpha(0);
        backLayout = (LinearLayout) findViewById(AppResources.ResId.lnrBack);

        AppUtils.setIconText(this, backButton, "~", -1, 0, -1);
        TextView syncbtn = (TextView) findViewById(AppResources.ResId.txt_sync);
        AppUtils.setIconText(this, syncbtn, "S", -1, 0, -1);
        AppUtils.setSelectorBackground(this, syncbtn, 0, AppResources.ResColor.transparent_bg, AppResources.ResColor.action_bar_button_pressed, AppResources.ResColor.transparent_bg, AppResources.ResColor.transparent_bg);
        // 8 is View.GONE, so the sync button starts hidden even though its click listener is set
        // below.
        syncbtn.setVisibility(8);
        syncbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the sync screen only when a network is available; otherwise a centred
                // toast shows the no-internet message.
                if (AppUtils.isNetworkAvailable(RoboLearningActivity.this)) {
                   Intent syncIntent = new Intent(RoboLearningActivity.this, SynchronizeActivity.class);
                    startActivity(syncIntent);
                } else {
                    AppUtils.showToast(RoboLearningActivity.this, getResources().getString(AppResources.ResString.al_no_internet_msg), 1, Gravity.CENTER);
                }

            }
        });
    }

    private void setOrientationAndStatusBar() {
        // Phones and tablets request the same orientation value; only devices that are neither get
        // the other one.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(7);
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(7);
        } else {
            setRequestedOrientation(6);
        }


        //status bar color change
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(AppResources.ResColor.landing_page_mylearning_color));
        }

    }

    private void setTitleText() {
        AppUtils.applyFont(this, titleView, getString(AppResources.ResString.opensans_regular_2));

    }


    private void setBackClickListener() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back layout is registered with this listener, so a click on it closes the
        // activity.
        if (view == backLayout) {
            finish();
        }
    }


    @Override
    public void onDateChanged() {
        showScheduleFragment();
    }

    /**
     * sets data
     */
    private void showScheduleFragment() {
        // Looks up the fragment currently in the schedule container; an existing instance is
        // refreshed in place rather than replaced.
        CourseLessonPlanDetails courseLessonPlanDetails = (CourseLessonPlanDetails) getSupportFragmentManager().findFragmentById(AppResources.ResId.my_schedule_fragment);
        if (courseLessonPlanDetails != null) {
            courseLessonPlanDetails.refreshSelectedDate();

        } else {
            courseLessonPlanDetails = new CourseLessonPlanDetails();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(AppResources.ResId.my_schedule_fragment, courseLessonPlanDetails);
            // Because it is on the back stack, the first Back press pops this fragment before the
            // activity itself finishes.
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so each time it is set the schedule is refreshed
        // on the next resume only.
        if (SharedPrefs.getBoolean2("pref_key_refresh_screen",false,this)) {
            SharedPrefs.putBoolean2("pref_key_refresh_screen",false,this);
            showScheduleFragment();

        }
    }
}
