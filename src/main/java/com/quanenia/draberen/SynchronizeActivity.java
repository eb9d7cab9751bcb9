/*
 * Runs a screen that uploads locally recorded activity, test results and lecture attendance,
 * downloads course structure, schedules, tests, activations and account details, and restores a
 * user's server data through a chain of requests. Clicks in onClick start requests on the
 * ApiClient from ServiceController, with this activity as the RequestListener. onRequestStart and
 * onRequestEnd route each reply by its RequestType, mostly into a SyncRequestTask that stores it
 * in the background and then updates rows or sends the next request. SharedPrefs keys built from
 * user and product codes hold last-update dates and pending-change counters, which
 * updateDownloadButtons and updateUploadButtons read to enable or grey out each row. Batched
 * uploads and test downloads count down one shared pair of counters.
 */
package com.quanenia.draberen;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.LectureAttendance;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestResult;
import com.quanenia.model.UserActivity;
import com.quanenia.api.ApiClient;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.CourseUpdateResponse;
import com.quanenia.api.response.UserActivityResponse;
import com.quanenia.network.RequestHelper;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click listener for every row and as listener for every reply its requests
 * produce. Replies carry no link to the click that started them, so every handler below is chosen
 * only by the RequestType the reply carries.
 */
public class SynchronizeActivity extends AppCompatActivity implements
        View.OnClickListener,
        RequestListener {

    /**
     * Row widgets found in bindViews. Each row has a title, a message or subtitle and an icon, and
     * the state methods always recolour the title and subtitle of a row together through
     * setTitleColor and setSubtitleColor.
     */
    TextView uploadIcon, batchDetailDownloadIcon, productDetailDownloadIcon, userDetailDownloadIcon;
    TextView chapterLockIcon, downloadIcon, sdcardIcon, restoreDataDownloadIcon;
    TextView backButton, activityTitle, activityMsg, activityUploadIcon;
    TextView chapterTestTitle, chapterTestMsg, chapterTestUploadIcon, lectureDownloadIcon, downloadMsg;
    TextView pathTitle, subPathTitle, pathDownloadIcon, lectureTitle, subLectureTitle;
    TextView newTestTitle, subNewTestTitle, newTestDownloadIcon;
    TextView activateTestTitle, subActivateTestTitle, activateTestDownloadIcon, sendLectureIcon, sendLectureTitle, sendLectureMsg;
    TextView chapterLockingDetails, chapterLockingDetailsMsg;
    TextView restoreActivityTitle, restoreActivityMsg, restoreActivityIcon;
    TextView restoreChapterTestTitle, restoreChapterTestMsg, restoreChapterTestIcon;
    TextView restoreSendLectureTitle, restoreSendLectureMsg, restoreSendLectureIcon;
    RelativeLayout activityContainer, chapterTestContainer, pathContainer, lectureContainer;
    RelativeLayout newTestContainer, activateTestContainer, sendLectureContainer, chapterLockingContainer;
    RelativeLayout sdcardContainer, restoreStudentDataContainer;
    RelativeLayout userDetailContainer, productDetailContainer, batchDetailContainer;
    LinearLayout uploadContainer, downloadContainer, browseSdcardContainer, userContainer, restoreDataContainer;
    /**
     * Request code for the file picker started from the SD card row; onActivityResult acts only on
     * a result that carries this code and RESULT_OK.
     */
    private final static int REQUEST_CHOOSER = 1234;
    /**
     * Unsynced test results read by LoadTestListTask. It stays null until that task has finished,
     * and a tap on the chapter test row in that window hides the progress and returns without
     * sending anything.
     */
    private ArrayList<TestResult> mTestList;
    /**
     * Shared batch counters. A batch sets both to its size, and each reply decrements
     * mListSizeVariable, so mTotalListSizeFixed minus mListSizeVariable is the number done: with a
     * batch of 3 and 2 left, progress reads 1 of 3. Content activity, test scores, lecture
     * attendance, test questions and the dialog's test downloads all reuse this one pair, so
     * starting a batch resets the count of any batch still running.
     */
    private int mListSizeVariable = 0, mTotalListSizeFixed = 0;
    /**
     * Pending content activities read by LoadContentActivitiesTask; null until that task finishes,
     * and the activity row's click then hides the progress and returns.
     */
    private ArrayList<UserActivity> mContentActivityList;
    /**
     * Set only by showDownloadDialog. The reply handlers that fill the dialog's count and button
     * widgets check this for null first, because those widget fields are found only when the
     * dialog is built.
     */
    private Dialog mUpdateVersionDialog;
    ProgressBar progressBar;
    /**
     * Version key taken from index 12 of the dialog's count list. It is written to both the secure
     * and the student database once the last test reply of that dialog has been counted.
     */
    String downloadKey;
    /**
     * Widgets inside the download dialog, looked up in showDownloadDialog and changed when the
     * last test reply arrives: the success text and icon appear, the title hides and the OK button
     * is enabled.
     */
    TextView newContentTitle, newContentDownloadIcon, successMsg, testUpdateCount, testDeleteCount;
    Button okButton;
    /**
     * Dates are stored in prefs in storageDateFormat and shown with displayDateFormat; every Last
     * Update label parses with the second and formats with the first. Neither has an explicit
     * Locale, so the month abbreviation follows the device's default locale.
     */
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    SimpleDateFormat storageDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Parser that stores replies and reads pending local data. It is created in bindViews, which
     * onCreate calls before starting the loader tasks that use it from their background threads.
     */
    OfflineSyncParser api;
    /**
     * Pending lecture attendance read by LoadLectureListTask; null until that task has finished,
     * and the send lecture row then returns early the same way the other upload rows do.
     */
    ArrayList<LectureAttendance> lectureAttendanceList;

    /**
     * Builds the screen in a fixed order: layout, view binding with row states, window setup,
     * listeners, and finally the three background loaders that fill the pending upload lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The uncaught exception handler is replaced only when the resource flag is set, and
        // before any layout work, so exceptions raised while binding views below already reach
        // CrashReportHandler.
        if (getResources().getBoolean(AppResources.ResBool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        setContentView(AppResources.ResLayout.activity_synchronize);
        bindViews();
        configureWindow();
        setClickListeners();
        // The three loaders read pending uploads in the background. Each list field stays null
        // until its task's onPostExecute stores it, and that method attaches the row's click
        // listener only when the list holds at least one item.
        new LoadContentActivitiesTask().execute();
        new LoadTestListTask().execute();
        new LoadLectureListTask().execute();
    }

    /**
     * Locks the orientation by device type and colours the status bar; called from onCreate after
     * the views are bound.
     */
    private void configureWindow() {
        // Phones are always portrait. Tablets stay portrait or landscape depending on
        // isTabletPortrait, and the sensor flips only within that axis.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            if (AppUtils.isTabletPortrait(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        // setStatusBarColor takes effect only when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flags are set first. The method exists from
        // Lollipop on, which is why the whole block is behind the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(AppResources.ResColor.homepage_statusbar));
        }
    }

    /**
     * Binds the views.
     */
    private void bindViews() {
        // The parser is created here rather than in a field initializer; it must exist before
        // onCreate starts the loader tasks, whose doInBackground methods call it.
        api = new OfflineSyncParser();
        backButton = (TextView) findViewById(AppResources.ResId.backbutton);

        activityTitle = (TextView) findViewById(AppResources.ResId.txtActivity);
        activityMsg = (TextView) findViewById(AppResources.ResId.txtActivityMsg);
        activityUploadIcon = (TextView) findViewById(AppResources.ResId.txtActUpload);

        chapterTestTitle = (TextView) findViewById(AppResources.ResId.txtChapterTest);
        chapterTestMsg = (TextView) findViewById(AppResources.ResId.txtChapterTestMsg);
        chapterTestUploadIcon = (TextView) findViewById(AppResources.ResId.txtChapTestUpload);

        downloadMsg = (TextView) findViewById(AppResources.ResId.txtDownloadMsg);

        pathTitle = (TextView) findViewById(AppResources.ResId.txtPath);
        subPathTitle = (TextView) findViewById(AppResources.ResId.txtSubPath);
        pathDownloadIcon = (TextView) findViewById(AppResources.ResId.txtActPathDownload);

        lectureTitle = (TextView) findViewById(AppResources.ResId.txtLecture);
        subLectureTitle = (TextView) findViewById(AppResources.ResId.txtSubLecture);
        lectureDownloadIcon = (TextView) findViewById(AppResources.ResId.txtLectureDownload);

        newTestTitle = (TextView) findViewById(AppResources.ResId.txtNewTest);
        subNewTestTitle = (TextView) findViewById(AppResources.ResId.txtSubNewTest);
        newTestDownloadIcon = (TextView) findViewById(AppResources.ResId.txtNewTestDownload);

        activateTestTitle = (TextView) findViewById(AppResources.ResId.txtActivateTest);
        subActivateTestTitle = (TextView) findViewById(AppResources.ResId.txtSubActivateTest);
        activateTestDownloadIcon = (TextView) findViewById(AppResources.ResId.txtActivateTestDownload);

        sendLectureTitle = (TextView) findViewById(AppResources.ResId.txtsendLectureDetails);
        sendLectureMsg = (TextView) findViewById(AppResources.ResId.txtSendLectureMsg);
        sendLectureIcon = (TextView) findViewById(AppResources.ResId.iconsendLecture);

        chapterLockingDetails = (TextView) findViewById(AppResources.ResId.txt_chapterlocking_details);
        chapterLockingDetailsMsg = (TextView) findViewById(AppResources.ResId.txt_chapterlocking_details_msg);

        // AppUtils.setIconText puts a glyph string into a TextView used as an icon. Throughout
        // this class "D" marks a pending download, "U" a pending upload and "8" a row with nothing
        // pending, judged by the conditions under which each is set.
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1);

        activityContainer = (RelativeLayout) findViewById(AppResources.ResId.ActivityContainer);
        chapterTestContainer = (RelativeLayout) findViewById(AppResources.ResId.ChapterTestContainer);
        pathContainer = (RelativeLayout) findViewById(AppResources.ResId.PathContainer);
        lectureContainer = (RelativeLayout) findViewById(AppResources.ResId.LectureContainer);
        newTestContainer = (RelativeLayout) findViewById(AppResources.ResId.NewTestContainer);
        activateTestContainer = (RelativeLayout) findViewById(AppResources.ResId.ActivateTestContainer);
        sendLectureContainer = (RelativeLayout) findViewById(AppResources.ResId.sendLectureContainer);
        chapterLockingContainer = (RelativeLayout) findViewById(AppResources.ResId.ChapterLockingContainer);
        sdcardContainer = (RelativeLayout) findViewById(AppResources.ResId.updatesdcardContainer);
        // The SD card row is made visible here on every start; applyPlanVisibility may still hide
        // the whole SD card section for one subscription type.
        sdcardContainer.setVisibility(View.VISIBLE);

        restoreStudentDataContainer = (RelativeLayout) findViewById(AppResources.ResId.restore_student_data_container);
        restoreActivityTitle = (TextView) findViewById(AppResources.ResId.txtRestoreActivity);
        restoreActivityMsg = (TextView) findViewById(AppResources.ResId.txtRestoreActivityMsg);
        restoreChapterTestTitle = (TextView) findViewById(AppResources.ResId.txtRestoreChapterTest);
        restoreChapterTestMsg = (TextView) findViewById(AppResources.ResId.txtRestoreChapterTestMsg);
        restoreSendLectureTitle = (TextView) findViewById(AppResources.ResId.txtRestoreSendLecture);
        restoreSendLectureMsg = (TextView) findViewById(AppResources.ResId.txtRestoreSendLectureMsg);

        uploadContainer = (LinearLayout) findViewById(AppResources.ResId.upload_main_container);
        uploadIcon = (TextView) findViewById(AppResources.ResId.txtUploadIcon);
        downloadContainer = (LinearLayout) findViewById(AppResources.ResId.download_main_container);
        downloadIcon = (TextView) findViewById(AppResources.ResId.txtDownloadIcon);
        browseSdcardContainer = (LinearLayout) findViewById(AppResources.ResId.browse_sdcard_main_container);
        userContainer = (LinearLayout) findViewById(AppResources.ResId.user_main_container);
        sdcardIcon = (TextView) findViewById(AppResources.ResId.iconupdatesdcard);
        restoreDataContainer = (LinearLayout) findViewById(AppResources.ResId.restore_data_main_container);
        restoreDataDownloadIcon = (TextView) findViewById(AppResources.ResId.txt_restore_data_download);
        restoreActivityIcon = (TextView) findViewById(AppResources.ResId.txtRestoreActivityIcon);
        restoreChapterTestIcon = (TextView) findViewById(AppResources.ResId.txtRestoreChapterTestIcon);
        restoreSendLectureIcon = (TextView) findViewById(AppResources.ResId.txtRestoreSendLectureIcon);

        batchDetailDownloadIcon = (TextView) findViewById(AppResources.ResId.iconUserBatchDetailDownLoad);
        productDetailDownloadIcon = (TextView) findViewById(AppResources.ResId.iconUserProductDetailDownLoad);
        userDetailDownloadIcon = (TextView) findViewById(AppResources.ResId.iconUserDetailDownLoad);

        batchDetailContainer = (RelativeLayout) findViewById(AppResources.ResId.userBatchDetailContainer);
        productDetailContainer = (RelativeLayout) findViewById(AppResources.ResId.userProductDetailContainer);
        userDetailContainer = (RelativeLayout) findViewById(AppResources.ResId.userDetailContainer);
        chapterLockIcon = (TextView) findViewById(AppResources.ResId.icon_chapter_lock);
        chapterLockingContainer = (RelativeLayout) findViewById(AppResources.ResId.ChapterLockingContainer);

        // Every clickable row gets the same selector background built from the same colour
        // arguments, so rows look alike and differ only in their text colours and icons.
        AppUtils.setSelectorBackground(this,
                activityContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                chapterTestContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                pathContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                lectureContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                newTestContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                activateTestContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                sendLectureContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                chapterLockingContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                restoreStudentDataContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                sdcardContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                userDetailContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                productDetailContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        AppUtils.setSelectorBackground(this,
                batchDetailContainer,
                0,
                AppResources.ResColor.synchronized_list_item_background,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        // Row states are set before applyPlanVisibility, which only hides rows and never shows
        // them. The blocks after it fill each download row's Last Update subtitle, and the final
        // live sync check hides the new test row whatever state updateDownloadButtons gave it.
        updateDownloadButtons();
        updateUploadButtons();

        styleRestoreSection();

        applyPlanVisibility();

        // Each block reads a date stored under a user and product key, such as
        // U1_P1_content_structure, and shows it in display format. An empty value keeps the
        // layout's own subtitle, and a value not in storage format throws ParseException, which is
        // only logged, leaving the subtitle as it was.
        try {
            String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_content_structure",
                    AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
            if (!TextUtils.isEmpty(lastUpadteDate)) {
                subPathTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_lecture_schedule",
                    AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
            if (!TextUtils.isEmpty(lastUpadteDate)) {
                subLectureTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_activation",
                    AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
            if (!TextUtils.isEmpty(lastUpadteDate)) {
                subActivateTestTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
            if (!TextUtils.isEmpty(lastUpadteDate)) {
                subNewTestTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // The chapter activation date uses its own key with a pref_ prefix; the chapter
            // locking click and the restore chain read the same key and send it as the last update
            // date.
            String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_pref_last_chapter_activation_date", AppUtils.getUserCode(this),
                    AppUtils.getProductCode(this)), "", this);
            if (!TextUtils.isEmpty(lastUpadteDate)) {
                chapterLockingDetailsMsg.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Without live sync the new test row is hidden, because tests are then fetched through the
        // version dialog started from the path row instead.
        if (!AppUtils.isLiveSyncEnabled(this)) {
            newTestContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the SD card, restore and account rows. The restore sub-rows start grey with the
     * inactive download glyph, the account rows get the download glyph in the icon colour, and the
     * section cards and main icons get rounded backgrounds whose radius depends on device type.
     */
    private void styleRestoreSection() {
        AppUtils.setIconText(this, sdcardIcon, "\u0111", -1, 0, -1);
        AppUtils.setIconText(this, restoreDataDownloadIcon, "D", -1, 0, -1);
        AppUtils.setIconText(this, restoreActivityIcon, "D", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
        AppUtils.setIconText(this, restoreChapterTestIcon, "D", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
        AppUtils.setIconText(this, restoreSendLectureIcon, "D", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
        AppUtils.setIconText(this, batchDetailDownloadIcon, "D", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
        AppUtils.setIconText(this, productDetailDownloadIcon, "D", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
        AppUtils.setIconText(this, userDetailDownloadIcon, "D", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);

        // Phones get larger corners than tablets: 12 for cards and 8 for icons, against 8 and 6.
        // Each array repeats one radius eight times, so all corners match; the white fill and
        // white border keep the cards plain.
        if (AppUtils.isPhone(this)) {
            uploadContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{12, 12, 12, 12, 12, 12, 12, 12}, 0, Color.WHITE));
            downloadContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{12, 12, 12, 12, 12, 12, 12, 12}, 0, Color.WHITE));
            userContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{12, 12, 12, 12, 12, 12, 12, 12}, 0, Color.WHITE));
            browseSdcardContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{12, 12, 12, 12, 12, 12, 12, 12}, 0, Color.WHITE));
            restoreDataContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{12, 12, 12, 12, 12, 12, 12, 12}, 0, Color.WHITE));
            uploadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
            downloadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
            restoreDataDownloadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
            sdcardIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
        } else {
            uploadContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
            downloadContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
            userContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
            browseSdcardContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
            restoreDataContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
            uploadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{6, 6, 6, 6, 6, 6, 6, 6}, 0, Color.WHITE));
            downloadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{6, 6, 6, 6, 6, 6, 6, 6}, 0, Color.WHITE));
            restoreDataDownloadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{6, 6, 6, 6, 6, 6, 6, 6}, 0, Color.WHITE));
            sdcardIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{6, 6, 6, 6, 6, 6, 6, 6}, 0, Color.WHITE));
        }

        // No other method in this class recolours these six restore labels, so they keep the
        // inactive colours for as long as the screen is open, even after a restore finishes.
        setTitleColor(restoreActivityTitle, false);
        setSubtitleColor(restoreActivityMsg, false);
        setTitleColor(restoreChapterTestTitle, false);
        setSubtitleColor(restoreChapterTestMsg, false);
        setTitleColor(restoreSendLectureTitle, false);
        setSubtitleColor(restoreSendLectureMsg, false);
    }

    /**
     * Sets each download row from its pending counter, stored as
     * user_product_pref_key_<kind>_download_diff. A row is disabled, greyed and its icon hidden
     * when the counter is 0 or below, except that -1 keeps it enabled. An unset counter reads as 0
     * and disables the row. So 0 or -5 disables a row, while 3 or -1 enables it with the download
     * glyph. Handlers call this again after setting a counter to 0.
     */
    private void updateDownloadButtons() {
        if (SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) != -1) {
            AppUtils.setIconText(this, pathDownloadIcon, "8", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
            pathContainer.setEnabled(false);
            setTitleColor(pathTitle, false);
            setSubtitleColor(subPathTitle, false);
            pathDownloadIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setIconText(this, pathDownloadIcon, "D", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
            pathContainer.setEnabled(true);
            setTitleColor(pathTitle, true);
            setSubtitleColor(subPathTitle, true);
            pathDownloadIcon.setVisibility(View.VISIBLE);
        }

        if (SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 0, this) != -1) {
            AppUtils.setIconText(this, newTestDownloadIcon, "8", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
            newTestContainer.setEnabled(false);
            setTitleColor(newTestTitle, false);
            setSubtitleColor(subNewTestTitle, false);
            newTestDownloadIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setIconText(this, newTestDownloadIcon, "D", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
            newTestContainer.setEnabled(true);
            setTitleColor(newTestTitle, true);
            setSubtitleColor(subNewTestTitle, true);
            newTestDownloadIcon.setVisibility(View.VISIBLE);
        }

        if (SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) != -1) {
            AppUtils.setIconText(this, lectureDownloadIcon, "8", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
            lectureContainer.setEnabled(false);
            setTitleColor(lectureTitle, false);
            setSubtitleColor(subLectureTitle, false);
            lectureDownloadIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setIconText(this, lectureDownloadIcon, "D", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
            lectureContainer.setEnabled(true);
            setTitleColor(lectureTitle, true);
            setSubtitleColor(subLectureTitle, true);
            lectureDownloadIcon.setVisibility(View.VISIBLE);
        }

        if (SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) != -1) {
            AppUtils.setIconText(this, activateTestDownloadIcon, "8", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
            activateTestContainer.setEnabled(false);
            setTitleColor(activateTestTitle, false);
            setSubtitleColor(subActivateTestTitle, false);
            activateTestDownloadIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setIconText(this, activateTestDownloadIcon, "D", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
            activateTestContainer.setEnabled(true);
            setTitleColor(activateTestTitle, true);
            setSubtitleColor(subActivateTestTitle, true);
            activateTestDownloadIcon.setVisibility(View.VISIBLE);
        }

        // The chapter locking row follows the same rule as the others; its counter is reset to 0
        // by the CHAPTER_ACTIVATION handler in SyncRequestTask after a download.
        if (SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) != -1) {
            AppUtils.setIconText(this, chapterLockIcon, "8", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
            chapterLockingContainer.setEnabled(false);
            setTitleColor(chapterLockingDetails, false);
            setSubtitleColor(chapterLockingDetailsMsg, false);
            chapterLockIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setIconText(this, chapterLockIcon, "D", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
            chapterLockingContainer.setEnabled(true);
            setTitleColor(chapterLockingDetails, true);
            setSubtitleColor(chapterLockingDetailsMsg, true);
            chapterLockIcon.setVisibility(View.VISIBLE);
        }

        // Here -1 counts as nothing to download, like any value of 0 or below. Only a positive
        // counter on at least one of the five kinds switches the summary to the download-all text
        // and the download glyph.
        if ((SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) <= 0
                &&
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) <= 0)) {
            downloadMsg.setText(getResources().getString(AppResources.ResString.sync_no_data_to_download));
            AppUtils.setIconText(this, downloadIcon, "8", -1, 0, -1);
        } else {
            AppUtils.setIconText(this, downloadIcon, "D", -1, 0, -1);
            downloadMsg.setText(getResources().getString(AppResources.ResString.sync_download_all_data_desc));
        }

        // The summary icon gets the same rounded background as in styleRestoreSection, with the
        // phone and tablet radii used there, each time the download rows are redrawn.
        if (AppUtils.isPhone(this)) {
            downloadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
        } else {
            downloadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{6, 6, 6, 6, 6, 6, 6, 6}, 0, Color.WHITE));
        }
    }

    /**
     * The three upload rows get their listeners only through these helpers, never in
     * setClickListeners, so each stays unresponsive until its loader finds pending items or
     * updateUploadButtons sees a non-zero counter.
     */
    void enableActivityClick() {
        activityContainer.setOnClickListener(this);
    }

    void enableChapterTestClick() {
        chapterTestContainer.setOnClickListener(this);
    }

    void enableSendLectureClick() {
        sendLectureContainer.setOnClickListener(this);
    }

    /**
     * Sets the test score counter to 0, removes the row's listener so further taps do nothing, and
     * redraws the upload rows. The three mark methods differ only in their key and row.
     */
    void markTestUploadDone() {
        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this);
        chapterTestContainer.setOnClickListener(null);
        updateUploadButtons();
    }

    void markActivityUploadDone() {
        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this);
        activityContainer.setOnClickListener(null);
        updateUploadButtons();
    }

    void markLectureUploadDone() {
        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this);
        sendLectureContainer.setOnClickListener(null);
        updateUploadButtons();
    }

     /**
      * An upload row is pending for any non-zero counter, negatives included, and done only at
      * exactly 0, which is also the value read when nothing is stored. A pending row gets the
      * upload glyph, active colours and a listener; a done row gets the idle glyph, grey colours
      * and the uploaded message but keeps any listener it had, which the mark methods remove
      * before calling here.
      */
     private void updateUploadButtons() {
        if (SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) == 0) {
            AppUtils.setIconText(this, activityUploadIcon, "8", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
            setTitleColor(activityTitle, false);
            setSubtitleColor(activityMsg, false);
            activityMsg.setText(getResources().getString(AppResources.ResString.synchronize_uploaded_activity_desc));
            activityUploadIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setIconText(this, activityUploadIcon, "U", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
            setTitleColor(activityTitle, true);
            setSubtitleColor(activityMsg, true);
            activityUploadIcon.setVisibility(View.VISIBLE);
            enableActivityClick();
        }
        // Test scores follow the same rule under the test_score_upload_diff key; the message set
        // for a done row is the same resource string used for the activity row.
        if (SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) == 0) {
            AppUtils.setIconText(this,
                    chapterTestUploadIcon,
                    "8",
                    getResources().getColor(AppResources.ResColor.sync_item_non_active_color),
                    0, -1);

            setTitleColor(chapterTestTitle, false);
            setSubtitleColor(chapterTestMsg, false);
            chapterTestMsg.setText(getResources().getString(AppResources.ResString.synchronize_uploaded_activity_desc));
            chapterTestUploadIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setIconText(this,
                    chapterTestUploadIcon,
                    "U",
                    getResources().getColor(AppResources.ResColor.sychronize_icon_back_color),
                    0, -1);

            setTitleColor(chapterTestTitle, true);
            setSubtitleColor(chapterTestMsg, true);
            chapterTestUploadIcon.setVisibility(View.VISIBLE);

            enableChapterTestClick();
        }
        // Lecture attendance follows the same rule under the lecture_upload_diff key and again
        // reuses the activity row's uploaded message.
        if (SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) == 0) {
            AppUtils.setIconText(this, sendLectureIcon, "8", getResources().getColor(AppResources.ResColor.sync_item_non_active_color), 0, -1);
            setTitleColor(sendLectureTitle, false);
            setSubtitleColor(sendLectureMsg, false);
            sendLectureMsg.setText(getResources().getString(AppResources.ResString.synchronize_uploaded_activity_desc));
            sendLectureIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setIconText(this, sendLectureIcon, "U", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
            setTitleColor(sendLectureTitle, true);
            setSubtitleColor(sendLectureMsg, true);
            sendLectureIcon.setVisibility(View.VISIBLE);
            enableSendLectureClick();
        }

        // The upload icon shows "U" while any of the three uploads is pending.
        if ((SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)), 0, this) != 0
                ||
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) != 0
                ||
                SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this) != 0)) {
            AppUtils.setIconText(this, uploadIcon, "U", -1, 0, -1);
        } else {
            AppUtils.setIconText(this, uploadIcon, "8", -1, 0, -1);
        }
    }

    /**
     * True picks the active title colour and false the inactive one; setSubtitleColor below does
     * the same with the sub-item colours.
     */
    private void setTitleColor(TextView tv, boolean boolStatus) {
        if (boolStatus) {
            tv.setTextColor(getResources().getColor(AppResources.ResColor.sync_item_active_color));
        } else {
            tv.setTextColor(getResources().getColor(AppResources.ResColor.sync_item_non_active_color));
        }
    }


    private void setSubtitleColor(TextView tv, boolean boolStatus) {
        if (boolStatus) {
            tv.setTextColor(getResources().getColor(AppResources.ResColor.sync_sub_item_active_color));
        } else {
            tv.setTextColor(getResources().getColor(AppResources.ResColor.sync_sub_item_non_active_color));
        }
    }

    /**
     * Only hides rows. Both premium types lose the send lecture, batch detail, lecture schedule,
     * test activation and lecture restore rows; PRIMIUM alone also loses the SD card section and
     * the new test row. Subscription names are compared ignoring case against the enum names as
     * spelled. When the product code equals the course code, the chapter locking and product
     * detail rows are hidden too.
     */
    private void applyPlanVisibility() {
        if (AppUtils.getSubscriptionType(this).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUMPLUS.toString()) ||
                AppUtils.getSubscriptionType(this).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString())) {
            sendLectureContainer.setVisibility(View.GONE);
            batchDetailContainer.setVisibility(View.GONE);
            lectureContainer.setVisibility(View.GONE);
            activateTestContainer.setVisibility(View.GONE);
            findViewById(AppResources.ResId.restoreSendLectureContainer).setVisibility(View.GONE);
        }

        if (AppUtils.getSubscriptionType(this).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString())) {
            browseSdcardContainer.setVisibility(View.GONE);
            newTestContainer.setVisibility(View.GONE);
        }

        if (AppUtils.getProductCode(this).equalsIgnoreCase(AppUtils.getCourseCode(this))) {
            chapterLockingContainer.setVisibility(View.GONE);
            productDetailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners for the download, account, SD card and restore rows are always attached here; a
     * row disabled by updateDownloadButtons keeps its listener but does not receive taps while
     * disabled.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        pathContainer.setOnClickListener(this);
        lectureContainer.setOnClickListener(this);
        newTestContainer.setOnClickListener(this);
        activateTestContainer.setOnClickListener(this);
        batchDetailContainer.setOnClickListener(this);
        productDetailContainer.setOnClickListener(this);
        userDetailContainer.setOnClickListener(this);
        chapterLockingContainer.setOnClickListener(this);
        sdcardContainer.setOnClickListener(this);
        restoreStudentDataContainer.setOnClickListener(this);
    }

    /**
     * Online, each row starts its request and shows a progress dialog that a reply handler later
     * hides. Offline, only back and the SD card picker work, and any other tap shows the
     * no-internet toast. Views are compared by identity with the bound fields, so an online tap on
     * a view not listed here does nothing.
     */
    @Override
    public void onClick(View view) {

        if (AppUtils.isNetworkAvailable(SynchronizeActivity.this)) {
            if (view == backButton) {
               onBackPressed();
            } else if (view == pathContainer) {
                SharedPrefs.putBoolean2("pref_key_refresh_screen", true, this);
                // With live sync on, a stored content-structure date means a sync from that date,
                // handled in SyncRequestTask as USER_CONTENT_STRUCTURE; with no date, the whole
                // course database is downloaded and handled in onRequestStart as
                // USER_DOWNLOAD_COURSE_DB. With live sync off, the version dialog runs the whole
                // update.
                if (AppUtils.isLiveSyncEnabled(this)) {
                    AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.progress_sync_message), this);
                    String lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    if (!lastUpdateDate.isEmpty()) {
                        ServiceController.getInstance(this).getService().
                                syncWithOption(lastUpdateDate, AppUtils.getProductCode(this), AppUtils.getCourseCode(this), null, AppConstants.RequestType.USER_CONTENT_STRUCTURE, this);
                    } else {
                        ServiceController.getInstance(this).getService().
                                downloadCourseDatabase(AppUtils.getCourseCode(this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB, this);
                    }
                } else {
                    showDownloadDialog(AppUtils.getVersionUpdateUrl(this));
                }

            } else if (view == restoreStudentDataContainer) {
                // Starts the restore chain with the content activity data.
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.progress_sync_message), this);
                SharedPrefs.putBoolean2("pref_key_refresh_screen", true, this);
                String batchCode = AppUtils.getUserCode(this);
                String courseCode = AppUtils.getProductCode(this);
                // Dates are kept per user and product. User U1 and product P1 read the key
                // "U1_P1_content_restore".
                String lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_content_restore", batchCode, courseCode), "", this);
                // The URL is the root from pref_api_root_url, or the resource root when unset,
                // plus a path template filled with user and product codes. With a stored date the
                // with_date template is used and the date is URL-encoded first, since the storage
                // format holds a space and colons.
                String url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), this) + String.format(getResources().getString(AppResources.ResString.service_url_get_contentaccessdetails), batchCode, courseCode);
                if (!lastUpdateDate.isEmpty()) {
                    String updateDate = RequestHelper.urlEncode(lastUpdateDate);
                    url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), this)
                            + String.format(getResources().getString(AppResources.ResString.service_url_get_contentaccessdetails_with_date), batchCode, courseCode, updateDate);
                }
                // This request opens the restore chain. Each step's reply returns as a RequestType
                // that SyncRequestTask.onPostExecute maps to either a repeat of the same step or
                // the next one, until the vNote step hides the progress.
                ServiceController.getInstance(this).getService().restoreByKey(url, AppConstants.RequestType.USER_ACTIVITY_CONTENT_RESTORE, this);
            } else if (view == batchDetailContainer) {
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                // Batch and product detail replies are stored in SyncRequestTask, which also sets
                // the row's icon to the idle glyph and records today's date.
                getSyncService().getUserBatchDetails(AppUtils.getUserCode(this), "", null, AppConstants.RequestType.USER_BATCH_DETAILS, this);

            } else if (view == productDetailContainer) {
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                getSyncService().getProductDetails(AppUtils.getUserCode(this), null, AppConstants.RequestType.USER_PRODUCT_DETAILS, this);

            } else if (view == userDetailContainer) {
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                ServiceController.getInstance(this).getService().
                        getUserInfo("", null, AppConstants.RequestType.USER_INFO, this);

            } else if (view == lectureContainer) {
                SharedPrefs.putBoolean2("pref_key_refresh_screen", true, SynchronizeActivity.this);
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                // The lecture schedule date shown in the subtitle is sent as the last update date;
                // an empty string is sent when none is stored yet.
                String lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), "", this);
                ServiceController.getInstance(this).getService().
                        fetchWithTypeOption(lastUpdateDate, AppUtils.getUserCode(this), AppUtils.getProductCode(SynchronizeActivity.this), null, AppConstants.RequestType.USER_LECTURE_SCHEDULE_DETAILS, this);
            } else if (view == activateTestContainer) {
                SharedPrefs.putBoolean2("pref_key_refresh_screen", true, SynchronizeActivity.this);
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                // The test activation request sends the date stored under the test_activation key,
                // the same key read for the row's subtitle and by the restore chain's test
                // activation step.
                String lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_activation", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), "", this);

                ServiceController.getInstance(this).getService().
                        uploadWithOption(lastUpdateDate, AppUtils.getUserCode(this), AppUtils.getProductCode(SynchronizeActivity.this), null, AppConstants.RequestType.USER_TEST_ACTIVATION_DETAILS, this);
            } else if (view == newTestContainer) {
                SharedPrefs.putBoolean2("pref_key_refresh_screen", true, SynchronizeActivity.this);
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                // The _test date sent here is replaced only after all question downloads have been
                // counted, when the USER_TEST_QUESTION_DETAILS handler copies the _temp_test value
                // into it.
                String lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);

                ServiceController.getInstance(this).getService().
                        fetchTestDetails(lastUpdateDate, AppUtils.getProductCode(SynchronizeActivity.this), null, "", "", AppConstants.RequestType.USER_TEST_DETAILS, this);

            } else if (view == activityContainer) {
                // Uploads content activities first and unsynced vNotes second. The progress dialog
                // is shown before the null check, so the early return has to hide it again.
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                if (mContentActivityList == null) {
                    AppUtils.hideProgress();
                    return;
                }
                if (mContentActivityList.size() > 0) {
                    if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                        Log.d("SAN", "Activity Count : " + String.valueOf(mContentActivityList.size()));
                    }
                    // Every activity is sent as its own request, all at once. Both counters start
                    // at the list size and USER_SEND_CONTENT_ACCESS_DETAILS replies count them
                    // down; when the count reaches 0 the vNote list is sent or the row is marked
                    // done.
                    mTotalListSizeFixed = mListSizeVariable = mContentActivityList.size();
                    for (int index = 0; index < mContentActivityList.size(); index++) {
                        ServiceController.getInstance(this).
                                getService().fetchAllowedItem(mContentActivityList.get(index), AppConstants.RequestType.USER_SEND_CONTENT_ACCESS_DETAILS, this);
                    }
                } else {
                    // With no activities to send, unsynced vNotes are read directly and sent as
                    // one list; with neither activities nor vNotes the row is marked done without
                    // any request.
                    String userCode = AppUtils.getUserCode(SynchronizeActivity.this.getApplicationContext());
                    ArrayList<Note> vNoteList = DatabaseController.getInstance(SynchronizeActivity.this.getBaseContext()).
                            getSecureDatabase(userCode, false).getUnsyncedVNotes("", AppUtils.getUserCode(this));

                    if (vNoteList.size() > 0) {
                        if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                            Log.d("SAN", "V Note Count : " + String.valueOf(vNoteList.size()));
                        }

                        ServiceController.getInstance(SynchronizeActivity.this.getBaseContext())
                                .getService().fetchTopicsList(vNoteList, AppUtils.getUserCode(this), AppUtils.getProductCode(this), AppConstants.RequestType.USER_SEND_VNOTE_LIST, this);
                    } else {
                        if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                            Log.d("SAN", "V Note Count : " + String.valueOf(vNoteList.size()) + "  / Activity Count : " + String.valueOf(mContentActivityList.size()));
                        }

                        markActivityUploadDone();

                        AppUtils.hideProgress();
                    }
                }
            } else if (view == chapterTestContainer) {
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                if (mTestList == null) {
                    AppUtils.hideProgress();
                    return;
                }
                // Each pending test result is sent as its own request, and the shared counters
                // start at the list size so USER_SEND_TEST_DETAILS replies can count down to the
                // point where the row is marked done.
                if (mTestList.size() > 0) {
                    mTotalListSizeFixed = mListSizeVariable = mTestList.size();
                    for (int index = 0; index < mTestList.size(); index++) {
                        ServiceController.getInstance(SynchronizeActivity.this)
                                .getService().fetchEntry(mTestList.get(index), AppConstants.RequestType.USER_SEND_TEST_DETAILS, SynchronizeActivity.this);
                    }
                } else {
                    // With nothing to send the row is marked done at once; markTestUploadDone
                    // already redraws the rows, so the following updateUploadButtons only repeats
                    // that.
                    AppUtils.hideProgress();
                    markTestUploadDone();
                    updateUploadButtons();
                }
            } else if (view == sendLectureContainer) {
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), SynchronizeActivity.this);
                if (lectureAttendanceList == null) {
                    AppUtils.hideProgress();
                    return;
                }
                // Lecture attendance works the same way: one request per record, counted down by
                // USER_SEND_LECTURE_ATTENDANCE_DETAILS replies, and an empty list marks the row
                // done without any request.
                if (lectureAttendanceList.size() > 0) {
                    mTotalListSizeFixed = mListSizeVariable = lectureAttendanceList.size();
                    for (int index = 0; index < lectureAttendanceList.size(); index++) {
                        ServiceController.getInstance(SynchronizeActivity.this).
                                getService().fetchAlbumItem(lectureAttendanceList.get(index), "", AppConstants.RequestType.USER_SEND_LECTURE_ATTENDANCE_DETAILS, SynchronizeActivity.this);
                    }
                } else {
                    AppUtils.hideProgress();
                    markLectureUploadDone();
                    updateUploadButtons();
                }
            } else if (view == chapterLockingContainer) {
                // Chapter locking sends user code, product code and then the stored date, an
                // argument order different from the other download calls; the reply is stored and
                // counted by the CHAPTER_ACTIVATION handlers.
                SharedPrefs.putBoolean2("pref_key_refresh_screen", true, SynchronizeActivity.this);
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
                String lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_pref_last_chapter_activation_date", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), "", this);

                ServiceController.getInstance(SynchronizeActivity.this).getService().
                        deleteWithOption(AppUtils.getUserCode(this), AppUtils.getProductCode(this), lastUpdateDate, null, AppConstants.RequestType.CHAPTER_ACTIVATION, SynchronizeActivity.this);
            }  else if (view == sdcardContainer){
                // Opens a single-file picker at the app's external files folder with folder
                // creation off; the choice returns to onActivityResult under REQUEST_CHOOSER. The
                // offline branch below builds the same intent.
                Intent i = new Intent(SynchronizeActivity.this, FilePickerActivity.class);
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
                i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);
                i.putExtra(FilePickerActivity.EXTRA_START_PATH, getExternalFilesDir(null).getPath());
                startActivityForResult(i, REQUEST_CHOOSER);
            }
        } else if (view == backButton){
            onBackPressed();
        } else if (view == sdcardContainer){
            Intent i = new Intent(SynchronizeActivity.this, FilePickerActivity.class);
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
            i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);
            i.putExtra(FilePickerActivity.EXTRA_START_PATH, getExternalFilesDir(null).getPath());
            startActivityForResult(i, REQUEST_CHOOSER);
        }
        else {
            AppUtils.showToast(this,
                    getResources().getString(AppResources.ResString.al_no_internet_msg),
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER);
        }
    }

    /**
     * Stores a new SD card base folder from the picked file. The path must contain the external SD
     * card location name; it is cut at the last slash and the root folder name appended, so
     * picking /A/B/file stores /A/B plus a separator and that name under pref_key_sdcard_location.
     * A path without that name is ignored with no toast; a missing URI or empty path shows the
     * error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_CHOOSER && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = (new File(uri.getPath())).getAbsolutePath();
                if (!TextUtils.isEmpty(path)) {
                    if (path.contains(getResources().getString(AppResources.ResString.external_sdcard_loc_name))) {
                        String sdcardPath = path.substring(0, path.lastIndexOf("/")).trim();
                        sdcardPath += (File.separator + getString(AppResources.ResString.root_folder_name));
                        SharedPrefs.putString2("pref_key_sdcard_location", sdcardPath, this);
                        AppUtils.showToast(this, "Your SD card path has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } else {
                    AppUtils.showToast(this,
                            "Unable to find sdcard location.",
                            Toast.LENGTH_LONG,
                            Gravity.CENTER);
                }
            } else {
                AppUtils.showToast(this,
                        "Unable to find sdcard location.",
                        Toast.LENGTH_LONG,
                        Gravity.CENTER);
            }
        }

    }

    /**
     * Shorthand used by the batch and product detail clicks; it evaluates the same
     * ServiceController expression that the other call sites write out.
     */
    private ApiClient getSyncService() {
        return ServiceController.getInstance(this).getService();
    }

    /**
     * Handles replies by type, reading requestInfo.getUrl() as the reply text that the parser and
     * JSON calls consume. An empty or null text only hides the progress. A token error ends the
     * flow with an expiry toast, most data types go to a SyncRequestTask, and a full course
     * database download is unpacked here. Listed types are the only ones acted on; any other type
     * leaves the progress dialog as it is.
     */
    @Override
    public void onRequestStart(final RequestInfo requestInfo) {
        AppConstants.RequestType code = requestInfo.getListener();
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            switch (code) {
                case USER_AUTHENTICATION_TOKEN_GENERATION:
                    AppUtils.hideProgress();
                    AppUtils.showToast(this,
                            getResources().getString(AppResources.ResString.token_expiry_msg),
                            Toast.LENGTH_SHORT,
                            Gravity.CENTER);
                    break;
                case USER_TEST_QUESTION_DETAILS:
                case USER_INFO:
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                case USER_SEND_TEST_DETAILS:
                case USER_BATCH_DETAILS:
                case USER_VNOTE_RESTORE:
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                case USER_TEST_ACTIVATION_DETAILS:
                case USER_CONTENT_STRUCTURE:
                case USER_PRODUCT_DETAILS:
                case USER_TEST_DETAILS:
                case USER_SEND_VNOTE_LIST:
                case USER_TEST_ACTIVATION_RESTORE:
                case CHAPTER_ACTIVATION_RESTORE:
                case USER_LECTURE_SCHEDULE_DETAILS:
                case USER_ACTIVITY_CONTENT_RESTORE:
                case USER_TEST_EOM_CONTENT_RESTORE:
                case USER_TEST_EOL_CONTENT_RESTORE:
                case USER_TEST_EOC_CONTENT_RESTORE:
                case USER_ATTENDANCE_CONTENT_RESTORE:
                case CHAPTER_ACTIVATION:
                case USER_LECTURE_SCHEDULE_RESTORE:
                    // The task is created with the same type the reply carries, and a new task is
                    // made for every reply, since an AsyncTask instance can run only once.
                    new SyncRequestTask(code).execute(requestInfo);
                    break;
                case USER_DOWNLOAD_COURSE_DB:
                    // This type's RequestInfo is a CourseUpdateResponse, which carries the
                    // database file location, course code and update time used by the download
                    // below.
                    final CourseUpdateResponse response = (CourseUpdateResponse) requestInfo;
                    if (!TextUtils.isEmpty(response.getCourseDbPath())) {
                        AsyncTask<Void, Void, Boolean> mCourseDbDownloader = new AsyncTask<Void, Void, Boolean>() {

                            @Override
                            protected void onPreExecute() {

                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // Downloads into a temp folder under the app's external files
                                // folder; AppUtils.downloadFile reports failure with the text
                                // "fail", which makes the task return false.
                                String tempDbLoc = AppUtils.downloadFile(response.getCourseDbPath(), getExternalFilesDir(null) + File.separator + "temp" + File.separator);
                                if (!tempDbLoc.equals("fail")) {
                                    try {
                                        // Any path containing "db" anywhere, other than a .zip
                                        // file, is copied straight to the product's course
                                        // database (the one the app opens). All other paths are
                                        // unzipped first.
                                        if (tempDbLoc.contains("db") && !tempDbLoc.toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                            return AppUtils.copyFile(tempDbLoc, SynchronizeActivity.this.getDatabasePath(AppUtils.getDatabaseName(SynchronizeActivity.this)).getAbsolutePath(), true);
                                        } else {
                                            File zipFile = new File(tempDbLoc);
                                            String unzipFolder = getExternalFilesDir(null) +
                                                    File.separator + "unziptemp" + File.separator;

                                            if (AppUtils.unzipFile(zipFile, unzipFolder)) {
                                                // The database name is the last segment of the
                                                // download location with every "zip" replaced by
                                                // "db", so a location ending in /C1.zip gives C1.db.
                                                // The unzipped file is then expected at
                                                // unziptemp/<course code>/<that name>.
                                                String courseDbName = response.getCourseDbPath().substring(response.getCourseDbPath().lastIndexOf("/") + 1).replace("zip", "db");
                                                // The target is the product's course database
                                                // (pref_uservo_productvo_dbname), resolved inside the
                                                // app's database folder.
                                                String courseDbPath = AppUtils.getDatabaseName(SynchronizeActivity.this);
                                                File courseDbFile = SynchronizeActivity.this.getDatabasePath(courseDbPath);
                                                String coursePathLocation = courseDbFile.getAbsolutePath();
                                                // This rebuilds the same absolute path from its
                                                // folder part and file name, so the copy target is
                                                // the app's course database file.
                                                courseDbPath = coursePathLocation.substring(0, coursePathLocation.lastIndexOf("/") + 1) + courseDbFile.getName();
                                                return AppUtils.copyFile(unzipFolder + response.getCourseCode() + File.separator + courseDbName, courseDbPath, true);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                                // Reached when unzipping fails; no copy is attempted and the user
                                // sees the generic error toast.
                                return false;
                            }

                            @Override
                            protected void onPostExecute(Boolean isCopied) {
                                // The content structure date moves only after a successful copy,
                                // so a failed download leaves the stored date as it was and the
                                // next tap takes the same branch again.
                                if (isCopied) {
                                    SharedPrefs.putString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(SynchronizeActivity.this),
                                            AppUtils.getProductCode(SynchronizeActivity.this)), response.getLastUpdateTime(), SynchronizeActivity.this);
                                }
                                AppUtils.hideProgress();
                                if (isCopied) {
                                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    AppUtils.showToast(SynchronizeActivity.this, getResources().getString(AppResources.ResString.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }
                        };
                        mCourseDbDownloader.execute();
                    } else {
                        // A reply with no database location ends the flow quietly, with the
                        // progress hidden and no toast.
                        AppUtils.hideProgress();
                    }
                    break;
            }
        } else {
            AppUtils.hideProgress();
        }
    }

    /**
     * Second reply callback, using the same non-empty reply text check. Code 600 only hides the
     * progress. Batch types count down the shared counters, the lecture schedule type resets its
     * counter, the restore types and the vNote list go to a SyncRequestTask, and anything else
     * hides the progress. A null or empty reply shows the generic error.
     */
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            if (requestInfo.getCode() == 600) {
                AppUtils.hideProgress();
            } else if (requestInfo.getListener() == AppConstants.RequestType.USER_TEST_QUESTION_DETAILS) {
                // The progress text counts finished items: with 4 tests and 3 still outstanding
                // after this reply, it reads 1 of 4 tests loaded.
                mListSizeVariable--;
                AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " tests loaded");
                if (mListSizeVariable <= 0) {
                    AppUtils.hideProgress();
                    AppUtils.showToast(this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else if (requestInfo.getListener() == AppConstants.RequestType.USER_SEND_LECTURE_ATTENDANCE_DETAILS
                    || requestInfo.getListener() == AppConstants.RequestType.USER_SEND_CONTENT_ACCESS_DETAILS
                    || requestInfo.getListener() == AppConstants.RequestType.USER_SEND_TEST_DETAILS
                    || requestInfo.getListener() == AppConstants.RequestType.USER_TEST_DETAILS) {
                // Uploads and test details share this count-down; the same types are counted again
                // in SyncRequestTask.onPostExecute, so both paths decrement the one shared
                // counter.
                mListSizeVariable--;
                AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " data uploaded.");
                if (mListSizeVariable <= 0) {
                    // With live sync on, the reply text itself is shown as the toast once the
                    // count reaches 0.
                    if (AppUtils.isLiveSyncEnabled(SynchronizeActivity.this)) {
                        AppUtils.hideProgress();
                        AppUtils.showToast(SynchronizeActivity.this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        // With live sync off, this count-down belongs to the version dialog, whose
                        // widgets exist only after showDownloadDialog has run, hence the null
                        // check before touching them.
                        if (mUpdateVersionDialog != null) {
                            testUpdateCount.setText(String.valueOf(mTotalListSizeFixed - mListSizeVariable));
                            testUpdateCount.setTextColor(getResources().getColor(AppResources.ResColor.test_list_back_top));
                            if (mListSizeVariable <= 0) {
                                String userCode = AppUtils.getUserCode(this);
                                // The version key from the dialog reply is written to the user's
                                // secure database and, with user and product codes, to the student
                                // database.
                                DatabaseController.getInstance(SynchronizeActivity.this)
                                        .getSecureDatabase(userCode, false).saveDatabaseVersion(downloadKey);
                                DatabaseController.getInstance(SynchronizeActivity.this)
                                        .getDatabase(getResources().getString(AppResources.ResString.student_db_name))
                                        .saveCourseVersion(downloadKey, AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                                // The finished state shows the success message and icon in place
                                // of the progress bar and the new content title.
                                successMsg.setVisibility(View.VISIBLE);
                                newContentDownloadIcon.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                AppUtils.setIconText(this, newContentDownloadIcon, "8",
                                        Color.parseColor("#04B4AE"),
                                        0,
                                        -1);

                                newContentDownloadIcon.setBackground(
                                        AppUtils.buildShapeBackground(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
                                newContentTitle.setVisibility(View.GONE);
                                okButton.setEnabled(true);
                                okButton.setAlpha(1);
                                // The OK button, disabled at half opacity since the dialog opened,
                                // becomes usable only here, and its only action is to dismiss the
                                // dialog.
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mUpdateVersionDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }
            } else if (requestInfo.getListener() == AppConstants.RequestType.USER_LECTURE_SCHEDULE_DETAILS) {
                AppUtils.hideProgress();

                // A lecture schedule reply here resets its counter and redraws the rows without
                // storing the schedule; the storing and the subtitle update happen in
                // SyncRequestTask.
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(this),
                        AppUtils.getProductCode(this)), 0, this);
                updateDownloadButtons();
            } else if (requestInfo.getListener() == AppConstants.RequestType.USER_ACTIVITY_CONTENT_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.USER_TEST_EOM_CONTENT_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.USER_TEST_EOL_CONTENT_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.USER_TEST_EOC_CONTENT_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.USER_ATTENDANCE_CONTENT_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.USER_LECTURE_SCHEDULE_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.USER_TEST_ACTIVATION_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.CHAPTER_ACTIVATION_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.USER_VNOTE_RESTORE
                    || requestInfo.getListener() == AppConstants.RequestType.USER_SEND_VNOTE_LIST) {
                // Restore steps and the vNote list are parsed in a new SyncRequestTask, whose
                // onPostExecute decides whether to repeat the step, move on or finish.
                new SyncRequestTask(requestInfo.getListener()).execute(requestInfo);
            } else {
                AppUtils.hideProgress();
            }
        } else {
            AppUtils.hideProgress();
            AppUtils.showToast(this, getResources().getString(AppResources.ResString.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Hides any progress dialog still showing before the activity goes away; requests already sent
     * are not cancelled here.
     */
    @Override
    protected void onDestroy() {
        AppUtils.hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stores one reply off the main thread, then on the main thread updates rows or sends the next
     * request. It acts on the type passed to its constructor; every caller passes the type read
     * from the same RequestInfo it executes with.
     */
    public class SyncRequestTask extends AsyncTask<RequestInfo, Void, Object> {
        AppConstants.RequestType requestType;

        public SyncRequestTask(AppConstants.RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns what the matching saver returns: a Boolean for restore steps, the parsed test
         * list for live-sync test details, false for an unreadable vNote reply, and null for types
         * that break out of the switch. onPostExecute casts this value per type, so a change of
         * return type here must be matched there.
         */
        @Override
        protected Object doInBackground(RequestInfo... params) {
            // The user code opens the user's secure database for the mark-as-synced calls below.
            String userCode = AppUtils.getUserCode(SynchronizeActivity.this);
            // A restore saver returns false when a page of data came, and the step then asks again
            // from the date the saver stored. A reply that stored no newer date (a failed save, or
            // nothing new) ends the step as a true would.
            String restoreDateBefore = storedRestoreDate();
            switch (requestType) {
                case USER_LECTURE_SCHEDULE_DETAILS:
                case USER_LECTURE_SCHEDULE_RESTORE:
                    // Lecture schedule downloads and the schedule restore step share one saver;
                    // the restore step's onPostExecute does not check its result, so that step
                    // never repeats.
                    return api.saveCustomSchedule(params[0].getUrl(), SynchronizeActivity.this);
                case USER_CONTENT_STRUCTURE:
                    return api.saveVersionUpdate(params[0].getUrl(), SynchronizeActivity.this);
                case USER_TEST_ACTIVATION_DETAILS:
                case USER_TEST_ACTIVATION_RESTORE:
                    return api.saveTestActivation(params[0].getUrl(), SynchronizeActivity.this);
                case USER_TEST_DETAILS:
                    // With live sync on, the stored temporary tests are returned as a list for
                    // onPostExecute to fetch questions for; without it, the test type is saved and
                    // the activation save below supplies the result.
                    if (AppUtils.isLiveSyncEnabled(SynchronizeActivity.this)) {
                        return api.saveTemporaryTests(params[0].getUrl(), SynchronizeActivity.this);
                    } else {
                        api.saveTestType(params[0].getUrl(), SynchronizeActivity.this);
                    }
                    // The response is then also stored as test activation data.
                    return api.saveTestActivation(params[0].getUrl(), SynchronizeActivity.this);
                case CHAPTER_ACTIVATION:
                case CHAPTER_ACTIVATION_RESTORE:
                    // Chapter activation replies are stored without a result, so onPostExecute
                    // gets null, which both chapter activation handlers ignore.
                    api.saveChapterActivations(params[0].getUrl(), SynchronizeActivity.this);
                    break;
                case USER_TEST_QUESTION_DETAILS:
                    // OMR sheets are stored through a new parser instance rather than the shared
                    // api field, with an empty string and 0 passed as fixed arguments.
                    OfflineSyncParser syncParser = new OfflineSyncParser();
                    syncParser.saveOmrSheet(params[0].getUrl(), "", 0, AppConstants.RequestType.USER_TEST_QUESTION_DETAILS, SynchronizeActivity.this);
                    break;
                case USER_INFO:
                    api.parseUserDetails(params[0].getUrl(), SynchronizeActivity.this);
                    break;
                case USER_BATCH_DETAILS:
                    api.saveBatches(params[0].getUrl(), AppUtils.getUserCode(SynchronizeActivity.this), SynchronizeActivity.this);
                    break;
                case USER_PRODUCT_DETAILS:
                    api.saveCourseProducts(params[0].getUrl(), SynchronizeActivity.this);
                    break;
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    try {
                        // A "Success" key with any non-null value, false included, marks the row
                        // synced. The id passed is the request's body, taken as the row's
                        // StudentContentActivityIndividualId.
                        if (!new JSONObject(params[0].getUrl()).isNull("Success")) {
                            DatabaseController.getInstance(SynchronizeActivity.this)
                                    .getSecureDatabase(userCode, false)
                                    .markAsSynced("StudentContentActivityIndividualDetails",
                                            "StudentContentActivityIndividualId",
                                            params[0].getBody(),
                                            "IsSync");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    break;
                case USER_SEND_VNOTE_LIST:
                    String responseText = params[0].getUrl();
                    try {
                        JSONObject responseJson = new JSONObject(responseText);
                        // getJSONArray throws if "VNoteIDs" is missing. That error, like any
                        // other, is caught and logged, and the activity upload is left pending.
                        JSONArray vNoteIdArray = responseJson.getJSONArray("VNoteIDs");
                        // Each entry of VNoteIDs is read as a string and its vNote marked synced,
                        // one call per id; an empty array marks none and still counts as success.
                        if (vNoteIdArray.length() > 0) {
                            for (int innerIndex = 0; innerIndex < vNoteIdArray.length(); innerIndex++) {
                                String vNoteIds = vNoteIdArray.getString(innerIndex);
                                DatabaseController.getInstance(SynchronizeActivity.this.getBaseContext())
                                        .getSecureDatabase(userCode, false).markVNoteSynced(vNoteIds);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return false;
                    }
                    break;
                case USER_SEND_TEST_DETAILS:
                    // Test score replies are UserActivityResponse objects carrying the TestResult
                    // that was sent, so the synced flag lands on that exact result.
                    UserActivityResponse response = (UserActivityResponse) params[0];
                    TestResult result = response.getUserActivityTestDetail();
                    try {
                        JSONObject resultJSONObject = new JSONObject(response.getUrl());
                        // Only a "Success" value of true marks the result synced.
                        if (resultJSONObject.optBoolean("Success")) {
                            String summaryId = "";
                            // The OldSummaryID value is passed on when AppUtils.hasValue finds it;
                            // otherwise an empty id goes to markTestResultSynced.
                            if (AppUtils.hasValue(resultJSONObject, "OldSummaryID")) {
                                summaryId = resultJSONObject.getString("OldSummaryID");
                            }
                            DatabaseController.getInstance(SynchronizeActivity.this)
                                    .getSecureDatabase(userCode, false).markTestResultSynced(result, summaryId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                    try {
                        // Lecture attendance uses the same non-null Success rule, with the request
                        // body as the StudentLectureAttendanceDetailsId.
                        if (!new JSONObject(params[0].getUrl()).isNull("Success")) {
                            DatabaseController.getInstance(SynchronizeActivity.this)
                                    .getSecureDatabase(userCode, false)
                                    .markAsSynced("StudentLectureAttendanceDetails",
                                            "StudentLectureAttendanceDetailsId",
                                            params[0].getBody(),
                                            "IsSync");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    break;
                case USER_ACTIVITY_CONTENT_RESTORE:
                    // A true from the saver, or an unchanged stored date, moves the chain on. If
                    // the content saver returns false and has moved the stored date forward, the
                    // step repeats from the new date; if the date did not move, it goes on to
                    // module tests.
                    return api.saveContentRestore(params[0].getUrl(), SynchronizeActivity.this) || restoreDateBefore.equals(storedRestoreDate());
                case USER_VNOTE_RESTORE:
                    return api.saveVNotes(params[0].getUrl(), SynchronizeActivity.this) || restoreDateBefore.equals(storedRestoreDate());
                case USER_TEST_EOM_CONTENT_RESTORE:
                case USER_TEST_EOL_CONTENT_RESTORE:
                case USER_TEST_EOC_CONTENT_RESTORE:
                    return api.saveTestScores(params[0].getUrl(), requestType, SynchronizeActivity.this) || restoreDateBefore.equals(storedRestoreDate());
                case USER_ATTENDANCE_CONTENT_RESTORE:
                    return api.saveAttendance(params[0].getUrl(), SynchronizeActivity.this) || restoreDateBefore.equals(storedRestoreDate());
            }
            // Types that break out of the switch return null; their onPostExecute branches do not
            // read the value, apart from the vNote list, where null counts as success.
            return null;

        }

        /**
         * The date the savers store for this restore step, e.g. "U1_P1_test_eol_restore"; the
         * vNote key stands for any other type, which never compares it.
         */
        private String storedRestoreDate() {
            String kind = requestType == AppConstants.RequestType.USER_ACTIVITY_CONTENT_RESTORE ? "content"
                    : requestType == AppConstants.RequestType.USER_TEST_EOM_CONTENT_RESTORE ? "test_eom"
                    : requestType == AppConstants.RequestType.USER_TEST_EOL_CONTENT_RESTORE ? "test_eol"
                    : requestType == AppConstants.RequestType.USER_TEST_EOC_CONTENT_RESTORE ? "test_eoc"
                    : requestType == AppConstants.RequestType.USER_ATTENDANCE_CONTENT_RESTORE ? "attendance" : "vnote";
            return SharedPrefs.getString2(String.format("%1$s_%2$s_%3$s_restore", AppUtils.getUserCode(SynchronizeActivity.this),
                    AppUtils.getProductCode(SynchronizeActivity.this), kind), "", SynchronizeActivity.this);
        }

        // The restore steps run as a chain: content activity, module, lecture and chapter tests,
        // attendance, lecture schedule, test activation, chapter activation and vNotes.
        @Override
        protected void onPostExecute(Object isTrue) {
            // Runs on the main thread, so it may change views and send requests. Every request
            // sent here reports back through onRequestStart or onRequestEnd, and usually into a
            // fresh SyncRequestTask of the next type.
            switch (requestType) {
                case USER_INFO:
                    AppUtils.hideProgress();
                    // Today's date in dd-MM-yyyy is saved under
                    // pref_key_check_date_for_service_call after each account detail download and
                    // after a chapter activation download.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = new Date();
                    SharedPrefs.putString2("pref_key_check_date_for_service_call", sdf.format(date), SynchronizeActivity.this);
                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    // The user detail icon switches to the idle glyph, but the row keeps its
                    // listener and can be tapped again.
                    AppUtils.setIconText(SynchronizeActivity.this, userDetailDownloadIcon, "8", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
                    break;
                case USER_BATCH_DETAILS:
                    AppUtils.hideProgress();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                    Date date1 = new Date();
                    SharedPrefs.putString2("pref_key_check_date_for_service_call", sdf1.format(date1), SynchronizeActivity.this);
                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    // The batch detail icon switches to the idle glyph in the same way, with the
                    // row left clickable.
                    AppUtils.setIconText(SynchronizeActivity.this, batchDetailDownloadIcon, "8", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
                    break;
                case USER_PRODUCT_DETAILS:
                    AppUtils.hideProgress();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                    Date date2 = new Date();
                    SharedPrefs.putString2("pref_key_check_date_for_service_call", sdf2.format(date2), SynchronizeActivity.this);
                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    // The product detail icon switches to the idle glyph, and the row still
                    // responds to further taps.
                    AppUtils.setIconText(SynchronizeActivity.this, productDetailDownloadIcon, "8", getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), 0, -1);
                    break;
                case CHAPTER_ACTIVATION:
                    AppUtils.hideProgress();
                    SimpleDateFormat sdf4 = new SimpleDateFormat("dd-MM-yyyy");
                    Date date4 = new Date();
                    SharedPrefs.putString2("pref_key_check_date_for_service_call", sdf4.format(date4), SynchronizeActivity.this);
                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    // Resetting the chapter activation counter to 0 and redrawing disables the
                    // chapter locking row until the counter changes again.
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", AppUtils.getUserCode(SynchronizeActivity.this),
                            AppUtils.getProductCode(SynchronizeActivity.this)), 0, SynchronizeActivity.this);
                    updateDownloadButtons();
                    break;
                // Shows the schedule date the parser stored, then resets the lecture schedule
                // counter and redraws the download rows.
                case USER_LECTURE_SCHEDULE_DETAILS:
                    AppUtils.hideProgress();

                    try {
                        String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(SynchronizeActivity.this),
                                AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!TextUtils.isEmpty(lastUpadteDate)) {
                            subLectureTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(SynchronizeActivity.this),
                            AppUtils.getProductCode(SynchronizeActivity.this)), 0, SynchronizeActivity.this);
                    SynchronizeActivity.this.updateDownloadButtons();
                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                // Shows the activation date the parser stored; any exception while reading or
                // parsing it is logged, and the counter is still reset.
                case USER_TEST_ACTIVATION_DETAILS:
                    AppUtils.hideProgress();
                    try {
                        String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_activation", AppUtils.getUserCode(SynchronizeActivity.this),
                                AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!TextUtils.isEmpty(lastUpadteDate)) {
                            subActivateTestTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(SynchronizeActivity.this),
                            AppUtils.getProductCode(SynchronizeActivity.this)), 0, SynchronizeActivity.this);
                    updateDownloadButtons();
                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                case USER_TEST_DETAILS:
                    // In live sync, isTrue is the list from saveTemporaryTests, and each test's
                    // questions are fetched separately, counted down under
                    // USER_TEST_QUESTION_DETAILS. An empty list, or test download turned off, ends
                    // the step at once with the counter reset and the progress hidden.
                    if (AppUtils.isLiveSyncEnabled(SynchronizeActivity.this)) {
                        if (AppUtils.isTestDownloadDisabled(SynchronizeActivity.this)) {
                            SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(SynchronizeActivity.this),
                                    AppUtils.getProductCode(SynchronizeActivity.this)), 0, SynchronizeActivity.this);
                            updateDownloadButtons();
                            AppUtils.hideProgress();
                        } else {
                            ArrayList<TestDetail> testDetailList = (ArrayList<TestDetail>) isTrue;
                            if (testDetailList.size() > 0) {
                                // Each request carries a progress text such as Downloading Test 2
                                // of 5, numbered from 1 in list order.
                                mTotalListSizeFixed = mListSizeVariable = testDetailList.size();
                                for (int index = 0; index < testDetailList.size(); index++) {
                                    ServiceController.getInstance(SynchronizeActivity.this)
                                            .getService().getTestQuestionDetails("Downloading Test " + " " + (index + 1) +
                                                    " of " + testDetailList.size(), testDetailList.get(index).getTestCode(), AppConstants.RequestType.USER_TEST_QUESTION_DETAILS, SynchronizeActivity.this);
                                }
                            } else {
                                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(SynchronizeActivity.this),
                                        AppUtils.getProductCode(SynchronizeActivity.this)), 0, SynchronizeActivity.this);
                                updateDownloadButtons();
                                AppUtils.hideProgress();
                            }
                        }
                    } else {
                        // Without live sync these replies come from the version dialog's per-test
                        // requests. Each one counts down, and the last saves the version key and
                        // lets the user close the dialog, as in onRequestEnd.
                        mListSizeVariable--;
                        String msg = (mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " tests loaded.";
                        if (mUpdateVersionDialog != null) {
                            testUpdateCount.setText(String.valueOf(mTotalListSizeFixed - mListSizeVariable));
                            testUpdateCount.setTextColor(getResources().getColor(AppResources.ResColor.test_list_back_top));
                            if (mListSizeVariable <= 0) {
                                String userCode = AppUtils.getUserCode(SynchronizeActivity.this);
                                DatabaseController.getInstance(SynchronizeActivity.this)
                                        .getSecureDatabase(userCode, false).saveDatabaseVersion(downloadKey);
                                DatabaseController.getInstance(SynchronizeActivity.this)
                                        .getDatabase(getResources().getString(AppResources.ResString.student_db_name))
                                        .saveCourseVersion(downloadKey, AppUtils.getUserCode(SynchronizeActivity.this), AppUtils.getProductCode(SynchronizeActivity.this));
                                successMsg.setVisibility(View.VISIBLE);
                                newContentDownloadIcon.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                AppUtils.setIconText(SynchronizeActivity.this, newContentDownloadIcon, "8",
                                        Color.parseColor("#04B4AE"),
                                        0,
                                        -1);

                                newContentDownloadIcon.setBackground(
                                        AppUtils.buildShapeBackground(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
                                newContentTitle.setVisibility(View.GONE);
                                okButton.setEnabled(true);
                                okButton.setAlpha(1);
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mUpdateVersionDialog.dismiss();
                                    }
                                });
                            }
                        }

                    }
                    break;
                case USER_TEST_QUESTION_DETAILS:
                    mListSizeVariable--;
                    AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " tests loaded.");
                    if (mListSizeVariable <= 0) {
                        AppUtils.hideProgress();
                        // The test date moves from the _temp_test key only after every question
                        // download is counted, so the new test subtitle changes once per batch; an
                        // empty temp value keeps the old date.
                        String tempTest = SharedPrefs.getString2(String.format("%1$s_%2$s_temp_test",
                                AppUtils.getUserCode(SynchronizeActivity.this),
                                AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);

                        if (!tempTest.isEmpty()) {
                            SharedPrefs.putString2(String.format("%1$s_%2$s_test",
                                    AppUtils.getUserCode(SynchronizeActivity.this), AppUtils.getProductCode(SynchronizeActivity.this)), tempTest, SynchronizeActivity.this);

                            try {
                                String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test", AppUtils.getUserCode(SynchronizeActivity.this), AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                                if (!TextUtils.isEmpty(lastUpadteDate)) {
                                    subNewTestTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The test counter is reset and the rows redrawn whether or not a
                        // temporary date existed.
                        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(SynchronizeActivity.this),
                                AppUtils.getProductCode(SynchronizeActivity.this)), 0, SynchronizeActivity.this);
                        updateDownloadButtons();
                        AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                    break;
                case USER_SEND_CONTENT_ACCESS_DETAILS:

                    // When the last activity reply arrives, unsynced vNotes are read and sent as
                    // one list; only when there are none is the activity upload marked done here,
                    // otherwise the USER_SEND_VNOTE_LIST handler does it.
                    mListSizeVariable--;
                    AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " data uploaded.");
                    if (mListSizeVariable <= 0) {
                        String userId = AppUtils.getUserCode(SynchronizeActivity.this.getApplicationContext());
                        ArrayList<Note> vNoteList = DatabaseController.getInstance(SynchronizeActivity.this.getBaseContext()).
                                getSecureDatabase(userId, false).getUnsyncedVNotes("", AppUtils.getUserCode(SynchronizeActivity.this));

                        if (vNoteList.size() > 0) {
                            ServiceController.getInstance(SynchronizeActivity.this.getBaseContext())
                                    .getService().fetchTopicsList(vNoteList, AppUtils.getUserCode(SynchronizeActivity.this), AppUtils.getProductCode(SynchronizeActivity.this), AppConstants.RequestType.USER_SEND_VNOTE_LIST, SynchronizeActivity.this);
                        } else {
                            markActivityUploadDone();
                            AppUtils.hideProgress();
                            AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully uploaded.", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:

                    mListSizeVariable--;
                    AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " data uploaded.");
                    if (mListSizeVariable <= 0) {
                        // The last attendance reply marks the lecture upload done, which sets its
                        // counter to 0 and removes the row's listener.
                        markLectureUploadDone();
                        AppUtils.hideProgress();
                        AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully uploaded.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;

                case USER_SEND_TEST_DETAILS:
                    mListSizeVariable--;
                    AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " data uploaded.");
                    if (mListSizeVariable <= 0) {
                        // The last test reply marks the test upload done, after which the row
                        // shows the idle glyph and ignores taps.
                        markTestUploadDone();
                        AppUtils.hideProgress();
                        AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully uploaded.", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                    break;
                case USER_SEND_VNOTE_LIST:
                    // Marks the activity upload done unless the vNote reply could not be read in
                    // doInBackground.
                    if (Boolean.FALSE.equals(isTrue)) {
                        AppUtils.hideProgress();
                        AppUtils.showToast(SynchronizeActivity.this, getResources().getString(AppResources.ResString.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
                        break;
                    }
                    // A null result also reaches this point, since only an explicit false is
                    // treated as failure.
                    markActivityUploadDone();
                    AppUtils.hideProgress();
                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully uploaded.", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                // Refreshes the path subtitle from the date the parser stored, then resets the
                // content structure counter so the path row is disabled until the counter changes.
                case USER_CONTENT_STRUCTURE:
                    AppUtils.hideProgress();
                    try {
                        String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(SynchronizeActivity.this), AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!TextUtils.isEmpty(lastUpadteDate)) {
                            subPathTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(SynchronizeActivity.this),
                            AppUtils.getProductCode(SynchronizeActivity.this)), 0, SynchronizeActivity.this);
                    updateDownloadButtons();
                    break;
                // Step seven of the restore chain: the test activation subtitle is refreshed, then
                // chapter activation data is requested with user code, product code and the
                // chapter activation date.
                case USER_TEST_ACTIVATION_RESTORE:
                    try {
                        String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_activation", AppUtils.getUserCode(SynchronizeActivity.this),
                                AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!TextUtils.isEmpty(lastUpadteDate)) {
                            subActivateTestTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppUtils.updateProgressMessage("Downloading... user chapter unlocking  data.");
                    // batchCode, courseCode and lastUpdateDate are declared here and url in the
                    // next case; later cases reuse them because all cases share one switch block,
                    // and each case assigns them before reading them.
                    String batchCode = AppUtils.getUserCode(SynchronizeActivity.this);
                    String courseCode = AppUtils.getProductCode(SynchronizeActivity.this);
                    String lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_pref_last_chapter_activation_date", batchCode, courseCode), "", SynchronizeActivity.this);
                    ServiceController.getInstance(SynchronizeActivity.this).getService().
                            deleteWithOption(batchCode, courseCode, lastUpdateDate, null, AppConstants.RequestType.CHAPTER_ACTIVATION_RESTORE, SynchronizeActivity.this);

                    break;
                // Step eight: the vNote restore request uses the vnote restore date key,
                // URL-encoded and put in the with_date template when present, as the other restore
                // URLs are built.
                case CHAPTER_ACTIVATION_RESTORE:
                    AppUtils.updateProgressMessage("Downloading... user vNote data.");
                    batchCode = AppUtils.getUserCode(SynchronizeActivity.this);
                    String vNoteUrl = SharedPrefs.getString2(String.format("%1$s_%2$s_vnote_restore", batchCode,
                            AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                    String url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                            + String.format(getResources().getString(AppResources.ResString.service_url_user_vNote_detail), batchCode, AppUtils.getProductCode(SynchronizeActivity.this));
                    if (!vNoteUrl.isEmpty()) {
                        vNoteUrl = RequestHelper.urlEncode(vNoteUrl);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                String.format(getResources().getString(AppResources.ResString.service_url_user_vNote_detail_with_date), batchCode, AppUtils.getProductCode(SynchronizeActivity.this), vNoteUrl);
                    }
                    ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_VNOTE_RESTORE, SynchronizeActivity.this);
                    break;
                // Step six: refreshes the lecture subtitle from its stored date, then requests
                // test activation data with the stored test activation date.
                case USER_LECTURE_SCHEDULE_RESTORE:
                    try {
                        String lastUpadteDate = SharedPrefs.getString2(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(SynchronizeActivity.this), AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!TextUtils.isEmpty(lastUpadteDate)) {
                            subLectureTitle.setText("Last Update " + displayDateFormat.format(storageDateFormat.parse(lastUpadteDate)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    AppUtils.updateProgressMessage("Downloading... user test activation data.");
                    String lastTestActivationUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_activation",
                            AppUtils.getUserCode(SynchronizeActivity.this), AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);

                    ServiceController.getInstance(SynchronizeActivity.this).getService().
                            uploadWithOption(lastTestActivationUpdateDate, AppUtils.getUserCode(SynchronizeActivity.this),
                                    AppUtils.getProductCode(SynchronizeActivity.this), null, AppConstants.RequestType.USER_TEST_ACTIVATION_RESTORE, SynchronizeActivity.this);
                    break;
                // Step two. The Boolean is the module test saver's result: true moves on to
                // lecture tests (EOL), false repeats module tests from the EOM date the saver
                // stored.
                case USER_TEST_EOM_CONTENT_RESTORE:
                    Boolean isActivityRestored = (Boolean) isTrue;
                    batchCode = AppUtils.getUserCode(SynchronizeActivity.this);
                    courseCode = AppUtils.getProductCode(SynchronizeActivity.this);
                    if (isActivityRestored) {
                        AppUtils.updateProgressMessage("Downloading... Lecture Test.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_eol_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                                + String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails), "EOL", batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                    String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails_with_date), "EOL", batchCode,
                                            courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_TEST_EOL_CONTENT_RESTORE, SynchronizeActivity.this);
                    } else {
                        AppUtils.updateProgressMessage("Downloading... Module Test.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_eom_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails), "EOM", batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                    String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails_with_date), "EOM", batchCode, courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_TEST_EOM_CONTENT_RESTORE, SynchronizeActivity.this);
                    }
                    break;
                case USER_ACTIVITY_CONTENT_RESTORE:
                    // True moves from content activity to module tests (EOM). False requests
                    // content activity again, from the newer date its saver stored.
                    Boolean isTestEOMRestored = (Boolean) isTrue;
                    batchCode = AppUtils.getUserCode(SynchronizeActivity.this);
                    courseCode = AppUtils.getProductCode(SynchronizeActivity.this);
                    if (isTestEOMRestored) {
                        AppUtils.updateProgressMessage("Downloading... Module Test.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_eom_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails), "EOM", batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                    String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails_with_date), "EOM", batchCode, courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_TEST_EOM_CONTENT_RESTORE, SynchronizeActivity.this);
                    } else {
                        AppUtils.updateProgressMessage("Downloading... user content Activity data.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_content_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                                + String.format(getResources().getString(AppResources.ResString.service_url_get_contentaccessdetails), batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                    String.format(getResources().getString(AppResources.ResString.service_url_get_contentaccessdetails_with_date), batchCode, courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_ACTIVITY_CONTENT_RESTORE, SynchronizeActivity.this);
                    }
                    break;
                // Step three. True moves on to chapter tests (EOC); false repeats lecture tests
                // from the stored EOL date.
                case USER_TEST_EOL_CONTENT_RESTORE:
                    Boolean isUserActivityRestored = (Boolean) isTrue;
                    batchCode = AppUtils.getUserCode(SynchronizeActivity.this);
                    courseCode = AppUtils.getProductCode(SynchronizeActivity.this);
                    if (isUserActivityRestored) {
                        AppUtils.updateProgressMessage("Downloading... Chapter Test.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_eoc_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails), "EOC", batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                    String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails_with_date), "EOC", batchCode, courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_TEST_EOC_CONTENT_RESTORE, SynchronizeActivity.this);
                    } else {
                        AppUtils.updateProgressMessage("Downloading... Lecture Test.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_eol_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                                + String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails), "EOL", batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                    String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails_with_date), "EOL", batchCode, courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_TEST_EOL_CONTENT_RESTORE, SynchronizeActivity.this);
                    }
                    break;
                // Step four. True moves on to attendance data; false repeats chapter tests from
                // the stored EOC date.
                case USER_TEST_EOC_CONTENT_RESTORE:
                    Boolean isTestEOLRestored = (Boolean) isTrue;
                    batchCode = AppUtils.getUserCode(SynchronizeActivity.this);
                    courseCode = AppUtils.getProductCode(SynchronizeActivity.this);
                    if (isTestEOLRestored) {
                        AppUtils.updateProgressMessage("Downloading... user attendance Activity data.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_attendance_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                String.format(getResources().getString(AppResources.ResString.service_url_get_attendancedetails), batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                                    + String.format(getResources().getString(AppResources.ResString.service_url_get_attendancedetails_with_date), batchCode, courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_ATTENDANCE_CONTENT_RESTORE, SynchronizeActivity.this);
                    } else {
                        AppUtils.updateProgressMessage("Downloading... Chapter Test.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_eoc_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                                + String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails), "EOC", batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                    String.format(getResources().getString(AppResources.ResString.service_url_get_testdetails_with_date), "EOC", batchCode, courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_TEST_EOC_CONTENT_RESTORE, SynchronizeActivity.this);
                    }
                    break;
                // Step five. True moves on to the lecture schedule, requested with its stored
                // date; false repeats attendance from the stored attendance date.
                case USER_ATTENDANCE_CONTENT_RESTORE:
                    Boolean isTestEOCRestored = (Boolean) isTrue;
                    batchCode = AppUtils.getUserCode(SynchronizeActivity.this);
                    courseCode = AppUtils.getProductCode(SynchronizeActivity.this);
                    if (isTestEOCRestored) {
                        AppUtils.updateProgressMessage("Downloading... user lecture schedule data.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_lecture_schedule",
                                AppUtils.getUserCode(SynchronizeActivity.this), AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);

                        ServiceController.getInstance(SynchronizeActivity.this).getService().
                                fetchWithTypeOption(lastUpdateDate, AppUtils.getUserCode(SynchronizeActivity.this),
                                        AppUtils.getProductCode(SynchronizeActivity.this), null, AppConstants.RequestType.USER_LECTURE_SCHEDULE_RESTORE, SynchronizeActivity.this);
                    } else {
                        AppUtils.updateProgressMessage("Downloading... user attendance Activity data.");
                        lastUpdateDate = SharedPrefs.getString2(String.format("%1$s_%2$s_attendance_restore", batchCode, courseCode), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                                + String.format(getResources().getString(AppResources.ResString.service_url_get_attendancedetails), batchCode, courseCode);
                        if (!lastUpdateDate.isEmpty()) {
                            lastUpdateDate = RequestHelper.urlEncode(lastUpdateDate);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                    String.format(getResources().getString(AppResources.ResString.service_url_get_attendancedetails_with_date), batchCode, courseCode, lastUpdateDate);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_ATTENDANCE_CONTENT_RESTORE, SynchronizeActivity.this);
                    }

                    break;
                // Last step. True ends the chain: progress hidden, success toast, and the restore
                // icon set to the idle glyph with its rounded background applied again. False asks
                // for vNotes again from the date the saver stored.
                case USER_VNOTE_RESTORE:
                    Boolean isVNoteRestored = (Boolean) isTrue;
                    if (isVNoteRestored) {
                        AppUtils.hideProgress();
                        AppUtils.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                        AppUtils.setIconText(SynchronizeActivity.this, restoreDataDownloadIcon, "8", -1, 0, -1);
                        if (AppUtils.isPhone(SynchronizeActivity.this)) {
                            restoreDataDownloadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, Color.WHITE));
                        } else {
                            restoreDataDownloadIcon.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.sychronize_icon_back_color), new float[]{6, 6, 6, 6, 6, 6, 6, 6}, 0, Color.WHITE));
                        }
                    } else {
                        batchCode = AppUtils.getUserCode(SynchronizeActivity.this);
                        String vNoteRestoreUrl = SharedPrefs.getString2(String.format("%1$s_%2$s_vnote_restore", batchCode,
                                AppUtils.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                                + String.format(getResources().getString(AppResources.ResString.service_url_user_vNote_detail), batchCode, AppUtils.getProductCode(SynchronizeActivity.this));
                        if (!vNoteRestoreUrl.isEmpty()) {
                            vNoteRestoreUrl = RequestHelper.urlEncode(vNoteRestoreUrl);
                            url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this)
                                    + String.format(getResources().getString(AppResources.ResString.service_url_user_vNote_detail_with_date), batchCode, AppUtils.getProductCode(SynchronizeActivity.this), vNoteRestoreUrl);
                        }
                        ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_VNOTE_RESTORE, SynchronizeActivity.this);
                    }
                    break;
            }
        }
    }

    /**
     * Opens a modal dialog that runs a full content version update when live sync is off. Its own
     * listener stores the version reply, fills twelve update and delete counts, keeps the version
     * key and requests each listed test under USER_TEST_DETAILS with this activity as listener.
     * Those replies count down the shared counters, and the last one saves the key and enables OK.
     * Touching outside does not close it.
     */
    private void showDownloadDialog(String url) {
        mUpdateVersionDialog = new Dialog(this, AppResources.ResStyle.CustomDialogTheme);
        mUpdateVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUpdateVersionDialog.setContentView(AppResources.ResLayout.download_content_popup);
        mUpdateVersionDialog.setCanceledOnTouchOutside(false);
        mUpdateVersionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mUpdateVersionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mUpdateVersionDialog.show();
        LinearLayout downloadcontentcontainer = (LinearLayout) mUpdateVersionDialog.findViewById(AppResources.ResId.download_content_container);
        progressBar = (ProgressBar) mUpdateVersionDialog.findViewById(AppResources.ResId.progressbar);
        // On phones the progress bar uses the mobile preloader drawable; the themed getDrawable
        // overload exists from Lollipop on, older versions use the one-argument call.
        if (AppUtils.isPhone(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateDrawable(getResources().getDrawable(AppResources.ResDrawable.preloader_bg_mobile, null));
                progressBar.setProgressDrawable(getResources().getDrawable(AppResources.ResDrawable.preloader_bg_mobile, null));
            } else {
                progressBar.setIndeterminateDrawable(getResources().getDrawable(AppResources.ResDrawable.preloader_bg_mobile));
                progressBar.setProgressDrawable(getResources().getDrawable(AppResources.ResDrawable.preloader_bg_mobile));
            }
        }
        TextView downloadSubjectUpdate = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_subject_update);
        TextView downloadSubjectDelete = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_subject_delete);
        TextView downloadChaptereUpdate = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_chapter_update);
        TextView downloadChaptereDelete = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_chapter_delete);
        TextView downloadTopicUpdate = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_topic_update);
        TextView downloadTopicDelete = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_topic_delete);
        TextView downloadSubtopicUpdate = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_subtopic_update);
        TextView downloadSubtopicDelete = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_subtopic_delete);
        TextView downloadModuleUpdate = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_module_update);
        TextView downloadModuleDelete = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_module_delete);
        TextView downloadlectureplanUpdate = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_lessonPlan_update);
        TextView downloadlectureplanDelete = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_LessonPlan_delete);
        newContentTitle = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_new_content);
        newContentDownloadIcon = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_new_content_download);
        successMsg = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_success_msg);
        testUpdateCount = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_test_update);
        testDeleteCount = (TextView) mUpdateVersionDialog.findViewById(AppResources.ResId.txt_test_delete);
        okButton = (Button) mUpdateVersionDialog.findViewById(AppResources.ResId.btnDBDownloadOK);
        // OK stays disabled at half opacity until the last test reply is counted, so the user
        // cannot close the dialog while tests are still downloading.
        okButton.setEnabled(false);
        okButton.setAlpha((float) 0.5);
        okButton.setBackground(AppUtils.getRoundedDrawable(Color.TRANSPARENT, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 1, Color.parseColor("#04B4AE")));
        newContentDownloadIcon.setVisibility(View.GONE);
        downloadcontentcontainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 1, Color.GRAY));
        // Replies to the version request come to this anonymous listener rather than the activity:
        // its onRequestStart stores the reply and starts the test downloads, and its onRequestEnd
        // closes the dialog.
        ServiceController.getInstance(this).getService().restoreByTwoKeys(url, AppUtils.getCourseCode(this), AppConstants.RequestType.DATABASE_VERSION_UPDATE, new RequestListener() {

            @Override
            public void onRequestStart(final RequestInfo requestInfo) {
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected String doInBackground(String... params) {
                        // Here saveVersionUpdate's result is read as text holding the test codes
                        // and counts described below; an empty result closes the dialog.
                        return api.saveVersionUpdate(requestInfo.getUrl(), SynchronizeActivity.this);
                    }

                    // The result holds the test codes before "#" and the update counts plus the version key after it.
                    @Override
                    protected void onPostExecute(String input) {
                        super.onPostExecute(input);
                        String url = "";
                        if (!TextUtils.isEmpty(input)) {
                            String[] responserData = input.split("#");
                            // The part after "#" must hold at least thirteen comma-separated
                            // values: update and delete counts for subject, chapter, topic,
                            // subtopic, module and lesson plan in that order, then the version key
                            // at index 12.
                            if (responserData[1] != null && responserData[1].length() > 0) {
                                String fetchData[] = responserData[1].split(",");
                                downloadSubjectUpdate.setText(fetchData[0]);
                                downloadSubjectDelete.setText(fetchData[1]);
                                downloadChaptereUpdate.setText(fetchData[2]);
                                downloadChaptereDelete.setText(fetchData[3]);
                                downloadTopicUpdate.setText(fetchData[4]);
                                downloadTopicDelete.setText(fetchData[5]);
                                downloadSubtopicUpdate.setText(fetchData[6]);
                                downloadSubtopicDelete.setText(fetchData[7]);
                                downloadModuleUpdate.setText(fetchData[8]);
                                downloadModuleDelete.setText(fetchData[9]);
                                downloadlectureplanUpdate.setText(fetchData[10]);
                                downloadlectureplanDelete.setText(fetchData[11]);

                                downloadKey = fetchData[12];
                            }
                            // The codes keep the list brackets from the text, so "[T1, T2]" splits
                            // into "[T1" and " T2]"; trim and the replace calls below strip the
                            // space and brackets. An empty part 0 still splits into one empty entry, which
                            // sets the counter to 1 and sends one request with an empty code.
                            String responseData[] = responserData[0].split(",");
                            if (responseData != null && responseData.length > 0) {
                                // Each cleaned test code becomes one request to the dynamic test
                                // paper URL. Both counters start at the number of codes, so with
                                // three codes three replies are counted before the dialog shows
                                // its finished state.
                                mTotalListSizeFixed = mListSizeVariable = responseData.length;
                                for (int index = 0; index < responseData.length; index++) {
                                    String data = responseData[index].trim();
                                    if (data.contains("[")) {
                                        data = data.replace("[", "");
                                    }
                                    if (data.contains("]")) {
                                        data = data.replace("]", "");
                                    }
                                    url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), SynchronizeActivity.this) +
                                            String.format(getResources().getString(AppResources.ResString.service_url_dynamic_test_subject_paper_details), data);
                                    ServiceController.getInstance(SynchronizeActivity.this).getService().restoreByKey(url, AppConstants.RequestType.USER_TEST_DETAILS, SynchronizeActivity.this);
                                }
                            } else {
                                mUpdateVersionDialog.dismiss();
                            }
                        } else {
                            // An empty saver result closes the dialog without sending any test
                            // request.
                            mUpdateVersionDialog.dismiss();
                        }

                    }
                }.execute();
            }

            @Override
            public void onRequestEnd(RequestInfo requestInfo) {

                // Closes the dialog when this callback fires; test requests already sent still
                // report to the activity, whose handlers check mUpdateVersionDialog before
                // touching its widgets.
                mUpdateVersionDialog.dismiss();
            }
        });
    }

    /**
     * Loads pending content activities through the parser. The activity row becomes clickable only
     * when at least one is found; otherwise its listener can still come from updateUploadButtons
     * when the stored counter is non-zero.
     */
    class LoadContentActivitiesTask extends AsyncTask<Void, Void, ArrayList<UserActivity>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<UserActivity> doInBackground(Void... params) {
            return api.getContentActivities(SynchronizeActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<UserActivity> currentActivityList) {
            super.onPostExecute(currentActivityList);
            mContentActivityList = currentActivityList;
            if (!mContentActivityList.isEmpty()) {
                enableActivityClick();
            }
        }
    }

    /**
     * Loads unsynced test results through the parser; the chapter test row gets its listener only
     * when the list is not empty.
     */
    class LoadTestListTask extends AsyncTask<Void, Void, ArrayList<TestResult>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<TestResult> doInBackground(Void... params) {
            return api.getTestScores(SynchronizeActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<TestResult> testResults) {
            super.onPostExecute(testResults);
            mTestList = testResults;
            if (!mTestList.isEmpty()) {
                enableChapterTestClick();
            }
        }
    }

    /**
     * Reads pending lecture attendance from the user's secure database and enables the send
     * lecture row when any record is found.
     */
    class LoadLectureListTask extends AsyncTask<Void, Void, ArrayList<LectureAttendance>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LectureAttendance> doInBackground(Void... params) {
            String userCode = AppUtils.getUserCode(SynchronizeActivity.this);
            // The user code serves both to open the secure database and as the batch code filter,
            // with an empty string as the second filter.
            String batchCode = AppUtils.getUserCode(SynchronizeActivity.this);

            return DatabaseController.getInstance(SynchronizeActivity.this)
                    .getSecureDatabase(userCode, false).getPendingLectureAttendance(batchCode, "");
        }

        @Override
        protected void onPostExecute(ArrayList<LectureAttendance> lectureAttendances) {
            super.onPostExecute(lectureAttendances);
            lectureAttendanceList = lectureAttendances;
            if (!lectureAttendanceList.isEmpty()) {
                enableSendLectureClick();
            }
        }
    }
}
