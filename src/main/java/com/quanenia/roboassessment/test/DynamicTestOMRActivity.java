/*
 * Runs a timed test that shows a PDF question paper beside an OMR answer drawer hosted by
 * DynamicTestOMRFragement; the PDF is opened with MuPDF and unlocked with a password derived from
 * the test code. onCreate picks a layout, fixes the window, reads the launch extras (which also
 * binds the views and sets up the drawer), then opens and shows the document. That order matters
 * because later steps use the views and duration found earlier. With the OMR shown, the countdown
 * starts at once when the auto help tour is off, or otherwise after the tour or drawer reports
 * closed. The remaining time lives in totalTimeCountInMilliseconds and its text in mTvShowTime,
 * which getElapsedTime reads back.
 */
package com.quanenia.roboassessment.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.Hit;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.artifex.mupdfdemo.SearchTaskResult;
import com.quanenia.data.QuestionStore;
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.dynamicTest.fragments.DynamicTestOMRFragement;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lorritra.listener.ExplanationListener;
import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.ByteEncoder;
import lorritra.lorritra.CipherUtils;
import lorritra.lorritra.SharedPrefs;

public class DynamicTestOMRActivity extends AppCompatActivity implements View.OnClickListener,
        FilePicker.FilePickerSupport, DynamicTestOMRFragement.OmrListener, ExplanationListener {

    private MuPDFCore core;
    private boolean isTest;
    private String mFileName;

    /**
     * durationSeconds is the full test length from the extras, lapsedTime is handed to the drawer
     * fragment, and maxHelpStep is the last tour step: 3 with the OMR, 2 without.
     */
    int durationSeconds, lapsedTime = 0, maxHelpStep;
    int onlineAssignmentId;
    private TextView mTvDrawerIcon;
    private TextView mTvShowTime;
    private TextView mTvTestName;
    private DrawerLayout mDrawer;
    private DynamicTestOMRFragement mNavFragment;
    FrameLayout pdfContainer;
    private boolean isShowOMR;

    /**
     * Remaining countdown time; it starts as the full duration and is overwritten on every tick,
     * so a timer built later by startCountdownTimer resumes from what is left.
     */
    private long totalTimeCountInMilliseconds;
    /**
     * Below this many remaining milliseconds the timer label blinks.
     */
    private long timeBlinkInMilliseconds;
    /**
     * Flipped on each tick inside the blink window to alternate the label's visibility.
     */
    private boolean blink;
    /**
     * Stays null until the first start; onOmrClosed and onHelpClosed test for null so that a
     * second timer is never created.
     */
    private CountDownTimer countDownTimer;
    /**
     * Current help tour step, counted from 1 to match the HELP_ constants below.
     */
    int helpStep = 1;

    private final int HELP_QUESTION_PAPER = 1, HELP_TIMER = 2, HELP_DRAWER_ICON = 3;
    private TextView mTvHelp;
    private View mPaperHelpContainer;
    /**
     * PDF password derived from the test code in readIntentExtras and tried in openDocument when
     * the document asks for one.
     */
    private String mPassword;
    private AlertDialog.Builder mAlertBuilder;
    private MuPDFReaderView mDocView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crash handler is installed only when the resource flag enables it.
        if (this.getResources().getBoolean(AppResources.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        // Phones and tablets get different layouts, and both must contain every id that
        // readIntentExtras looks up.
        if (AppUtils.isPhone(DynamicTestOMRActivity.this)) {
            setContentView(AppResources.Layout.activity_dynamic_test_omr_mobile);
        } else {
            setContentView(AppResources.Layout.activity_dynamic_test_omr);
        }
        // readIntentExtras binds the views used by initClickListeners and by showDocument, so
        // these four calls must keep this order.
        configureOrientationAndWindow();
        readIntentExtras();
        initClickListeners();
        openDocument(savedInstanceState);
    }

    private void initClickListeners() {
        mTvDrawerIcon.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
    }

    /**
     * Reads the launch extras, derives the PDF password, sets the duration, hands the test details
     * to the drawer fragment and binds the header views.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        String code = extras.getString("TestCode");
        String urlKey = code.toString();

        byte[] responseData = new byte[0];
        try {
            // The test code is passed as the data and both further arguments of
            // CipherUtils.encrypt, and ByteEncoder turns the result into text. If encryption
            // throws, responseData stays as the empty array and that is what gets encoded.
            responseData = CipherUtils.encrypt(urlKey.getBytes(),
                    urlKey, urlKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPassword = ByteEncoder.encode(responseData);

        durationSeconds = extras.getInt("Duration");
        // For example, 1800 seconds sets a countdown of 1,800,000 ms.
        setTestDuration(durationSeconds);

        lapsedTime = extras.getInt("lapsedTime");
        isTest = extras.getBoolean("isTest");
        isShowOMR = extras.getBoolean("IsShowOMR");

        String noOfQuestions = extras.getString("NoofQuestion");
        String testDeviceId = extras.getString("testStartedDeviceID");
        String testPaperID = extras.getString("testStartedPaperID");
        String testDisplayName = extras.getString("testDisplayName");
        onlineAssignmentId = extras.getInt("onlineAssignmentId");
        int noOfAttempts = extras.getInt("noofattempts");
        // The fragment must already be in the inflated layout; setupDrawer passes it every test
        // detail it needs for answering and submitting.
        mNavFragment = (DynamicTestOMRFragement) getSupportFragmentManager()
                .findFragmentById(AppResources.id.navigation_drawer_dynamictest_omr_template);

        // Set up the drawer.
        mDrawer = (DrawerLayout) findViewById(AppResources.id.drawer_layout_assess);

        mNavFragment.setupDrawer(AppResources.id.navigation_drawer_dynamictest_omr_template, mDrawer, code, durationSeconds,
                lapsedTime, isTest, testDeviceId, testPaperID, onlineAssignmentId, noOfQuestions, testDisplayName, noOfAttempts, isShowOMR);

        pdfContainer = (FrameLayout) findViewById(AppResources.id.pdf_container);

        mTvDrawerIcon = (TextView) findViewById(AppResources.id.drawer_toggle_icon);
        mTvShowTime = (TextView) findViewById(AppResources.id.txtTime);

        mTvTestName = (TextView) findViewById(AppResources.id.title);
        mTvTestName.setText(extras.getString("testDisplayName"));

        // For example, 1800 seconds gives "30:00 min", the same shape that onTick writes and
        // getElapsedTime parses back.
        String elapsedTime = String.format("%02d", durationSeconds / 60) + ":" + String.format("%02d", durationSeconds % 60) + " min";
        mTvShowTime.setText(elapsedTime);

        mTvHelp = (TextView) findViewById(AppResources.id.txt_omr_help);
        mPaperHelpContainer = findViewById(AppResources.id.container_paper_help);

        AppUtils.setIconText(this, mTvDrawerIcon, "è", -1, 0, -1f);
        AppUtils.setIconText(this, mTvHelp, "ũ", -1, 0, -1f);

        // Without the OMR, the drawer and help icons are hidden and the tour has only two steps.
        if (isShowOMR) {
            mTvDrawerIcon.setVisibility(View.VISIBLE);
            maxHelpStep = 3;

        } else {
            mTvDrawerIcon.setVisibility(View.GONE);
            maxHelpStep = 2;
            mTvHelp.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the target view and strings for helpStep and passes them to AppUtils.showHelpOverlay,
     * with this activity as its listener; the skip preference is read fresh on each call.
     */
    private void showHelpStep() {

        boolean isHelpShow = SharedPrefs.getBoolean2("pref_key_is_help_show_omr", true, this);

        String heading = "", detail = "", buttonText = "";
        View v = null;
        boolean isLast = false;
        int type = 0;

        buttonText = getResources().getString(AppResources.string.next);
        // Step 1 points at the paper container and step 2 at the timer, both with type 1; step 3
        // points at the drawer icon and keeps type 0.
        if (helpStep == HELP_QUESTION_PAPER) {

            v = mPaperHelpContainer;
            heading = getResources().getString(AppResources.string.help_question_paper);
            detail = getResources().getString(AppResources.string.help_question_paper_desc);
            type = 1;

        } else if (helpStep == HELP_TIMER) {
            type = 1;
            v = mTvShowTime;
            heading = getResources().getString(AppResources.string.timer);
            detail = getResources().getString(AppResources.string.timer_desc);
            // The timer step is the last one only when maxHelpStep is 2; it then gets the "got it"
            // button text and passes isHelpShow as false.
            if (helpStep == maxHelpStep) {
                isLast = true;
                buttonText = getResources().getString(AppResources.string.gotit);
                isHelpShow = false;
            }

        } else if (helpStep == HELP_DRAWER_ICON) {

            v = mTvDrawerIcon;
            heading = getResources().getString(AppResources.string.help_drawer_icon);
            detail = getResources().getString(AppResources.string.help_drawer_icon_desc);
        }

        AppUtils.showHelpOverlay(this, v, heading, buttonText, detail, isLast, isHelpShow, type, DynamicTestOMRActivity.this,
                SharedPrefs.getBoolean2("pref_key_is_help_skip_show_omr", false, this));
    }

    @Override
    public void onHelpNext(boolean result) {

        // When result is true, the preference always ends as false, so showDocument will not start
        // the tour automatically next time.
        if (result) {

            SharedPrefs.putBoolean2("pref_key_is_help_show_omr", true, this);

            if (SharedPrefs.getBoolean2("pref_key_is_help_show_omr", true, this)) {
                SharedPrefs.putBoolean2("pref_key_is_help_show_omr", false, this);
            }
        }

        // With maxHelpStep 3, finishing step 3 makes helpStep 4, so no step is shown and the
        // drawer opens instead.
        helpStep++;
        if (helpStep != 0 && helpStep <= maxHelpStep) {
            showHelpStep();
        }

        if (helpStep > maxHelpStep && isShowOMR) {
            mDrawer.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onOmrClosed() {
        // Starts the countdown only if none exists yet, so closing the drawer again does not start
        // a second timer.
        if (countDownTimer == null)
            startCountdownTimer();
    }

    /**
     * This cancels the running timer as a side effect. Returns "0" if no timer was ever started.
     */
    @Override
    public String getElapsedTime() {
        // Returns the used time as text after stopping the timer. The field is not set to null, so
        // a later onOmrClosed or onHelpClosed will not restart it.
        String diff = "0";
        if (countDownTimer != null) {
            countDownTimer.cancel();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String time1 = "";
            time1 = String.format("%02d", durationSeconds / 60) + ":" + String.format("%02d", durationSeconds % 60);
            String time2 = "";
            time2 = mTvShowTime.getText().toString();
            Date date1 = null;
            try {
                // The "mm:ss" texts are parsed with an HH:mm pattern, so each field is read one
                // unit larger and the quotient by 60,000 equals the elapsed seconds. For example,
                // "30:00" and "12:30 min" give 1800 − 750 = 1050. Parsing stops before the " min"
                // suffix.
                date1 = sdf.parse(time1);
                Date date2 = sdf.parse(time2);
                diff = "" + (date1.getTime() - date2.getTime()) / (60 * 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return diff;
    }

    @Override
    public void onHelpShowChanged(boolean check) {
        // A checked box stores false, so the tour no longer starts on its own; an unchecked box
        // stores true.
        if (check) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_omr", false, this);
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_omr", true, this);
        }
    }

    @Override
    public void onHelpClosed() {
        if (countDownTimer == null) {
            startCountdownTimer();
        }
    }

    /**
     * configure orientation
     * make full screen
     */
    private void configureOrientationAndWindow() {

        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(AppResources.color.course_test_statusbar));
        }
        // Full-screen mode hides the status bar while the test runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * @param durationSeconds duration in seconds
     *                        set duration
     */
    private void setTestDuration(final int durationSeconds) {
        // For example, 1800 gives 1,800,000 ms, and the blink threshold is a fixed 30 s.
        this.totalTimeCountInMilliseconds = 1000 * durationSeconds;
        this.timeBlinkInMilliseconds = 30 * 1000;
    }

    private void startCountdownTimer() {
        // Ticks every 500 ms, so the blink toggles twice a second; the start value is whatever
        // time remains.
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {

            long secondsInMilli = totalTimeCountInMilliseconds / 1000;
            float elapsedTime = 1.0f / (totalTimeCountInMilliseconds / 1000);

            @Override
            public void onTick(final long millisUntilFinished) {

                // Stores the remaining time so a rebuilt timer can resume from it.
                totalTimeCountInMilliseconds = millisUntilFinished;
                // While the pause preference is set, the first tick cancels the timer; the
                // remaining time stays in the field, and the timer is not restarted here.
                if (SharedPrefs
                        .getBoolean2("pref_pause_test_notification", false, DynamicTestOMRActivity.this)) {

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else {
                    long millis = millisUntilFinished / 1000;
                    mTvShowTime.setTextAppearance(getApplicationContext(), AppResources.style.boldText);

                    // Under 30 s left, every tick flips the label between visible and invisible.
                    if (millisUntilFinished < timeBlinkInMilliseconds) {

                        mTvShowTime.setTextAppearance(getApplicationContext(), AppResources.style.boldText);

                        if (blink) {
                            mTvShowTime.setVisibility(View.VISIBLE);
                        } else {
                            mTvShowTime.setVisibility(View.INVISIBLE);
                        }

                        blink = !blink;
                    }

                    // For example, 754,000 ms left gives 754 s, which is shown as "12:34 min".
                    mTvShowTime.setText(String.format("%02d", millis / 60) + ":" + String.format("%02d", millis % 60) + " min");
                }
            }

            @Override
            public void onFinish() {
                // With the OMR, the fragment's submit dialog ends the test; without it, an alert's
                // callback marks the test as done and closes the activity.
                if (isShowOMR) {
                    mNavFragment.showSubmitDialog(false);
                } else {
                    AppUtils.showAlertDialog(this, DynamicTestOMRActivity.this, getResources().getString
                            (AppResources.string.test_confirmation), getResources().getString(AppResources.string.test_timer_over_msg), new ItemCallback() {
                        @Override
                        public void onItemChanged(Object item) {
                            SharedPrefs.putBoolean2("pref_key_test_done", true,
                                    DynamicTestOMRActivity.this);
                            finish();
                        }
                    });
                }
                // Makes the label visible again in case the last blink left it hidden.
                mTvShowTime.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Loads the document named by the intent, either from retained state or from bytes or a file
     * path, then shows it; on any failure it shows a dialog that closes the activity.
     */
    private void openDocument(Bundle savedInstanceState) {
        mAlertBuilder = new AlertDialog.Builder(this);
        // Reuses a core retained across a configuration change, if one is returned, and skips
        // reloading.
        core = (MuPDFCore) getLastNonConfigurationInstance();

        if (savedInstanceState != null && savedInstanceState.containsKey("FileName")) {
            mFileName = savedInstanceState.getString("FileName");
        }

        if (core == null) {
            Intent intent = getIntent();
            byte buffer[] = null;
            Uri uri = intent.getData();

            System.out.println("URI to open is: " + uri);

            // A content URI is read whole into memory; any other URI is opened by its path further
            // down.
            if (uri.toString().startsWith("content://")) {
                String reason = null;
                try (InputStream is = getContentResolver().openInputStream(uri)) {
                    buffer = IOUtils.toByteArray(is);
                } catch (OutOfMemoryError e) {
                    System.out.println("Out of memory during buffer reading");
                    reason = e.toString();
                } catch (Exception e) {
                    System.out.println("Exception reading from stream: " + e);
                    try {
                        // As a fallback, the _data column is queried for a file path. If the path
                        // is found, uri is replaced so that openFromPath is used; if the column is
                        // null, an error is recorded.
                        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);

                        try {
                            if (cursor.moveToFirst()) {
                                String str = cursor.getString(0);
                                if (str == null) {
                                    reason = "Couldn't parse data in intent";
                                } else {
                                    uri = Uri.parse(str);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    } catch (Exception e2) {
                        System.out.println("Exception in Transformer Prime file manager code: " + e2);
                        reason = e2.toString();
                    }
                }
                // Any recorded reason shows a dialog, and dismissing it finishes the activity; the
                // method returns before trying to open anything.
                if (reason != null) {
                    Resources res = getResources();
                    AlertDialog alert = mAlertBuilder.create();
                    alert.setTitle(String.format(res.getString(R.string.cannot_open_document_Reason), reason));
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    alert.show();
                    return;
                }
            }

            // A byte buffer is opened with the intent's MIME type passed as the format hint.
            if (buffer != null) {
                core = openFromBytes(buffer, intent.getType());
            } else {
                core = openFromPath(Uri.decode(uri.getEncodedPath()));
            }
            // Clears search results left from an earlier document.
            SearchTaskResult.set(null);

            // The derived password is tried only when the document asks for one.
            if (core != null && core.needsPassword()) {
                core.authenticatePassword(mPassword);
            }
            // A document with zero pages is treated the same as a failed open.
            if (core != null && core.countPages() == 0) {
                core = null;
            }
        }
        // The generic failure dialog finishes the activity on both dismiss and cancel.
        if (core == null) {
            AlertDialog alert = mAlertBuilder.create();
            alert.setTitle(R.string.cannot_open_document);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            alert.show();
            return;
        }

        showDocument(savedInstanceState);
    }

    public void showDocument(Bundle savedInstanceState) {

        if (core == null) {
            return;
        }

        // The reader view subclass ignores taps, document motion and hits, and skips page moves
        // once core has been released.
        mDocView = new MuPDFReaderView(this) {

            @Override
            protected void onMoveToChild(int i) {
                if (core == null)
                    return;
                super.onMoveToChild(i);
            }

            @Override
            protected void onTapMainDocArea() {
            }

            @Override
            protected void onDocMotion() {
            }

            @Override
            protected void onHit(Hit item) {
            }
        };

        mDocView.setAdapter(new MuPDFPageAdapter(this, this, core));

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

        // Restores the last page stored under "page" plus mFileName, defaulting to page 0.
        mDocView.setDisplayedViewIndex(prefs.getInt("page" + mFileName, 0));

        pdfContainer.addView(mDocView);

        // With auto-help off, the timer starts at once. Otherwise the tour runs first, and the
        // timer starts later through onOmrClosed or onHelpClosed. Without the OMR, no timer
        // is started here.
        if (!SharedPrefs.getBoolean2("pref_key_is_help_show_omr", true, this)) {
            if (isShowOMR) {
                startCountdownTimer();
                mNavFragment.resetTimer();
            }
        } else {
            if (isShowOMR) {
                showHelpStep();
            }
        }
    }

    @Override
    public void setDrawerOpen(boolean isOpen) {
        if (isOpen) {
            mTvDrawerIcon.startAnimation(AnimationUtils.loadAnimation(this, AppResources.anim.rotate_45));
            AppUtils.setIconText(this, mTvDrawerIcon, "é", -1, 0, -1f);
        } else {
            mTvDrawerIcon.startAnimation(AnimationUtils.loadAnimation(this, AppResources.anim.rotate_45_reverse));
            AppUtils.setIconText(this, mTvDrawerIcon, "è", -1, 0, -1f);
        }
    }

    /**
     * on click
     */
    @Override
    public void onClick(View v) {
        // Opening the drawer by hand turns off the automatic tour, then toggles the drawer and
        // keeps the icon in step with it.
        if (v == mTvDrawerIcon) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_omr", false, this);

            if (mDrawer.isDrawerOpen(Gravity.RIGHT)) {
                mDrawer.closeDrawer(Gravity.RIGHT);
                AppUtils.setIconText(this, mTvDrawerIcon, "è", -1, 0, -1f);
                mTvDrawerIcon.startAnimation(AnimationUtils.loadAnimation(this, AppResources.anim.rotate_45_reverse));
            } else {
                mDrawer.openDrawer(Gravity.RIGHT);
                AppUtils.setIconText(this, mTvDrawerIcon, "é", -1, 0, -1f);
                mTvDrawerIcon.startAnimation(AnimationUtils.loadAnimation(this, AppResources.anim.rotate_45));
            }
        } else if (v == mTvHelp) {
            // Restarts the tour from step 1 and closes the drawer so the target views are not
            // covered.
            helpStep = 1;
            showHelpStep();

            if (mDrawer.isDrawerOpen(Gravity.RIGHT)) {
                mDrawer.closeDrawer(Gravity.RIGHT);
                AppUtils.setIconText(this, mTvDrawerIcon, "è", -1, 0, -1f);
                mTvDrawerIcon.startAnimation(AnimationUtils.loadAnimation(this, AppResources.anim.rotate_45_reverse));
            }
        }
    }

    @Override
    public void performPickFor(FilePicker picker) {
    }

    private MuPDFCore openFromPath(String path) {
        String rootName;
        // For example, "a/b/c.pdf" gives "c.pdf", and a path with no slash is used whole; the name
        // feeds the page preference key.
        int pos = path.lastIndexOf('/');
        if (pos == -1) {
            rootName = path;
        } else {
            rootName = path.substring(pos + 1);
        }
        mFileName = new String(rootName);
        System.out.println("Trying to open " + path);
        try {
            // Sets the core field as well as returning it.
            core = new MuPDFCore(this, path);
            // New file: drop the old outline data
            OutlineActivityData.set(null);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        return core;
    }

    private MuPDFCore openFromBytes(byte[] buffer, String magic) {
        System.out.println("Trying to open byte buffer");
        try {
            core = new MuPDFCore(this, buffer, magic);
            // New file: drop the old outline data
            OutlineActivityData.set(null);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        return core;
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no tick touches views after destroy, then releases the MuPDF core.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (core != null) {
            core.onDestroy();
            core = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a test that shows the OMR; otherwise the activity closes and the
        // shared question list is cleared.
        if (isTest && isShowOMR) {

        } else {
            super.onBackPressed();
            if (QuestionStore.getInstance().getQuestionList() != null) {
                QuestionStore.getInstance().getQuestionList().clear();
                QuestionStore.getInstance().setQuestionList(null);

            }
        }
    }
}
