/*
 * Shows the course-structure screen for the chosen chapter and keeps its sync badge current.
 * onCreate builds the header from shared preferences, colours it, and calls loadSyncSettings.
 * loadSyncSettings records pending upload markers and, when online, asks the service for the
 * user's sync configuration. The service reports back through onRequestStart, which runs a
 * SyncSettingTask off the main thread to store the download diffs; its onPostExecute either
 * refreshes the pending-count badge or, after a tap on the sync button, opens SynchronizeActivity.
 * Returning from that activity runs loadSyncSettings again, and video-player results are passed to
 * the embedded CourseStructureTab fragment.
 */
package com.quanenia.draberen.learning;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.ServiceController;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.draberen.R;
import com.quanenia.draberen.SynchronizeActivity;
import com.quanenia.draberen.circularslider.LinkSlideShowDialog;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.learning.fragments.CourseStructureTab;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class ActivityCourseStructureMobile extends AppCompatActivity implements View.OnClickListener, RequestListener, CourseStructureTab.DownloadStateListener {

    /**
     * Request code for SynchronizeActivity; onActivityResult matches it to reload the sync
     * settings and the badge.
     */
    private final int SYNC_ACTIVITY_RESULT = 1001;

    TextView backButton;
    TextView titleView;
    TextView subtitleView;
    TextView syncCountView;
    TextView syncText;
    /**
     * Static, so it can be reached without an instance; onDestroy clears it only while it still
     * belongs to the instance being destroyed.
     */
    public static RelativeLayout syncContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the resource flag enables it, uncaught exceptions on every thread go to
        // CrashReportHandler, because this replaces the process-wide default handler.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(R.layout.activity_course_structure_mobile);
        // Order matters: initViews must assign the views before bindListeners, setFont and
        // loadSyncSettings dereference them.
        initViews();
        bindListeners();
        setFont();
        setStatusBarColor();
        loadSyncSettings();
    }

    /**
     * Turns the offline-sync flags into per-user, per-product upload markers, then either fetches
     * the sync configuration online or sets the badge from the local pending count.
     */
    private void loadSyncSettings() {

        boolean is_all_synced;
        ArrayList<Boolean> is_sync_list = new OfflineSyncParser().getBooleanFlags(this);
        // Indices 0 to 3 are read, so at least four flags are needed; with fewer, no markers are
        // written. Each set flag stores 1 under a key built as userCode_productCode_pref_key_...,
        // so user U1 and product P2 give U1_P2_pref_key_test_score_upload_diff.
        if (is_sync_list.size() > 3) {
            is_all_synced = is_sync_list.get(0);
            boolean is_test_sync = is_sync_list.get(1);
            boolean is_lecture_sync = is_sync_list.get(2);
            boolean is_activity_sync = is_sync_list.get(3);


            // Flag 0 and flag 3 both write the activity upload key, so either one on its own sets
            // it.
            if (is_all_synced) {

                String key = String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                SharedPrefs.putInt2(key, 1, this);
            }

            if (is_test_sync) {

                String key = String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                SharedPrefs.putInt2(key, 1, this);
            }

            if (is_lecture_sync) {
                String key = String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                SharedPrefs.putInt2(key, 1, this);
            }

            if (is_activity_sync) {
                String key = String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                SharedPrefs.putInt2(key, 1, this);
            }
        }


        // Online, the reply arrives through onRequestStart as a USER_GET_SYNC_SETTING request, and
        // its task refreshes the badge. Offline, the badge is set here directly.
        if (AppUtils.isNetworkAvailable(this)) {
            String url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), this) + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(this), AppUtils.getProductCode(this));
            ServiceController.getInstance(this).getService().restoreByKey(url, AppConstants.RequestType.USER_GET_SYNC_SETTING, this);

        } else {
            int sync_count = AppUtils.getPendingSyncCount(this);
            // A count of 3 shows "3" on the badge; a count of zero or less hides it.
            if (sync_count > 0) {
                syncCountView.setVisibility(View.VISIBLE);
                syncCountView.setText(String.valueOf(sync_count));

            } else {

                syncCountView.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Title and subtitle come from preferences and are empty strings when nothing is saved. This
     * method also wires the sync container's click, which needs the network.
     */
    private void initViews() {
        backButton = (TextView) findViewById(R.id.backbutton);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        titleView = (TextView) findViewById(R.id.title);
        syncText = (TextView) findViewById(R.id.txt_sync);
        titleView.setText(SharedPrefs.getString2("pref_key_selected_chapter_display_name", "", this));
        subtitleView.setText(SharedPrefs.getString2("pref_key_course_structure_subject_display_name", "", this));

        AppUtils.setIconText(this, backButton, "~", Color.WHITE, 0, -1);
        AppUtils.setIconText(this, syncText, "S", getResources().getColor(R.color.white), 0, -1);


        syncCountView = (TextView) findViewById(R.id.txt_sync_count);
        syncContainer = (RelativeLayout) findViewById(R.id.sync_container);
        syncCountView.setBackground(AppUtils.buildShapeBackground(getResources().getColor(R.color.performance_header_color), 0, 0));


        AppUtils.setSelectorBackground(this, syncContainer, 0, R.color.transparent_bg, R.color.back_button_pressed_blue, R.color.transparent_bg, R.color.transparent_bg);


        syncContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(ActivityCourseStructureMobile.this)) {
                    // The progress dialog shown here is hidden in onRequestEnd or in the task's
                    // onPostExecute for USER_GET_SYNC_SETTING_ACTIONBAR, after which
                    // SynchronizeActivity opens.
                    AppUtils.showProgressDialog(getString(R.string.please_wait), ActivityCourseStructureMobile.this);
                    // The URL is the stored API root, or the resource default, followed by the
                    // sync-config path formatted with the user and product codes, as in
                    // loadSyncSettings.
                    String url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), ActivityCourseStructureMobile.this) + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(ActivityCourseStructureMobile.this), AppUtils.getProductCode(ActivityCourseStructureMobile.this));
                    ServiceController.getInstance(ActivityCourseStructureMobile.this).getService().restoreByKey(url, AppConstants.RequestType.USER_GET_SYNC_SETTING_ACTIONBAR, ActivityCourseStructureMobile.this);
                } else {
                    AppUtils.showToast(ActivityCourseStructureMobile.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                }
            }
        });


    }

    private void setFont() {

        AppUtils.applyFont(this, subtitleView, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, titleView, getString(R.string.opensans_regular_2));
    }

    /**
     * Besides colouring the status bar, this keeps the screen on and, outside debug builds, sets
     * FLAG_SECURE so the window content cannot be captured.
     */
    private void setStatusBarColor() {
        Window window = getWindow();
        if (!getResources().getBoolean(R.bool.is_debug_enabled)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The colour string comes from preferences and defaults to #478fcc.
        String color = SharedPrefs.getString2("pref_key_course_structure_subject_color", "#478fcc", this);
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar while the header below is still coloured.
        if (Build.VERSION.SDK_INT >= 21) {
            // Set Color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                // Whitespace is stripped first, so " #478fcc " parses; a string that parseColor
                // rejects throws, and the catch falls back to the default blue.
                window.setStatusBarColor(Color.parseColor(color.replaceAll("\\s", "")));
            } catch (Exception ex) {
                window.setStatusBarColor(Color.parseColor("#478fcc"));
            }
        }

        try {
            // The header is coloured on every API level, with the same stripping and the same
            // fallback.
            findViewById(R.id.top_container).setBackgroundColor(Color.parseColor(color.replaceAll("\\s", "")));
        } catch (Exception ex) {
            findViewById(R.id.top_container).setBackgroundColor(Color.parseColor("#478fcc"));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the coloured header; any other orientation shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.top_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.top_container).setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            // For request code 1002 the loop acts only at the last index, so the feature slideshow
            // opens once whenever at least one permission was reported, whatever grantResults
            // hold; a null or empty array shows nothing.
            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (i == permissions.length - 1) {
                            String[] arrayFeatureList = getResources().getStringArray(R.array.feature_list_messages);
                            LinkSlideShowDialog linkSlideShowDialog = new LinkSlideShowDialog(this, R.style.CustomDialogTheme);
                            linkSlideShowDialog.setupSlides(arrayFeatureList, 5);
                            linkSlideShowDialog.show();
                        }
                    }
                }
                break;
        }

    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Checking the context keeps a container that a newer instance has already stored from
        // being nulled; clearing it drops the static reference to this destroyed activity's view.
        if (syncContainer != null && syncContainer.getContext() == this) {
            syncContainer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onContentSelected(String result) {

    }

    @Override
    public void onDownloadStatusChanged(int progress, String url) {

    }

    /**
     * Handles a sync-settings response off the main thread; the request type given at construction
     * decides what happens afterwards.
     */
    public class SyncSettingTask extends AsyncTask<String, Void, Object> {
        RequestType aRequestType;

        public SyncSettingTask(RequestType actionType) {
            aRequestType = actionType;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(String... params) {
            // Runs on a background thread; params[0] is the value onRequestStart passed to
            // execute.
            return runTask(params);
        }

        protected Object runTask(String... params) {
            switch (aRequestType) {
                case USER_GET_SYNC_SETTING:
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    // Both request types store the diffs the same way and differ only in
                    // onPostExecute.
                    new OfflineSyncParser().saveDownloadDiffs(params[0], ActivityCourseStructureMobile.this);
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Object result) {

            switch (aRequestType) {
                case USER_GET_SYNC_SETTING:
                    // The count is read only after the background save has completed.
                    int sync_count = AppUtils.getPendingSyncCount(ActivityCourseStructureMobile.this);
                    if (sync_count > 0) {
                        syncCountView.setVisibility(View.VISIBLE);
                        syncCountView.setText(String.valueOf(sync_count));

                    } else {

                        syncCountView.setVisibility(View.GONE);
                    }
                    break;
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    AppUtils.hideProgress();
                    Intent syncIntent = new Intent(ActivityCourseStructureMobile.this, SynchronizeActivity.class);
                    // The result comes back to onActivityResult under SYNC_ACTIVITY_RESULT, which
                    // runs loadSyncSettings again.
                    startActivityForResult(syncIntent, SYNC_ACTIVITY_RESULT);
                    break;
            }


        }
    }


    @Override
    public void onRequestStart(RequestInfo action) {
        // The request type comes from getListener(). Only the two sync-settings types start a
        // SyncSettingTask, with getUrl() as its single parameter; other types are ignored.
        RequestType requestType = action.getListener();
        switch (requestType) {
            case USER_GET_SYNC_SETTING:
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                new SyncSettingTask(requestType).execute(action.getUrl());
                break;

        }
    }

    @Override
    public void onRequestEnd(RequestInfo action) {
        RequestType requestType = action.getListener();
        switch (requestType) {
            // Only the action-bar request shows a progress dialog, so only it needs hiding here.
            case USER_GET_SYNC_SETTING_ACTIONBAR:

                AppUtils.hideProgress();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {


            // result of the video player
            case 1887:
                // Only RESULT_OK is handled, and data and its extras must then be present. The
                // playback state is passed unchanged to the fragment in course_video_fragment;
                // nothing happens if that fragment is absent.
                if (resultCode == RESULT_OK) {

                    Bundle b = data.getExtras();
                    boolean resume = b.getBoolean("isResumeVideo");
                    long resumePosition = b.getLong("resumePosition");
                    int resumeWindow = b.getInt("resumeWindow");
                    String selectedVideo = b.getString("url");
                    boolean revision = b.getBoolean("isRevisionAdded");
                    long currenStatus = b.getLong("currentStatus");
                    long totalDuration = b.getLong("totalDuration");
                    boolean isonline = b.getBoolean("isOnline");
                    String videospeed = b.getString("videospeed");
                    String subtitlepath = b.getString("subtitlepath");

                    ArrayList vnotedata = data.getExtras().getParcelableArrayList("vnotedata");
                    CourseStructureTab courseStructureTab = (CourseStructureTab) getSupportFragmentManager().findFragmentById(R.id.course_video_fragment);

                    if (courseStructureTab != null) {
                        courseStructureTab.playVideo(selectedVideo, resume, resumePosition, resumeWindow, vnotedata, revision, currenStatus, totalDuration, isonline, videospeed, subtitlepath);

                    }


                }
                break;
            // Returning from SynchronizeActivity reloads the flags and the badge, whatever the
            // result code.
            case SYNC_ACTIVITY_RESULT:
                loadSyncSettings();
                break;
        }
    }


}
