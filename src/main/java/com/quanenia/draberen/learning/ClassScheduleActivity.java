/*
 * Shows one scheduled class or home session from intent extras, records the student's attendance
 * for it, and lists the session's content items so tests or modules can be opened. onCreate builds
 * the screen in initViews, which parses the start and stop extras, decides which attendance
 * controls are usable, wires the absence-reason spinner and starts LoadScheduleTask, whose result
 * showSchedule puts into the RecyclerView. Taps on In, Out and Unable go through onClick, which
 * writes or updates an attendance row in the secure student database. For out times and absences
 * it also asks MTDataDownlaodService to upload the lecture when a network and a user code exist.
 * Server requests for sync settings and subjective corrections return through onRequestStart,
 * which hands each to a ServerRequestTask that parses in the background and updates the screen on
 * the main thread.
 */
package com.quanenia.draberen.learning;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DataResponse;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.ContentItem;
import com.quanenia.draberen.AppResources;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.circularslider.LinkSlideShowDialog;
import com.quanenia.draberen.listeners.FlagCallback;
import com.quanenia.draberen.intentservices.MTDataDownlaodService;
import com.quanenia.draberen.learning.adapters.TestListAdapter;
import com.quanenia.draberen.learning.subjectiveanswer.SubjectiveAnswerViewActivity;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.roboassessment.test.TestWelcomeScreen;
import com.quanenia.draberen.SynchronizeActivity;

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
 * Serves as the click listener for the back and attendance containers, as the RequestListener for
 * its own service calls, and as a FlagCallback through onFlagResult, which opens a chosen content
 * item.
 */
public class ClassScheduleActivity extends Activity implements View.OnClickListener, RequestListener, FlagCallback {
    /**
     * Parses the start, stop, in and out strings passed in the intent, which are year-month-day
     * followed by 24-hour time; a start of 14:05 later shows as 2:05 PM through mTimeFormat.
     */
    SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    /**
     * Date label format with English month names whatever the device locale, so the header reads
     * the same on every device.
     */
    final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    final SimpleDateFormat mTimeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
    /**
     * Same pattern as mDateTimeFormat but in the device's default locale; it stamps the creation
     * time of each attendance row written from this screen.
     */
    final SimpleDateFormat mRawDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private LinearLayout mBackButton, mInContainer, mOutContainer, mUnableContainer;
    private TextView mTitle, mDate, mSubject, mLocation, mTime, mTeacher, mAttendence, mLessonPlanName;
    private TextView mBackIcon,mInTime,mOutTime,mInIcon,mOutIcon,mUnableIcon;

    /**
     * The lesson plan code picks the card colours and feeds the content query, the content type
     * code picks home or class view mode, and the lecture code keys every attendance row, out-time
     * update and upload.
     */
    String mLessonPlanCode, mContentTypeCode, mLectureCode;
    /**
     * Raw start and stop strings in mDateTimeFormat form. mStopDate is also written as the initial
     * out time of a present record and later compared with the stored out time to tell whether a
     * check-out happened.
     */
    private String mStartDate, mStopDate;
    Spinner mReasonSpinner;
    /**
     * Stop time as zero-padded hh:mm a, e.g. 09:05 AM, shown as the out time once the session's
     * stop has passed.
     */
    private String mEndTime;

    RecyclerView mRecyclerView;
    TestListAdapter mAdapter;
    /**
     * Request code for SynchronizeActivity; onActivityResult refreshes the sync badge only for
     * this code.
     */
    private static final int SYNC_ACTIVITY_RESULT = 1001;
    private TextView mTvSync, mTvSyncCount;
    RelativeLayout mSyncContainer;
    RelativeLayout mAttendenceContainer;

