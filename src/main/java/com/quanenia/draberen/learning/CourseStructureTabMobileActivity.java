/*
 * Hosts the course-structure fragment on its own screen, fixes the orientation by device type and
 * styles the window. Video-player results are sent back into that fragment. When the fragment in
 * course_structure_fragment is a CourseStructureTab, playback resumes with the returned state;
 * otherwise a fresh CourseStructureTab is put into that container. The download-state callbacks
 * have empty bodies.
 */
package com.quanenia.draberen.learning;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quanenia.draberen.R;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.learning.fragments.CourseStructureTab;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class CourseStructureTabMobileActivity extends AppCompatActivity implements CourseStructureTab.DownloadStateListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(R.layout.activity_course_structure_tab_mobile);
        // Phones and tablets are locked to sensor portrait, which lets the sensor choose either
        // portrait direction; a device that is neither gets sensor landscape.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else {

            if (AppUtils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        Window window = getWindow();
        // The screen stays on while this activity is visible; outside debug builds FLAG_SECURE
        // also keeps the window out of screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!getResources().getBoolean(R.bool.is_debug_enabled)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // setStatusBarColor needs API 21; earlier versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            // Set Color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_video_statusbar));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onContentSelected(String result) {

    }

    @Override
    public void onDownloadStatusChanged(int requestId, String Progress) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the video player
            case 1887:
                // Only RESULT_OK for request code 1887 is handled, and data and its extras must
                // then be present.
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    boolean resume = b.getBoolean("isResumeVideo");
                    long resumePosition = b.getLong("resumePosition");
                    int resumeWindow = b.getInt("resumeWindow");
                    String selectedVideo = b.getString("url");
                    boolean revision = b.getBoolean("isRevisionAdded");
                    ArrayList vnotedata = data.getExtras().getParcelableArrayList("vnotedata");
                    long currenStatus = b.getLong("currentStatus");
                    long totalDuration = b.getLong("totalDuration");
                    boolean isonline = b.getBoolean("isOnline");
                    String videospeed = b.getString("videospeed");
                    String subtitlepath = b.getString("subtitlepath");
                    FragmentManager fm = getSupportFragmentManager();
                    // The transaction is begun before the check but committed only in the branch
                    // that swaps in a new fragment.
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment currentFragment = fm.findFragmentById(R.id.course_structure_fragment);
                    // An existing CourseStructureTab gets the playback state: resume flag,
                    // position, window, notes, speed and subtitle path go to playVideo unchanged.
                    if (currentFragment != null && currentFragment instanceof CourseStructureTab) {
                        CourseStructureTab courseStructureTab = (CourseStructureTab) currentFragment;
                        courseStructureTab.playVideo(selectedVideo, resume, resumePosition, resumeWindow, vnotedata, revision, currenStatus, totalDuration, isonline, videospeed, subtitlepath);
                    } else {
                        // Otherwise a new CourseStructureTab replaces the container's content, and
                        // the returned playback state is not passed to it.
                        currentFragment = new CourseStructureTab();
                        ft.replace(R.id.course_structure_fragment, currentFragment);
                        ft.commit();
                    }
                }
                break;
        }
    }
}