    /**
     * Stop time in mTimeFormat without zero padding, e.g. 9:05 AM.
     */
    String mStopTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The crash handler replaces the process-wide default handler only when the resource flag
        // is on, and it is installed before any view work so failures during setup reach it too.
        if (getResources().getBoolean(AppResources.ResBool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        // Phones and tablets both get the mobile layout and any other device the wide layout,
        // matching the vertical list in initViews and the portrait lock in configureWindow, which
        // use the same checks.
        if (AppUtils.isPhone(ClassScheduleActivity.this)) {
            setContentView(AppResources.ResLayout.activity_class_schedule_mobile);
        } else if (AppUtils.isTablet(ClassScheduleActivity.this)) {
            setContentView(AppResources.ResLayout.activity_class_schedule_mobile);
        } else {
            setContentView(AppResources.ResLayout.activity_class_schedule);
        }

        // Order matters: initViews assigns every view field and mLessonPlanCode, which
        // setClickListeners, configureWindow, applyFonts and refreshSyncStatus then read; calling
        // any of them first would dereference null fields.
        initViews();
        setClickListeners();
        configureWindow();
        applyFonts();
        refreshSyncStatus();

    }

    /**
     * Registers the activity itself so onClick can tell the sources apart by identity; the sync
     * container gets its own anonymous listener in initViews.
     */
    private void setClickListeners() {
        mBackButton.setOnClickListener(this);
        mInContainer.setOnClickListener(this);
        mOutContainer.setOnClickListener(this);
        mUnableContainer.setOnClickListener(this);
    }

    LinearLayout mInfoContainer;
    RelativeLayout mHeaderContainer;
    /**
     * Reads the extras, binds views, restores the attendance controls from what was already
     * recorded, wires the absence-reason spinner and starts the first content load. The
     * lessonPlanCode, type, startdate and stopdate extras must be present, since they are
     * dereferenced or parsed without null checks.
     */
    private void initViews() {

        mCustomLessonPlan = new ArrayList<ContentItem>();

        Bundle bundle = this.getIntent().getExtras();
        mLessonPlanCode = bundle.getString("lessonPlanCode");
        mContentTypeCode = bundle.getString("ContentTypeCode");
        mLectureCode = bundle.getString("LectureCode");
        String type = bundle.getString("type");
        String title =	bundle.getString("title");
        String subject = bundle.getString("subject");
        String teacher = bundle.getString("teacher");
        mStartDate = bundle.getString("startdate");
        mStopDate = bundle.getString("stopdate");
        String location = bundle.getString("location");
        String studentInTime = bundle.getString("StudentInTime");
        String studentOutTime = bundle.getString("StudentOutTime");
        String studentFeedBack = bundle.getString("StudentFeedBack");
        // The extra replaces the empty list made above; when the extra is absent getSerializable
        // yields null, and that null is what getScheduleContent receives.
        mCustomLessonPlan = (ArrayList<ContentItem>) bundle.getSerializable("CustomLessonPlan");

        mInTime = (TextView)findViewById(AppResources.ResId.txtInTime);
        mOutTime = (TextView)findViewById(AppResources.ResId.txtOutTime);

        mBackIcon = (TextView) findViewById(AppResources.ResId.classchedulebackbtn);
        mRecyclerView = (RecyclerView)findViewById(AppResources.ResId.recyclerView);
        mReasonSpinner = (Spinner)findViewById(AppResources.ResId.spn_reason);

        mBackButton = (LinearLayout) findViewById(AppResources.ResId.lnrBack);
        mTitle = (TextView) findViewById(AppResources.ResId.title);
        mLessonPlanName = (TextView)findViewById(AppResources.ResId.txtTitle);

        mInIcon = (TextView) findViewById(AppResources.ResId.txtInIcon);
        mOutIcon = (TextView) findViewById(AppResources.ResId.txtOutIcon);
        mUnableIcon = (TextView) findViewById(AppResources.ResId.txtUnableIcon);

        mInContainer = (LinearLayout) findViewById(AppResources.ResId.InContainer);
        mOutContainer = (LinearLayout) findViewById(AppResources.ResId.OutContainer);
        mUnableContainer = (LinearLayout) findViewById(AppResources.ResId.UnableContainer);
        mAttendenceContainer = (RelativeLayout) findViewById(AppResources.ResId.attendence_container);

        // In and Out time labels stay hidden and Out stays disabled until a stored in time is
        // found below or the user taps In.
        mInTime.setVisibility(View.GONE);
        mOutTime.setVisibility(View.GONE);
        mOutContainer.setEnabled(false);

        mInfoContainer = (LinearLayout) findViewById(AppResources.ResId.cs_info_container);

        mHeaderContainer = (RelativeLayout) findViewById(AppResources.ResId.cs_header_container);

        // Codes containing LPC use the landing card colour and any other code the custom schedule
        // colour; configureWindow makes the same split for the status bar.
        if (mLessonPlanCode.contains("LPC")) {
            mInfoContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.mlanding_card_color));
            mHeaderContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.mlanding_card_color));
        }
        else{
            mInfoContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.custom_schedule_card_color));
            mHeaderContainer.setBackgroundColor(getResources()
                    .getColor(AppResources.ResColor.custom_schedule_card_color));
        }

        mTvSync = (TextView) findViewById(AppResources.ResId.txt_sync);
        AppUtils.setIconText(ClassScheduleActivity.this, mTvSync, "S", Color.BLACK, 0, -1);
        mTvSyncCount = (TextView) findViewById(AppResources.ResId.txt_sync_count);
        mSyncContainer = (RelativeLayout) findViewById(AppResources.ResId.sync_container);
        mTvSyncCount.setBackground(AppUtils.buildShapeBackground(getResources().getColor(
                AppResources.ResColor.performance_header_color), 0, 0));
        AppUtils.setSelectorBackground(ClassScheduleActivity.this, mSyncContainer, 0,
                AppResources.ResColor.transparent_bg, AppResources.ResColor.back_button_pressed_blue,
                AppResources.ResColor.transparent_bg, AppResources.ResColor.transparent_bg);

        // Manual sync: with a network it shows a progress dialog and requests the user's sync
        // configuration under the ACTIONBAR request type, whose result handler hides the dialog
        // and opens SynchronizeActivity; without a network it only shows a toast.
        mSyncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(ClassScheduleActivity.this)) {
                    AppUtils.showProgressDialog(getString(AppResources.ResString.please_wait), ClassScheduleActivity.this);
                    String mServiceUrl = SharedPrefs.getString2("pref_api_root_url",
                            getResources().getString(AppResources.ResString.service_url_root), ClassScheduleActivity.this);
                    // The sync-config path is a format string filled with the user code then the
                    // product code, appended to the API root, which a saved preference can
                    // override.
                    String subURL = String.format(getResources().getString(
                            AppResources.ResString.service_url_user_sync_config),
                            AppUtils.getUserCode(ClassScheduleActivity.this), AppUtils.getProductCode(ClassScheduleActivity.this));
                    mServiceUrl = mServiceUrl + subURL;
                    ServiceController.getInstance(ClassScheduleActivity.this).getService().restoreByKey(mServiceUrl,
                            AppConstants.RequestType.USER_GET_SYNC_SETTING_ACTIONBAR, ClassScheduleActivity.this);
                }
                else {
                    AppUtils.showToast(ClassScheduleActivity.this, getResources()
                            .getString(AppResources.ResString.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });


        AppUtils.setIconText(this, mBackIcon, "~", getResources().getColor(AppResources.ResColor.mlanding_card_title), 0, -1);
        AppUtils.setIconText(this, mInIcon, "õ", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, mOutIcon, "õ", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, mUnableIcon, "õ", Color.BLACK, 0, -1);

        // Phones and tablets list items vertically and other devices scroll them horizontally;
        // showSchedule later gives the vertical list a fixed height.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager;
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            mLayoutManager =
                    new LinearLayoutManager(ClassScheduleActivity.this, LinearLayoutManager.VERTICAL, false);
        } else {
            mLayoutManager =
                    new LinearLayoutManager(ClassScheduleActivity.this, LinearLayoutManager.HORIZONTAL, false);
        }

        mRecyclerView.setLayoutManager(mLayoutManager);

        mDate = (TextView) findViewById(AppResources.ResId.txtDate);
        mSubject = (TextView) findViewById(AppResources.ResId.txtSubject);
        mLocation = (TextView) findViewById(AppResources.ResId.txtLocation);
        mTime = (TextView) findViewById(AppResources.ResId.txtTime);
        mTeacher = (TextView) findViewById(AppResources.ResId.txtTeacher);
        mAttendence = (TextView) findViewById(AppResources.ResId.txtattendence);
        mAttendence.setText("Attendance : ");

        mTitle.setText(type+" Schedule");
        mLessonPlanName.setText(title);

        // Both times must parse for any of the date label, time range, mEndTime or mStopTimeText
        // to be set; a ParseException on either leaves them all unset, with mEndTime null.
        Date dtStart = null;
        Date dtStop = null;
        try {
            Calendar calender1 = Calendar.getInstance();
            calender1.setTime(mDateTimeFormat.parse(mStartDate));
            dtStart = calender1.getTime();
            calender1.setTime(mDateTimeFormat.parse(mStopDate));
            dtStop = calender1.getTime();

            mDate.setText(mDateFormat.format(dtStart).toString());
            // A start of 09:30 and a stop of 10:15 display as 9:30 AM - 10:15 AM.
            mTime.setText(mTimeFormat.format(dtStart).toString() + " - " + mTimeFormat.format(dtStop).toString());

            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

            mEndTime = formatter.format(dtStop).toString();

            mStopTimeText = mTimeFormat.format(dtStop).toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        mSubject.setText(subject);
        mLocation.setText(location);
        mTeacher.setText(teacher);

        // Home sessions hide teacher, location, time and the whole attendance block, so no
        // attendance can be recorded for them.
        if(type.equalsIgnoreCase("Home"))
        {
            mTeacher.setVisibility(View.INVISIBLE);
            mLocation.setVisibility(View.INVISIBLE);
            mTime.setVisibility(View.INVISIBLE);
            mAttendenceContainer.setVisibility(View.GONE);
        }
        else {
            mTeacher.setVisibility(View.VISIBLE);
            mLocation.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);
            mAttendenceContainer.setVisibility(View.VISIBLE);

            // Attendance state is chosen in priority order: a stored absence reason, then a stored
            // in time, then whether now lies inside the session, then how many days have passed.
            // Stored feedback means an absence is already recorded, so all three controls are
            // removed and the reason is shown.
            if (!TextUtils.isEmpty(studentFeedBack)) {
                mInContainer.setVisibility(View.GONE);
                mOutContainer.setVisibility(View.GONE);
                mUnableContainer.setVisibility(View.GONE);
                mAttendence.setText("Attendance : Absent (" + studentFeedBack + ")");
            } else if (!TextUtils.isEmpty(studentInTime)) {
                mUnableContainer.setVisibility(View.GONE);
                mAttendence.setText("Attendance : ");
                mInContainer.setVisibility(View.VISIBLE);
                mOutContainer.setVisibility(View.VISIBLE);
                mInContainer.setEnabled(false);
                mInContainer.setAlpha(0.5f);
                AppUtils.setIconText(this, mInIcon, "ô", Color.BLACK, 0, -1);
                mInTime.setVisibility(View.VISIBLE);
                mInTime.setText("In Time: " + (formatTime(studentInTime)));
                mOutTime.setVisibility(View.VISIBLE);
                // Once the stop time has passed, Out is locked and the scheduled end is shown as
                // the out time, whatever out time was stored.
                if (AppUtils.isDatePassed(mStopDate)) {
                    mOutContainer.setEnabled(false);
                    mOutContainer.setAlpha(0.5f);
                    mOutTime.setText("Out Time: " + mEndTime);
                    AppUtils.setIconText(this, mOutIcon, "ô", Color.BLACK, 0, -1);
                } else if (mStopDate.equalsIgnoreCase(studentOutTime)) {
                    mOutTime.setText("");
                    AppUtils.setIconText(this, mOutIcon, "õ", Color.BLACK, 0, -1);
                    mOutContainer.setEnabled(true);
                    mOutContainer.setAlpha(1f);
                } else {
                    mOutTime.setText("Out Time: " + formatTime(studentOutTime));
                    AppUtils.setIconText(this, mOutIcon, "ô", Color.BLACK, 0, -1);
                    mOutContainer.setEnabled(true);
                    mOutContainer.setAlpha(1f);
                }
            } else if (AppUtils.isCurrentTimeBetween(mStartDate, mStopDate)) {
                mInContainer.setVisibility(View.VISIBLE);
                mOutContainer.setVisibility(View.VISIBLE);
                mUnableContainer.setVisibility(View.VISIBLE);
            } else {
                // Outside the session window with nothing recorded. The allowed-days limit comes
                // from a preference, falling back to a resource integer.
                int mintDaysAttendance = SharedPrefs.getInt2("pref_no_of_days_attendance_allowed",
                        getResources().getInteger(AppResources.ResInteger.no_of_days_attendance_allowed), this);
                int days = AppUtils.getDaysFromToday(mStartDate);
                // Below the limit only In and Out are locked, so an absence can still be given
                // through Unable; with a limit of 3, a day count of 1 keeps Unable usable while a
                // count of 3 or more locks all three controls.
                if (days < mintDaysAttendance) {

                    mInContainer.setEnabled(false);
                    mOutContainer.setEnabled(false);
                    mInContainer.setAlpha(0.5f);
                    mOutContainer.setAlpha(0.5f);
                }
                else {
                    mInContainer.setEnabled(false);
                    mOutContainer.setEnabled(false);
                    mUnableContainer.setEnabled(false);
                    mInContainer.setAlpha(0.5f);
                    mOutContainer.setAlpha(0.5f);
                    mUnableContainer.setAlpha(0.5f);
                }
            }
        }

        final String student_db = AppUtils.getDatabaseName(ClassScheduleActivity.this);
                DatabaseController db = DatabaseController.getInstance(this);
        // Absence reasons come from the database named by the student_db_name resource, while
        // attendance rows go to the secure database named by getDatabaseName. Each reason row
        // needs at least two columns: column 0 is the code stored with the record and column 1 the
        // label shown in the spinner.
        final String[][] reasons = db.getDatabase(getResources().getString(AppResources.ResString.student_db_name))
                            .getAbsenceReasons();
        final String[] names = new String[reasons.length];
        for (int i = 0; i < reasons.length; i++) {
            names[i] = reasons[i][1];
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                AppResources.ResLayout.list_item_reason, names);

        mReasonSpinner.setAdapter(adapter);
        mReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its initial selection of position 0 once laid out; entries
                // whose label matches the first one are skipped, so that callback records nothing.
                // Matching is by label ignoring case, so a label repeated later in the list takes
                // the same branch as the first or last entry it equals.
                if (!names[position].equalsIgnoreCase(names[0])) {

                    // The last reason asks the user to type a custom reason
                    if (names[position].equalsIgnoreCase(names[names.length - 1])) {

                        // The dialog closes only through its two buttons, because touch-outside
                        // and back cancellation are both off; the window resizes for the keyboard
                        // so the field stays visible.
                        final Dialog dialog = new Dialog(ClassScheduleActivity.this,
                                AppResources.ResStyle.CustomDialogTheme);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(AppResources.ResLayout.custom_content_token);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(getResources().getColor(android.R.color.transparent)));

                        final TextView title = (TextView) dialog.findViewById(AppResources.ResId.tvTitle);
                        title.setText("Enter Reason");
                        final Button cancel = (Button) dialog.findViewById(AppResources.ResId.btnCancel);
                        final Button okBtn = (Button) dialog.findViewById(AppResources.ResId.btnOk);

                        final EditText reason = (EditText) dialog.findViewById(AppResources.ResId.edtcontenttoken);
                        AppUtils.configureEditText(reason, ClassScheduleActivity.this);
                        reason.setHint("Please Enter Valid Reason");
                        // Caps the typed reason at 50 characters.
                        reason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

                        AppUtils.applyFont(ClassScheduleActivity.this, cancel, getString(AppResources.ResString.opensans_bold_3));
                        AppUtils.applyFont(ClassScheduleActivity.this, okBtn, getString(AppResources.ResString.opensans_bold_3));
                        dialog.show();

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Batch and center codes keep 0 only if reading preferences throws
                                // before assignment; otherwise they take the stored value or an
                                // empty string, and a non-empty pref_user_batch_code overrides the
                                // product batch code.
                                String batchCode = "0";
                                String centerCode = "0";


                                try {
                                    batchCode = SharedPrefs.getString2("pref_uservo_productvo_batchcode", "", ClassScheduleActivity.this);
                                    centerCode = SharedPrefs.getString2("pref_uservo_productvo_centercode", "", ClassScheduleActivity.this);

                                    String tempbatchCode = SharedPrefs.getString2("pref_user_batch_code", "",ClassScheduleActivity.this);
                                    if(!TextUtils.isEmpty(tempbatchCode)){
                                        batchCode = tempbatchCode;
                                    }
                                } catch (Exception e) {

                                    if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                                    e.printStackTrace();
                                }
                              // Writes an absence row with status AB, empty in and out times, the
                              // chosen reason's code and the typed text, stamped with the current
                              // time in mRawDateTimeFormat.
                              DatabaseController.getInstance(
                                      ClassScheduleActivity.this).getSecureDatabase(student_db,false).insertAttendance(
                                      AppUtils.generateId(AppUtils.getUserCode(ClassScheduleActivity.this), "ACT-ATTENDENCE-ID"),
                                      AppUtils.getUserCode(ClassScheduleActivity.this), mLectureCode, "AB",
                                      "",
                                      "",
                                      reasons[position][0],
                                      reason.getText().toString(),
                                      mRawDateTimeFormat.format(new Date()),centerCode,batchCode,0);
                                // Once the absence is stored, every attendance control and the
                                // spinner are hidden, matching the state initViews shows when
                                // StudentFeedBack is present.
                                mInContainer.setVisibility(View.GONE);
                                mOutContainer.setVisibility(View.GONE);
                                mUnableContainer.setVisibility(View.GONE);
                                mReasonSpinner.setVisibility(View.GONE);
                                mAttendence.setText("Attendance : Absent (" + reason.getText().toString() + ")");
                                // The upload starts only with a network and a non-empty user code;
                                // otherwise the row is only stored locally here.
                                if (AppUtils.isNetworkAvailable(ClassScheduleActivity.this) && !AppUtils.getUserCode(ClassScheduleActivity.this).isEmpty()) {
                                    MTDataDownlaodService.uploadUserLecture(
                                            ClassScheduleActivity.this, mLectureCode, AppUtils.getProductCode(ClassScheduleActivity.this),
                                            AppUtils.getUserCode(ClassScheduleActivity.this));
                                }
                            }
                        });

                    } else {
                           // Same batch and center code lookup as the typed-reason path, with the
                           // same fallback and override.
                           String batchCode = "0";
                        String centerCode = "0";


                        try {
                            batchCode = SharedPrefs.getString2("pref_uservo_productvo_batchcode", "", ClassScheduleActivity.this);
                            centerCode = SharedPrefs.getString2("pref_uservo_productvo_centercode", "", ClassScheduleActivity.this);

                            String tempbatchCode = SharedPrefs.getString2("pref_user_batch_code", "",ClassScheduleActivity.this);
                            if(!TextUtils.isEmpty(tempbatchCode)){
                                batchCode = tempbatchCode;
                            }
                        } catch (Exception e) {

                            if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                            e.printStackTrace();
                        }
                        // Any reason other than the last stores its spinner label as the reason
                        // text, alongside its code from column 0.
                        DatabaseController.getInstance(
                                ClassScheduleActivity.this).getSecureDatabase(student_db,false).insertAttendance(
                                AppUtils.generateId(AppUtils.getUserCode(ClassScheduleActivity.this), "ACT-ATTENDENCE-ID"),
                                AppUtils.getUserCode(ClassScheduleActivity.this), mLectureCode, "AB",
                                "",
                                "",
                                reasons[position][0],
                                parent.getItemAtPosition(position).toString(),
                                mRawDateTimeFormat.format(new Date()),centerCode,batchCode,0);
                        mInContainer.setVisibility(View.GONE);
                        mOutContainer.setVisibility(View.GONE);
                        mUnableContainer.setVisibility(View.GONE);
                        mReasonSpinner.setVisibility(View.GONE);
                        mAttendence.setText("Attendance : Absent (" + parent.getItemAtPosition(position).toString() + ")");
                        if (AppUtils.isNetworkAvailable(ClassScheduleActivity.this) && !AppUtils.getUserCode(ClassScheduleActivity.this).isEmpty()) {
                            MTDataDownlaodService.uploadUserLecture(
                                    ClassScheduleActivity.this, mLectureCode, AppUtils.getProductCode(ClassScheduleActivity.this),
                                    AppUtils.getUserCode(ClassScheduleActivity.this));
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Content loads on a background task; the views above must already be bound, because
        // onPostExecute fills mRecyclerView.
        new LoadScheduleTask().execute();
    }

    /**
     * Converts a stored mDateTimeFormat string to the short display time, so 13:40 becomes 1:40
     * PM; an unparseable value prints the stack trace and returns an empty string.
     */
    private String formatTime(String time) {
        String outPutTime = "";
        try {
            Date dtHomeSchedule = null;
            Calendar calender1 = Calendar.getInstance();
            calender1.setTime(mDateTimeFormat.parse(time));
            dtHomeSchedule = calender1.getTime();
            outPutTime = mTimeFormat.format(dtHomeSchedule).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outPutTime;
    }

    private void applyFonts() {
        String regularFont = getString(AppResources.ResString.opensans_regular_2);

        AppUtils.applyFont(this, mTitle, regularFont);
        AppUtils.applyFont(this, mDate, regularFont);
        AppUtils.applyFont(this, mSubject, regularFont);
        AppUtils.applyFont(this, mLocation, regularFont);
        AppUtils.applyFont(this, mTime, regularFont);
        AppUtils.applyFont(this, mTeacher, regularFont);
        AppUtils.applyFont(this, mAttendence, regularFont);
        AppUtils.applyFont(this, mLessonPlanName, regularFont);
    }

    /**
     * Locks phones and tablets to portrait and other devices to landscape, consistent with the
     * layout and list direction chosen for the same checks. On API 21 and later the status bar is
     * coloured using the same LPC test as the card backgrounds.
     */
    private void configureWindow() {
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // The translucent flag is cleared and system-bar background drawing enabled, because
            // setStatusBarColor has no effect without them.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (mLessonPlanCode.contains("LPC")) {
                window.setStatusBarColor(getResources().getColor(AppResources.ResColor.schedule_statusbar));
            } else {
                window.setStatusBarColor(getResources().getColor(
                        AppResources.ResColor.custom_schedule_statusbar));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields; the two formatters are
     * rebuilt on each click.
     */
    @Override
    public void onClick(View v) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        final String student_db = AppUtils.getDatabaseName(ClassScheduleActivity.this);

                if (v == mBackButton) {
            onBackPressed();

        } else if (v == mInContainer) {
            // Check-in: In becomes locked and dimmed, Unable and the reason spinner go away, Out
            // becomes tappable and the in time shows as the current time.
            AppUtils.setIconText(this, mInIcon, "ô", Color.BLACK, 0, -1);
            AppUtils.setIconText(this, mOutIcon, "õ", Color.BLACK, 0, -1);
            AppUtils.setIconText(this, mUnableIcon, "õ", Color.BLACK, 0, -1);
            mReasonSpinner.setVisibility(View.INVISIBLE);
            mInTime.setVisibility(View.VISIBLE);
            mInTime.setText("In Time: "+formatter.format(new Date()));
            mOutContainer.setEnabled(true);
            mUnableContainer.setVisibility(View.GONE);
            mInContainer.setEnabled(false);
            mInContainer.setAlpha(0.5f);

            try {
                formatter.format(mDateTimeFormat.parse(mStopDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Same batch and center code lookup as the absence paths.
            String batchCode = "0";
            String centerCode = "0";

            try {
                batchCode = SharedPrefs.getString2("pref_uservo_productvo_batchcode", "", ClassScheduleActivity.this);
                centerCode = SharedPrefs.getString2("pref_uservo_productvo_centercode", "", ClassScheduleActivity.this);

                String tempbatchCode = SharedPrefs.getString2("pref_user_batch_code", "",ClassScheduleActivity.this);
                if(!TextUtils.isEmpty(tempbatchCode)){
                    batchCode = tempbatchCode;
                }
            } catch (Exception e) {

                if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                e.printStackTrace();
            }

             // Stores a present row, status P, with now as in time and the scheduled stop string
             // as out time, which initViews reads back as not yet checked out. No upload is
             // started here; the out and absence paths start it.
             DatabaseController.getInstance(
                     ClassScheduleActivity.this).getSecureDatabase(student_db,false).insertAttendance(
                     AppUtils.generateId(AppUtils.getUserCode(ClassScheduleActivity.this), "ACT-ATTENDENCE-ID"),
                     AppUtils.getUserCode(ClassScheduleActivity.this), mLectureCode, "P", dateFormat.format(new Date()),
                     mStopDate, "", "", mRawDateTimeFormat.format(new Date()),centerCode, batchCode,0);

        } else if (v == mOutContainer) {
            // Acts only when the In Time label holds text, which it gets after a check-in on this
            // screen or when initViews restored a stored in time.
            if (!TextUtils.isEmpty(mInTime.getText().toString())) {
                AppUtils.setIconText(this, mInIcon, "ô", Color.BLACK, 0, -1);
                AppUtils.setIconText(this, mOutIcon, "ô", Color.BLACK, 0, -1);
                AppUtils.setIconText(this, mUnableIcon, "õ", Color.BLACK, 0, -1);
                mReasonSpinner.setVisibility(View.INVISIBLE);
                mInTime.setVisibility(View.VISIBLE);
                mOutTime.setVisibility(View.VISIBLE);
                mOutTime.setText("Out Time: "+formatter.format(new Date()));

                // Before the stop time Out stays enabled, so repeated taps each overwrite the
                // stored out time; after it, the control is locked.
                if(AppUtils.isDatePassed(mStopDate)){
                    mOutContainer.setEnabled(false);
                    mOutContainer.setAlpha(0.5f);
                }

                // Sets the out time of the existing row for this lecture and user to now,
                // replacing the stop string written at check-in.
                DatabaseController.getInstance(
                            ClassScheduleActivity.this).getSecureDatabase(student_db,false).updateOutTime(
                            mLectureCode, dateFormat.format(new Date()),
                            AppUtils.getUserCode(ClassScheduleActivity.this));
                if (AppUtils.isNetworkAvailable(ClassScheduleActivity.this) && !AppUtils.getUserCode(ClassScheduleActivity.this).isEmpty()) {
                    MTDataDownlaodService.uploadUserLecture(
                            ClassScheduleActivity.this, mLectureCode,
                            AppUtils.getProductCode(ClassScheduleActivity.this),
                            AppUtils.getUserCode(ClassScheduleActivity.this));
                }
            }
        } else if (v == mUnableContainer) {

            // Starts the absence path: the spinner appears and Out is locked, but the record
            // itself is written only when a reason is chosen in the spinner listener.
            AppUtils.setIconText(this, mInIcon, "õ", Color.BLACK, 0, -1);
            AppUtils.setIconText(this, mOutIcon, "õ", Color.BLACK, 0, -1);
            AppUtils.setIconText(this, mUnableIcon, "ô", Color.BLACK, 0, -1);
            mReasonSpinner.setVisibility(View.VISIBLE);
            mOutContainer.setEnabled(false);
            mOutContainer.setAlpha(0.5f);

        }

    }

    /**
     * Opens the content item chosen in the list, after resetting the test type preference to
     * NORMAL. Assessments, where isAssessment is 1 or True, show a feature slide dialog for the
     * PRIMIUM subscription type or otherwise open a test screen chosen by category and isTest. Any
     * other item saves its module code and opens the course structure.
     */
    @Override
    public void onFlagResult(ContentItem contentItem, Boolean isTest) {
        SharedPrefs.putString2("pref_key_test_type", AppConstants.TestMode.NORMAL.toString(), ClassScheduleActivity.this);
        final String student_db = AppUtils.getDatabaseName(ClassScheduleActivity.this);
        {

            if ((contentItem.getIsAssessment().equalsIgnoreCase("1") || contentItem.getIsAssessment().equalsIgnoreCase("True"))) {
                if (AppUtils.getSubscriptionType(this).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString())) {
                    String[] messages = getResources().getStringArray(
                            AppResources.ResArray.feature_list_messages);
                    LinkSlideShowDialog dialog = new LinkSlideShowDialog(this, AppResources.ResStyle.CustomDialogTheme);
                    dialog.setupSlides(messages, 5);
                    dialog.show();
                } else if (!TextUtils.isEmpty(contentItem.getTestCategoryName())) {
                    // Objective tests: with isTest the welcome screen opens with the full test
                    // details, otherwise TestDisplayActivity opens with the paper question code
                    // looked up by test code. Duration must parse as an integer, or
                    // Integer.parseInt throws NumberFormatException.
                    if (contentItem.getTestCategoryName().equalsIgnoreCase("Objective")) {
                        if (isTest) {
                            Intent intent = new Intent(this, TestWelcomeScreen.class);
                            intent.putExtra("NoofQuestion", contentItem.getDimension2Value());
                            intent.putExtra("TestCategory", contentItem.getTestCategoryName());
                            intent.putExtra("ChapterCode", contentItem.getChapterCode());
                            intent.putExtra("testDisplayName", contentItem.getProductContentDisplayName());
                            intent.putExtra("ContentTypeCode",contentItem.getContentTypeCode());
                            intent.putExtra("TestCode", contentItem.getTestCode());
                            intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                            intent.putExtra("Duration", Integer.parseInt(contentItem.getDimension3Value()));
                            intent.putExtra("isTest", isTest);
                            intent.putExtra("testTypeCode", contentItem.getContentTypeCode());
                            intent.putExtra("solutionStatus", contentItem.getSolutionStatus());
                            intent.putExtra("isAvSolution", contentItem.getPendingFlag());
                            intent.putExtra("isTextSolution", contentItem.getCompletedFlag());
                            intent.putExtra("isquestionChanged", contentItem.getIsQuestionUpdated());
                            startActivity(intent);
                            overridePendingTransition(AppResources.ResAnim.push_up_in, AppResources.ResAnim.scale_up);
                        } else {
                            String questioncode = DatabaseController.getInstance(this).getSecureDatabase(student_db,false)
                                    .getTestDetail(contentItem.getTestCode()).getPaperQuestionCode();
                            Intent intent = new Intent(this, TestDisplayActivity.class);
                            intent.putExtra("QuestionCode", questioncode);
                            intent.putExtra("Duration", Integer.parseInt(contentItem.getDimension3Value()));
                            intent.putExtra("TestCode", contentItem.getTestCode());
                            intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                            intent.putExtra("isTest", isTest);
                            intent.putExtra("testDisplayName", contentItem.getProductContentDisplayName());
                            intent.putExtra("testTypeCode", contentItem.getContentTypeCode());
                            intent.putExtra("solutionStatus", contentItem.getSolutionStatus());
                            intent.putExtra("isAvSolution", contentItem.getPendingFlag());
                            intent.putExtra("isTextSolution", contentItem.getCompletedFlag());
                            startActivity(intent);
                        }
                    } else {
                        // Any non-objective category branches on whether an answer sheet is
                        // already stored for this test and user.
                        if (DatabaseController.getInstance(this).getSecureDatabase(student_db,false)
                                .isAnswerSheetUploaded(contentItem.getTestCode(), AppUtils.getUserCode(this))) {
                            // With a sheet stored and isTest false, the correction view opens
                            // directly if any sheet has correction details; otherwise the
                            // corrections are fetched from the service and ServerRequestTask opens
                            // the view.
                            if (!isTest) {
                                CorrectionRecord correctionRecord = DatabaseController.getInstance(this).getSecureDatabase(student_db,false)
                                        .getCorrectionRecord(contentItem.getTestCode(), AppUtils.getUserCode(this));
                                correctionRecord.setProductContantName(contentItem.getProductContentDisplayName());
                                ArrayList<AnswerSheet> listAnswerSheet = DatabaseController.getInstance(this).getSecureDatabase(student_db,false)
                                        .getAnswerSheets(correctionRecord.getTestTypeCode(), correctionRecord.getTestCode(),
                                                AppUtils.getUserCode(this));
                                boolean isCorrectionAvailable = false;
                                for (AnswerSheet item : listAnswerSheet) {
                                    if (!TextUtils.isEmpty(item.getCorrectionDetails())) {
                                        isCorrectionAvailable = true;
                                        break;
                                    }
                                }

                                if (isCorrectionAvailable) {
                                    Intent intent = new Intent(this, SubjectiveAnswerViewActivity.class);
                                    intent.putExtra("TestName", correctionRecord.getProductContantName());
                                    String marks = correctionRecord.getTotalMarksScored() + "/"
                                            + correctionRecord.getTotalPaperMark();
                                    intent.putExtra("Marks", marks);
                                    intent.putExtra("TestCode", correctionRecord.getTestCode());
                                    intent.putExtra("testTypeCode", correctionRecord.getTestTypeCode());
                                    intent.putExtra("correctionData", "");
                                    intent.putExtra("showAnnotation", true);
                                    startActivity(intent);
                                } else {
                                    ServiceController.getInstance(this).getService().fetchCorrectionData(
                                            correctionRecord,
                                            null,
                                            AppConstants.RequestType.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA,
                                            this);
                                }
                            } else {
                                // With isTest and a sheet already stored, the upload screen
                                // reopens flagged as uploaded; the branch below opens it flagged
                                // as not uploaded.
                                Intent intent = new Intent(this, AnswerUploadActivity.class);
                                intent.putExtra("TestName", contentItem.getProductContentDisplayName());
                                intent.putExtra("TestCode", contentItem.getTestCode());
                                intent.putExtra("testTypeCode", contentItem.getContentTypeCode());
                                intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                                intent.putExtra("testTotalMarks", contentItem.getTotalMarks());
                                intent.putExtra("isTestUploaded", true);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(this, AnswerUploadActivity.class);
                            intent.putExtra("TestName", contentItem.getProductContentDisplayName());
                            intent.putExtra("TestCode", contentItem.getTestCode());
                            intent.putExtra("testTypeCode", contentItem.getContentTypeCode());
                            intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                            intent.putExtra("testTotalMarks", contentItem.getTotalMarks());
                            intent.putExtra("isTestUploaded", false);
                            startActivity(intent);
                        }
                    }
                }
            } else {
                // The module code must be saved before the course structure screen starts, since
                // the intent carries no extras.
                SharedPrefs.putString2("pref_key_selected_module_code", contentItem.getModuleCode(), this);
                startActivity(new Intent(this, CourseStructureTabMobileActivity.class));
            }
        }
    }

    /**
     * Custom lesson plan from the extras, forwarded to getScheduleContent on each load.
     */
    ArrayList<ContentItem> mCustomLessonPlan;

    /**
     * Loads the session's content list off the main thread, marks subjective tests that have a
     * stored answer sheet, then hands the list to showSchedule on the main thread.
     */
    public class LoadScheduleTask extends AsyncTask<String, Integer, ArrayList<ContentItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ContentItem> doInBackground(String... params) {
            ArrayList<ContentItem> list = new ArrayList<ContentItem>();
            String student_db = AppUtils.getDatabaseName(ClassScheduleActivity.this);
                        DatabaseController dbHelper =
                            DatabaseController.getInstance(ClassScheduleActivity.this);

                // Content type CLOC01 queries in HOME view mode and any other type in CLASS mode;
                // both pass the lesson plan, product code, start date, subscription type and
                // custom lesson plan.
                if (mContentTypeCode.equals("CLOC01")) {
                    list = dbHelper.getSecureDatabase(student_db,false)
                            .getScheduleContent(mLessonPlanCode,
                                    AppConstants.ViewMode.HOME,
                                    AppUtils.getProductCode(ClassScheduleActivity.this),
                                    mStartDate, AppUtils.getSubscriptionType(ClassScheduleActivity.this),mCustomLessonPlan);
                } else {

                    list = dbHelper.getSecureDatabase(student_db,false)
                            .getScheduleContent(mLessonPlanCode,
                                    AppConstants.ViewMode.CLASS,
                                    AppUtils.getProductCode(ClassScheduleActivity.this),
                                    mStartDate, AppUtils.getSubscriptionType(ClassScheduleActivity.this),mCustomLessonPlan);
                }
                if(list!=null && list.size()>0){
                    for (ContentItem currentItem:list
                            ) {
                        // Subjective tests with an uploaded sheet get solution status R and
                        // attempt count 1; items with a null category are skipped by the null
                        // check.
                        if(currentItem.getTestCategoryName()!=null &&
                                currentItem.getTestCategoryName().equalsIgnoreCase("subjective")){
                            boolean hasAnswerSheet = DatabaseController.getInstance(ClassScheduleActivity.this)
                                    .getSecureDatabase(student_db,false)
                                    .isAnswerSheetUploaded(currentItem.getTestCode(),
                                            AppUtils.getUserCode(ClassScheduleActivity.this));
                            if (hasAnswerSheet) {
                                currentItem.setSolutionStatus("R");
                                currentItem.setTestAttemptCount("1");
                            }
                        }
                    }
                }

                return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ContentItem> result) {
            showSchedule(result);
        }
    }

    /**
     * The first call creates the adapter and sizes the list; later calls, such as reloads from
     * onResume, only swap the data, so the height computed the first time is kept.
     */
    protected void showSchedule(final ArrayList<ContentItem> list) {
        if (mAdapter != null) {
            mAdapter.setTests(list);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new TestListAdapter(ClassScheduleActivity.this, ClassScheduleActivity.this);
            mAdapter.setTests(list);
            mRecyclerView.setAdapter(mAdapter);

            // On phones and tablets the RecyclerView gets a fixed height equal to the sum of its
            // rows, with nested scrolling off. Assessment rows add test_list_Height plus 10 px and
            // other rows test_av_list_Height plus 15 px; with 80 and 100 px, two tests and one
            // other item give 90 + 90 + 115 = 295 px.
            if (AppUtils.isPhone(ClassScheduleActivity.this) || AppUtils.isTablet(ClassScheduleActivity.this)) {
                // The params are cast to LinearLayout.LayoutParams, so in these layouts the
                // RecyclerView's parent must be a LinearLayout.
                LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();

                int totalheight = 0;
                for (int nIndex = 0; nIndex < list.size(); nIndex++) {
                    if (list.get(nIndex).getIsAssessment().equalsIgnoreCase("1") ||
                            list.get(nIndex).getIsAssessment().equalsIgnoreCase("True")) {
                        totalheight = totalheight + (int) getResources().getDimension(AppResources.ResDimen.test_list_Height) + 10; // plus margin
                    } else {
                        totalheight = totalheight + (int) getResources().getDimension(AppResources.ResDimen.test_av_list_Height) + 15;
                    }
                }
                frameParams.height = totalheight;
                frameParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                frameParams.setMargins(0, 10, 0, 10);

                mRecyclerView.setLayoutParams(frameParams);
                mRecyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * Each of the three request types issued here is handed to a new ServerRequestTask that
     * processes the response in the background; other types are ignored.
     */
    @Override
    public void onRequestStart(RequestInfo info) {
        AppConstants.RequestType reqeustType = info.getListener();
        switch (reqeustType) {
            case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                new ServerRequestTask(reqeustType).execute(info);
                break;
            case USER_GET_SYNC_SETTING:
                new ServerRequestTask(reqeustType).execute(info);
                break;
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                new ServerRequestTask(reqeustType).execute(info);
                break;
        }
    }

    /**
     * The progress dialog from the manual sync click is hidden when that request ends. A non-empty
     * URL field on the finished request is shown as a short centred toast.
     */
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        AppConstants.RequestType reqeustType = requestInfo.getListener();
        switch (reqeustType) {
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                AppUtils.hideProgress();
                break;
            default:
                break;
        }
        if(requestInfo!=null && requestInfo.getUrl()!=null && !requestInfo.getUrl().equals("")){
            AppUtils.showToast(this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Each flag is cleared before acting, so one setting causes one reload rather than one per
     * resume; when both flags are set the list loads twice.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean isTestDone = SharedPrefs.getBoolean2("pref_key_test_done", false, this);
        if (isTestDone) {
            SharedPrefs.putBoolean2("pref_key_test_done", false, this);
            new LoadScheduleTask().execute();
        }

        boolean isRefreshScreen = SharedPrefs.getBoolean2("pref_key_refresh_screen", false, this);
        if (isRefreshScreen) {
            SharedPrefs.putBoolean2("pref_key_refresh_screen", false, this);
            refreshSyncStatus();
            new LoadScheduleTask().execute();
        }
    }

    /**
     * Copies locally detected upload differences into per-user, per-product preference flags, then
     * refreshes the pending-sync badge: online after fetching the sync config, offline directly
     * from the pending count.
     */
    private void refreshSyncStatus() {
        OfflineSyncParser syncParser = new OfflineSyncParser();

        ArrayList<Boolean> diffItems = syncParser.getBooleanFlags(ClassScheduleActivity.this);

        // The parser's list must hold at least four flags, read in order as activity, test,
        // lecture and a general difference; a shorter list skips the copying. Keys join user and
        // product codes, so user U1 and product P9 give U1_P9_pref_key_test_score_upload_diff.
        if (diffItems.size() > 3) {
            boolean hasActivityDiff = diffItems.get(0);
            boolean hasTestDiff = diffItems.get(1);
            boolean hasLectureDiff = diffItems.get(2);
            boolean hasDiff = diffItems.get(3);

            if (hasActivityDiff) {
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff",
                        AppUtils.getUserCode(this), AppUtils.getProductCode(this)),
                        1, this);
            }

            if (hasTestDiff) {
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff",
                        AppUtils.getUserCode(this), AppUtils.getProductCode(this)),
                        1, this);
            }

            if (hasLectureDiff) {
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff",
                        AppUtils.getUserCode(this), AppUtils.getProductCode(this)),
                        1, this);
            }

            if (hasDiff) {
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff",
                        AppUtils.getUserCode(this), AppUtils.getProductCode(this)),
                        1, this);
            }
        }

        // Online, the badge is updated only after ServerRequestTask has saved the download diffs
        // for USER_GET_SYNC_SETTING.
        if (AppUtils.isNetworkAvailable(this)) {
            String serviceUrl = SharedPrefs.getString2("pref_api_root_url", getResources().getString(AppResources.ResString.service_url_root), this);
            String subURL = String.format(getResources().getString(AppResources.ResString.service_url_user_sync_config)
                    , AppUtils.getUserCode(this), AppUtils.getProductCode(this));
            serviceUrl = serviceUrl + subURL;
            ServiceController.getInstance(this).getService().restoreByKey(serviceUrl,
                    AppConstants.RequestType.USER_GET_SYNC_SETTING, this);
        } else {
            // Offline, the badge shows the pending count when it is above zero and is hidden at
            // zero.
            if (AppUtils.getPendingSyncCount(this) > 0) {
                mTvSyncCount.setVisibility(View.VISIBLE);
                mTvSyncCount.setText(String.valueOf(AppUtils.getPendingSyncCount(this)));
            } else {
                mTvSyncCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returning from SynchronizeActivity refreshes the badge whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SYNC_ACTIVITY_RESULT) {
            refreshSyncStatus();
        }
    }

    /**
     * Handles one request type, fixed at construction: performRequest runs in the background and
     * handleResult on the main thread with its result.
     */
    public class ServerRequestTask extends AsyncTask<RequestInfo, Integer, RequestInfo> {

        AppConstants.RequestType mAction;

        public ServerRequestTask(AppConstants.RequestType actionType) {
            mAction = actionType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RequestInfo doInBackground(RequestInfo... params) {
            RequestInfo resInfo = performRequest(params);
            return resInfo;
        }

        @Override
        protected void onPostExecute(RequestInfo result) {
            handleResult(result);
        }

        /**
         * Correction requests need a DataResponse: its data is replaced by what the parser returns
         * after saving the correction, and that response is returned. The two sync types save the
         * download diffs from the URL field, then reach default and return null, which
         * handleResult does not use for them.
         */
        protected RequestInfo performRequest(RequestInfo... params) {
            DataResponse resInfo;
            switch (mAction) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    resInfo = (DataResponse) params[0];
                    OfflineSyncParser parser = new OfflineSyncParser();
                    resInfo.setData(parser.saveSubjectiveCorrection(resInfo.getData(),
                            resInfo.getUrl(), true, ClassScheduleActivity.this));
                    break;
                case USER_GET_SYNC_SETTING:
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    new OfflineSyncParser().saveDownloadDiffs(params[0].getUrl(), ClassScheduleActivity.this);
                default:
                    return null;
            }

            return resInfo;
        }

        /**
         * Correction opens the answer view with name, marks, test code and type, or shows a toast
         * when no response came back. Sync setting shows or hides the pending count badge.
         */
        protected void handleResult(RequestInfo result) {
            switch (mAction) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    if (result != null) {
                        DataResponse response = (DataResponse) result;
                        final Intent intent = new Intent(ClassScheduleActivity.this, SubjectiveAnswerViewActivity.class);
                        intent.putExtra("TestName", response.getData().getProductContantName());
                        String marks = response.getData().getTotalMarksScored() + "/"
                                + response.getData().getTotalPaperMark();
                        intent.putExtra("Marks", marks);
                        intent.putExtra("TestCode", response.getData().getTestCode());
                        intent.putExtra("testTypeCode", response.getData().getTestTypeCode());
                        intent.putExtra("correctionData", "");
                        intent.putExtra("showAnnotation", true);
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(ClassScheduleActivity.this, "Paper correction data not available.",
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;
                case USER_GET_SYNC_SETTING:
                    if (AppUtils.getPendingSyncCount(ClassScheduleActivity.this) > 0) {
                        mTvSyncCount.setVisibility(View.VISIBLE);
                        mTvSyncCount.setText(String.valueOf(AppUtils.getPendingSyncCount(ClassScheduleActivity.this)));
                    } else {
                        mTvSyncCount.setVisibility(View.GONE);
                    }
                    break;
                // The manual sync hides its progress dialog and opens SynchronizeActivity for a
                // result, so onActivityResult can refresh the badge afterwards.
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    AppUtils.hideProgress();
                    Intent syncIntent = new Intent(ClassScheduleActivity.this, SynchronizeActivity.class);
                    startActivityForResult(syncIntent, SYNC_ACTIVITY_RESULT);
                    break;
            }
        }
    }
}
