/*
 * Runs the answer-sheet (OMR) panel of a test shown in a right-hand navigation drawer: it lists
 * questions through OmrAdapter, shows section tabs, counts answered questions on the submit button
 * and submits the test. The host activity must implement OmrListener and call setupDrawer before
 * the background load in onActivityCreated, because that load reads testId, testPaperId, sessionId
 * and isTest set there. Answers live in the shared QuestionStore list. startScoreTask recounts
 * answers, rewrites them into strings, adds elapsed seconds to one question and saves it locally.
 * Submitting saves a finished result, then sends stored reports to the server and closes the
 * activity from a final alert.
 */
package com.quanenia.roboassessment.dynamicTest.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanenia.data.QuestionStore;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.TestAttempt;
import com.quanenia.model.TestReport;
import com.quanenia.api.response.DynamicTestResponse;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.dynamicTest.adapter.OmrAdapter;
import com.quanenia.roboassessment.dynamicTest.adapter.SubjectTabAdapter;
import com.quanenia.roboassessment.listener.HelpOverlayListener;
import com.quanenia.roboassessment.listener.HelpStepListener;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorritra.listener.ExplanationListener;
import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicTestOMRFragement extends Fragment implements View.OnClickListener, HelpStepListener, HelpOverlayListener, ExplanationListener, ItemCallback {

    /**
     * Set when the user confirms submission, before the save starts, so that onStop stops
     * replaying the score task for the last question.
     */
    boolean testSubmitted = false;
    RecyclerView subjectTabList;
    protected SubjectTabAdapter subjectTabAdapter;
    String testId, batchId, sessionId, attemptLabel, examCode;
    /**
     * previousTimeSeconds comes in through setupDrawer; submission adds the listener's elapsed
     * seconds to it to form the total time stored with the result.
     */
    int testPaperId, previousTimeSeconds, attemptNo, testMode;
    LinearLayoutManager subjectTabLayoutManager;
    Button submitButton;
    DragScrollBar dragScrollBar;
    ProgressBar progressBar;
    /**
     * Holds the most recent score task so startScoreTask can cancel it before starting a new one.
     */
    OmrScoreTask scoreTask;
    /**
     * Question index of the latest score request. onStop replays it so the answer and time of the
     * question last worked on are saved when the fragment stops; it stays 0 until the first
     * request.
     */
    private int lastScoreIndex;
    View optionHelpContainer;
    /**
     * Start of the current timing interval, in milliseconds. The score task charges the seconds
     * since this moment to one question, and the interval restarts after each score update, when
     * help ends and in resetTimer.
     */
    long startTime;
    /**
     * isTest decides whether the background load rebuilds the shared question list; mIsShowOMR
     * decides whether onStop replays the score task.
     */
    private boolean isTest, mIsShowOMR;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private RecyclerView mOMRList;
    private OmrAdapter mOMRAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private OmrListener mListener;
    /**
     * Help step numbers, assigned in setupHelpSteps according to whether the section tabs are
     * visible. A field that is not assigned there keeps its earlier value, which starts at 0.
     */
    private int HELP_SECTIONS, HELP_OPTIONS, HELP_SUBMIT;
    /**
     * Current help step, starting at 1 and compared against the HELP_ numbers above.
     */
    int helpStep = 1;

    @Override
    public void onItemChanged(Object vo) {
        // submitButton is the object this fragment hands to showAlertDialog along with itself as
        // callback, so only that alert's callback marks the test done and closes the activity.
        if (vo == submitButton) {
            SharedPrefs.putBoolean2("pref_key_test_done", true, getActivity());
            getActivity().finish();
        }
    }

    /**
     * Restarts the timing interval, so time spent before this call is not charged to the next
     * question that gets scored.
     */
    public void resetTimer() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_dynamic_test_omr, container, false);
        // initViews runs first because bindListeners attaches the click listener to the
        // submitButton found there.
        initViews(view);
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        mOMRList = (RecyclerView) view.findViewById(R.id.omr_list);
        dragScrollBar = (DragScrollBar) view.findViewById(R.id.dragScrollBar);
        // The drag scroll bar is tied to the OMR list, so dragging it scrolls through the question
        // rows.
        dragScrollBar.setRecyclerView(mOMRList);
        subjectTabList = (RecyclerView) view.findViewById(R.id.recyclerView_subject_tab);
        // The tab adapter gets this fragment as its listener and shows the section list once the
        // background load delivers it.
        subjectTabAdapter = new SubjectTabAdapter(getActivity(), this, true);
        subjectTabList.setHasFixedSize(true);
        subjectTabLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        subjectTabList.setLayoutManager(subjectTabLayoutManager);
        subjectTabList.setAdapter(subjectTabAdapter);
        submitButton = (Button) view.findViewById(R.id.btnendtwst);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_test_end);
        // Placeholder progress, shown until the background load replaces it with the real answered
        // fraction.
        progressBar.setProgress(20);
        mOMRList.setHasFixedSize(true);
        optionHelpContainer = view.findViewById(R.id.option_help_container);
        // Vertical manager for the OMR list whose smooth scroll uses SnappySmoothScroller. The
        // direct scrollToPosition calls elsewhere in this class jump straight to the row and do
        // not go through this override.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // snap the target row to the top while scrolling
                startSmoothScroll(new com.nshmura.snappysmoothscroller.SnappySmoothScroller.Builder()
                        .setPosition(position)
                        .setSnapType(com.nshmura.snappysmoothscroller.SnapType.START)
                        .setScrollVectorDetector(new com.nshmura.snappysmoothscroller.LinearLayoutScrollVectorDetector(this))
                        .build(recyclerView.getContext()));
            }
        };
        mOMRList.setLayoutManager(layoutManager);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The submit button is the only view registered with this listener, so any other view is
        // ignored.
        if (view == submitButton) {
            showSubmitDialog(true);
        }

    }

    /**
     * With isSubmitConfirm true, shows a confirmation dialog that names partly filled
     * fill-in-the-blank questions and saves in the background on Yes. With false, there is no
     * prompt: the test is marked done, saved on the calling thread and synced at once.
     */
    public void showSubmitDialog(final boolean isSubmitConfirm) {
        // Minute-precision timestamp format, used for the completion time saved with the result.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        if (isSubmitConfirm) {
            final Dialog submitDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
            submitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            submitDialog.setContentView(R.layout.test_result_alert_dialog);
            // Touches outside the dialog do not dismiss it, so it closes through its buttons.
            submitDialog.setCanceledOnTouchOutside(false);
            submitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A transparent window background lets the rounded drawable set below show as the
            // dialog's visible shape.
            submitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            submitDialog.show();

            TextView testAlertTitle = (TextView) submitDialog.findViewById(R.id.testAlertTitle);
            final TextView testAlertSubtitle = (TextView) submitDialog.findViewById(R.id.testAlertSubtitle);
            Button btnNo = (Button) submitDialog.findViewById(R.id.btnNo);
            Button btnYes = (Button) submitDialog.findViewById(R.id.btnYes);
            LinearLayout testResultAlertDialog = (LinearLayout) submitDialog
                    .findViewById(R.id.test_result_alert_dialog);
            // White fill with radius 8 on every corner and a white stroke of width 2; the array
            // gives x and y radii for the four corners.
            testResultAlertDialog.setBackground(AppUtils.getRoundedDrawable(
                    Color.parseColor("#ffffff"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2,
                    Color.parseColor("#ffffff")));

            AppUtils.applyFont(getActivity(), testAlertSubtitle, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(getActivity(), btnNo, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(getActivity(), btnYes, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(getActivity(), submitDialog.findViewById(R.id.testAlertTitle), getString(R.string.opensans_regular_2));

            // Only fill-in-the-blank questions are checked. One counts as partly answered when its
            // map has fewer entries than getOptionCount, or when some blank holds -1.
            // nonAttemmedQuestNo keeps the 1-based number of the first such question, and
            // partialAttemptStr collects every number with a trailing comma. With partial
            // questions at indices 3 and 7 the result is 4 and "4,8,". A question whose map is
            // null is not counted here.
            int nonAttemmedQuestNo = 0;
            final StringBuilder partialAttemptStr = new StringBuilder();
            for (int i = 0; i < QuestionStore.getInstance().getQuestionList().size(); i++) {
                Question vo = QuestionStore.getInstance().getQuestionList().get(i);
                if (vo.getQuestionType().equals(AppConstants.QuestionType.FIB.toString())) {
                    HashMap<Integer, Integer> FIBMap = vo.getFIBValues();
                    if (FIBMap != null) {
                        if (vo.getOptionCount() > FIBMap.size()) {
                            if (nonAttemmedQuestNo == 0)
                                nonAttemmedQuestNo = nonAttemmedQuestNo + 1 + i;
                            partialAttemptStr.append((i + 1) + ",");
                        } else {
                            if (FIBMap.containsValue(-1)) {
                                if (nonAttemmedQuestNo == 0)
                                    nonAttemmedQuestNo = nonAttemmedQuestNo + 1 + i;
                                partialAttemptStr.append((i + 1) + ",");
                            }
                        }
                    }
                }
            }
            // A final copy is needed so the No button's anonymous listener can read the first
            // partial question number.
            final int unAnsIndex = nonAttemmedQuestNo;
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitDialog.dismiss();
                    // The subtitle is visible only when some partial question was found.
                    // Subtracting one turns its 1-based number back into a list position, so
                    // question 4 scrolls to row 3.
                    if (testAlertSubtitle.getVisibility() == View.VISIBLE) {
                        mOMRList.scrollToPosition(unAnsIndex - 1);
                    }
                }
            });

            // With no label passed in, the attempt label falls back to the number of questions in
            // the store.
            if (attemptLabel == null)
                attemptLabel = String.valueOf(QuestionStore.getInstance().getQuestionList().size());

            testAlertTitle.setText(getResources().getString(R.string.test_submit_prompt));
            if (partialAttemptStr.length() > 0) {
                // Drops the trailing comma, so "4,8," becomes "4,8" inside the formatted message.
                // The No button then reads as a way back to those questions.
                String nonAttemptedText = partialAttemptStr.toString().substring(0, partialAttemptStr.length() - 1);
                testAlertSubtitle.setVisibility(View.VISIBLE);
                testAlertSubtitle.setText(String.format(getResources().getString(R.string.test_partial_submit_msg), nonAttemptedText));
                btnNo.setText(getResources().getString(R.string.go_back));
            } else {
                testAlertSubtitle.setVisibility(View.GONE);
            }

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the save begins, so an onStop that happens during the
                    // save or while the activity closes does not rerun the score task.
                    testSubmitted = true;
                    String timeTakenInString = mListener.getElapsedTime();

                    // getElapsedTime returns whole elapsed seconds ("0" before the timer runs).
                    // Example: 120 previous seconds plus "45" gives 165, stored as text.
                    final int totalTime = previousTimeSeconds + Integer.parseInt(timeTakenInString);
                    // The save runs off the main thread behind a please-wait dialog. Its callbacks
                    // run on the main thread and use the dialog and fields captured here.
                    AsyncTask<Void, Void, Void> save = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), getActivity());
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Stores a result with zero score fields, the total time as text and
                            // the current timestamp, then marks this paper "finished". Both calls
                            // use the same named database.
                            RoboAssesDatabaseController.getInstance(getActivity())
                                    .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name))
                                    .saveTestResult(0, 0, 0.0F, 0,
                                            testId, testPaperId,
                                            batchId, "0", testMode, String.valueOf(totalTime), dateFormat.format(new Date()), false);

                            RoboAssesDatabaseController.getInstance(getActivity())
                                    .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).updateTestStatus("finished", testPaperId);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            onSaved(aVoid);
                        }

                        // Marks the test done in preferences and dismisses the prompt. When online
                        // it syncs the stored reports. When offline it shows an alert tagged with
                        // submitButton, so that alert's callback in onItemChanged closes the
                        // activity.
                        protected void onSaved(Void result) {
                            SharedPrefs.putBoolean2("pref_key_test_done", true, getActivity());
                            submitDialog.dismiss();
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                syncPendingTests();
                            } else {
                                AppUtils.showAlertDialog(submitButton, getActivity(), "Internet", "It seems you not connected to internet. Please connect to internet and sync your test details.", DynamicTestOMRFragement.this);
                            }
                        }
                    };
                    save.execute();
                }
            });
        } else {
            // No-prompt path: the preference, save and status update run on the calling thread.
            // The last saveTestResult argument here is true, while the confirmed path passes
            // false.
            SharedPrefs.putBoolean2("pref_key_test_done", true, getActivity());
            String timeTakenInString = mListener.getElapsedTime();
            final int totalTime = previousTimeSeconds + Integer.parseInt(timeTakenInString);
            RoboAssesDatabaseController.getInstance(getActivity())
                    .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name))
                    .saveTestResult(0, 0, 0.0F, 0,
                            testId, testPaperId,
                            batchId, "0", testMode, String.valueOf(totalTime), dateFormat.format(new Date()), true);

            RoboAssesDatabaseController.getInstance(getActivity())
                    .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).updateTestStatus("finished", testPaperId);


            // Called without a network check; syncPendingTests checks connectivity itself and
            // shows the offline alert when needed.
            syncPendingTests();
        }

    }

    /**
     * Loads the reports stored for testPaperId and, when online, sends each one as an OMR dynamic
     * test request with its question list. With no stored reports it does nothing: no alert, and
     * the activity stays open.
     */
    private void syncPendingTests() {
        List<TestReport> testReports = new ArrayList<>();
        testReports = RoboAssesDatabaseController.getInstance(getActivity())
                .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getTestReports(testPaperId);
        final List<TestReport> tReports = testReports;
        if (testReports.size() > 0) {
            boolean isNetworkAvailable = AppUtils.isNetworkAvailable(getActivity());
            if (isNetworkAvailable) {
                for (int i = 0; i < testReports.size(); i++) {
                    // Before sending, each report is flagged as submitted and stamped with the
                    // current minute as its completed date.
                    testReports.get(i).getIndividualVO().setTestSubmitted(true);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    testReports.get(i).getIndividualVO().setCompletedDate(dateFormat.format(new Date()));
                    // The loop position is captured for the callback. Only the callback for the
                    // last position in the list shows the final alert, whatever order the
                    // responses arrive in.
                    final int index = i;
                    ServiceController.getInstance(getActivity())
                            .getService().sendOmrTestDetails(testReports.get(i).getIndividualVO(), testReports.get(i).getQuestionList()
                            , AppConstants.RequestType.USER_SEND_OMR_DYNAMIC_TEST_DETAILS
                            , new RequestListener() {
                                @Override
                                public void onRequestStart(RequestInfo requestInfo) {
                                    // This callback reads requestInfo as a DynamicTestResponse
                                    // whose getUrl text is parsed as JSON. The returned attempt is
                                    // saved only when that JSON has a non-null "Success" entry.
                                    // Its paper is then marked "submitted" if the attempt is
                                    // flagged as submitted. A parse error is printed and handling
                                    // continues with the last-report check.
                                    DynamicTestResponse response = (DynamicTestResponse) requestInfo;
                                    TestAttempt individualVO = response.getDynamicTestIndividualVo();
                                    try {
                                        if (!new JSONObject(response.getUrl()).isNull("Success")) {
                                            RoboAssesDatabaseController.getInstance(getActivity())
                                                    .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveAttempt(individualVO);
                                            if (individualVO.isTestSubmitted())
                                                RoboAssesDatabaseController.getInstance(getActivity())
                                                        .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name))
                                                        .updateTestStatus("submitted", individualVO.getOnlineStudentAssignmentID());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // For the last report the progress dialog is hidden and a
                                    // confirmation alert appears. Its callback marks the test
                                    // done, closes the right drawer if it is open and finishes the
                                    // activity.
                                    if (index == tReports.size() - 1) {
                                        AppUtils.hideProgress();
                                        AppUtils.showAlertDialog(getActivity(), getActivity(),
                                                getResources().getString(R.string.test_confirmation),
                                                getResources().getString(R.string.test_submitted_msg),
                                                new ItemCallback() {
                                                    @Override
                                                    public void onItemChanged(Object vo) {
                                                        SharedPrefs.putBoolean2("pref_key_test_done", true, getActivity());
                                                        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                                            mDrawerLayout.closeDrawer(Gravity.RIGHT);
                                                        }
                                                        getActivity().finish();
                                                    }
                                                });
                                    }

                                }

                                @Override
                                public void onRequestEnd(RequestInfo requestInfo) {
                                    // The message is the text from requestInfo.getUrl when
                                    // present, otherwise the generic server error string. The
                                    // alert ends the activity the same way as the success path,
                                    // and every failing request shows its own alert.
                                    AppUtils.hideProgress();
                                    String message = getResources().getString(R.string.server_unknown_error);
                                    if (requestInfo != null && requestInfo.getUrl() != null)
                                        message = requestInfo.getUrl();

                                    AppUtils.showAlertDialog(getActivity(), getActivity(),
                                            getResources().getString(R.string.test_confirmation),
                                            message,
                                            new ItemCallback() {
                                                @Override
                                                public void onItemChanged(Object vo) {
                                                    SharedPrefs.putBoolean2("pref_key_test_done", true, getActivity());
                                                    if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                                                    }
                                                    getActivity().finish();
                                                }
                                            });
                                }
                            });
                }


            } else {
                // Offline alert tagged with submitButton, so dismissing it goes through
                // onItemChanged, which marks the test done and finishes the activity.
                AppUtils.showAlertDialog(submitButton, getActivity(), "Internet", "It seems you not connected to internet. Please connect to internet and logout and login again to auto-sync your test details.", DynamicTestOMRFragement.this);
            }
        }
    }

    /**
     * Restarts the help at step 1. With section tabs visible the order is sections 1, options 2,
     * submit 3. Without tabs, options is 1 and submit is 2, and HELP_SECTIONS keeps whatever value
     * it had before.
     */
    private void setupHelpSteps() {
        {
            helpStep = 1;
            if (subjectTabList.getVisibility() == View.VISIBLE) {
                HELP_SECTIONS = 1;
                HELP_OPTIONS = 2;
                HELP_SUBMIT = 3;
            } else {
                HELP_OPTIONS = 1;
                HELP_SUBMIT = 2;
            }

        }
    }

    /**
     * Chooses the target view, title and message by comparing helpStep with the section, options
     * and submit numbers in that order. The submit step uses the "got it" label, sets isDone and
     * turns off the show flag it passes. A step matching none of them shows the overlay with a
     * null target and empty texts.
     */
    private void showHelpStep() {
        String msg = "";
        View target = null;
        String title = "";
        boolean isDone = false;
        int hasTarget = 0;

        // Defaults to true, so help shows until the user turns it off.
        boolean isHelpShow = SharedPrefs.getBoolean2("pref_key_is_help_show_omr", true, getActivity());
        String btnLabel = getResources().getString(R.string.next);
        if (helpStep == HELP_SECTIONS) {
            target = subjectTabList;
            title = getResources().getString(R.string.help_section);
            msg = getResources().getString(R.string.help_section_desc);
            hasTarget = 1;

        } else if (helpStep == HELP_OPTIONS) {
            target = optionHelpContainer;
            title = getResources().getString(R.string.help_options);
            msg = getResources().getString(R.string.help_option_desc);
            hasTarget = 1;
        } else if (helpStep == HELP_SUBMIT) {
            target = submitButton;
            title = getResources().getString(R.string.submit);
            msg = getResources().getString(R.string.submit_desc);
            btnLabel = getResources().getString(R.string.gotit);
            isHelpShow = false;
            isDone = true;
            hasTarget = 1;
        }

        // The last argument passes the stored skip choice, defaulting to false, into the overlay.
        AppUtils.showHelpOverlay(getActivity(), target, title, btnLabel, msg, isDone, isHelpShow, hasTarget, this, SharedPrefs.getBoolean2("pref_key_is_help_skip_show_omr", false, getActivity()));
    }

    @Override
    public void onHelpNext(boolean shouldNotShow) {
        if (shouldNotShow) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_omr", true, getActivity());
            if (SharedPrefs.getBoolean2("pref_key_is_help_show_omr", true, getActivity()))
                SharedPrefs.putBoolean2("pref_key_is_help_show_omr", false, getActivity());
        }

        helpStep++;
        // helpStep only grows from 1 here, so the non-zero test matters only when HELP_ numbers
        // are still unset.
        if (helpStep != 0 && helpStep <= HELP_SUBMIT) {
            showHelpStep();
        }
        if (helpStep > HELP_SUBMIT) {
            startTime = System.currentTimeMillis();
            mListener.onOmrClosed();
            mDrawerLayout.closeDrawer(Gravity.RIGHT);


        }
    }

    @Override
    public void onHelpShowChanged(boolean shouldShow) {
        if (shouldShow) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_omr", false, getActivity());
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_omr", true, getActivity());
        }
    }


    @Override
    public void onHelpClosed() {
        startTime = System.currentTimeMillis();
        mListener.onOmrClosed();
        mDrawerLayout.closeDrawer(Gravity.RIGHT);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            new AsyncTask<Void, Void, Integer>() {
                // Section rows from getSectionList feed the tab adapter. They are kept apart from
                // the question list in QuestionStore.
                ArrayList<Question> questions;

                @Override
                protected void onPreExecute() {
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), getActivity());
                }

                @Override
                protected Integer doInBackground(Void... params) {
                    int count = 0;
                    questions = RoboAssesDatabaseController.getInstance(getActivity())
                            .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name))
                            .getSectionList(String.valueOf(testId));
                    // Only when isTest is true is the shared list replaced from the database, an
                    // attempt row saved for every question and the paper marked "started".
                    // Otherwise the count stays 0 and the list already in the store is used
                    // unchanged.
                    if (isTest) {
                        QuestionStore.getInstance().setQuestionList(RoboAssesDatabaseController.getInstance(getActivity())
                                .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getQuestions(String.valueOf(testId), sessionId, testPaperId, true, getActivity()));
                        // This local list shadows the section field above; it refers to the
                        // freshly loaded questions.
                        ArrayList<Question> questions = QuestionStore.getInstance().getQuestionList();

                        RoboAssesDatabaseController.getInstance(getActivity())
                                .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveQuestionAttempts(questions, batchId, sessionId, false);

                        RoboAssesDatabaseController.getInstance(getActivity())
                                .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).updateTestStatus("started", testPaperId);


                        // Answered-question count, each question counted at most once. Single and
                        // boolean choice need a non-empty option other than "-1". Multi choice
                        // needs a non-empty list. Fill-in-the-blank needs one value other than -1.
                        // Match column needs one non-empty row. The rules match OmrScoreTask, but
                        // no answers are rewritten here.
                        for (Question vo : QuestionStore.getInstance().getQuestionList()) {
                            if (vo.getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString()) || vo.getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
                                if (!TextUtils.isEmpty(vo.getUserSelectedOption()) && !vo.getUserSelectedOption().equalsIgnoreCase("-1"))
                                    count++;
                            } else if (vo.getQuestionType().equals(AppConstants.QuestionType.MULTICHOICE.toString())) {
                                ArrayList<String> mcqUserResponse = vo.getMultipleSelectedOption();
                                if (mcqUserResponse != null && mcqUserResponse.size() > 0)
                                    count++;
                            } else if (vo.getQuestionType().equals(AppConstants.QuestionType.FIB.toString())) {
                                HashMap<Integer, Integer> FIBMap = vo.getFIBValues();
                                if (FIBMap != null) {
                                    for (Map.Entry<Integer, Integer> entry : FIBMap.entrySet()) {
                                        if (entry.getValue() != -1) {
                                            count++;
                                            break;
                                        }
                                    }
                                }
                            } else if (vo.getQuestionType().equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
                                HashMap<Integer, ArrayList<String>> matchinColumnMap = vo.getMatchColumnValues();
                                if (matchinColumnMap != null && matchinColumnMap.size() > 0) {
                                    for (Map.Entry<Integer, ArrayList<String>> entry : matchinColumnMap.entrySet()) {
                                        ArrayList<String> lstColA = entry.getValue();
                                        if (lstColA != null && lstColA.size() > 0) {
                                            count++;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return count;
                }

                @Override
                protected void onPostExecute(Integer count) {
                    onCountLoaded(count);
                }

                protected void onCountLoaded(Integer count) {
                    super.onPostExecute(count);
                    AppUtils.hideProgress();
                    // Tabs appear only when the section list is non-empty; otherwise the tab strip
                    // is removed from the layout.
                    if (questions != null && questions.size() > 0) {
                        subjectTabList.setVisibility(View.VISIBLE);
                        subjectTabAdapter.setQuestions(questions);
                        subjectTabAdapter.notifyDataSetChanged();
                    } else {
                        subjectTabList.setVisibility(View.GONE);
                    }
                    // The OMR adapter and scroll indicator are attached only when the store holds
                    // questions, so an empty test leaves the list without an adapter and the
                    // button text unchanged.
                    if (QuestionStore.getInstance().getQuestionList() != null && QuestionStore.getInstance().getQuestionList().size() > 0) {
                        mOMRAdapter = new OmrAdapter(getActivity(), DynamicTestOMRFragement.this);
                        mOMRList.setAdapter(mOMRAdapter);
                        dragScrollBar.setIndicator(new com.turingtechnologies.materialscrollbar.CustomIndicator(getActivity()), true);
                        // Section sequence is 1-based, so sequence 2 selects tab position 1. A
                        // sequence of 0 leaves the tab selection as it was.
                        if (QuestionStore.getInstance().getQuestionList().get(0).getSectionSequence() != 0) {
                            subjectTabAdapter.setSelectedPosition(QuestionStore.getInstance().getQuestionList().get(0).getSectionSequence() - 1);
                            subjectTabList.smoothScrollToPosition(0);
                        }
                        int totalQuestions = QuestionStore.getInstance().getQuestionList().size();
                        // Percent answered, truncated: 7 of 30 gives 23, and the button reads
                        // "7/30  Submit".
                        progressBar.setProgress((int) (((double) count / totalQuestions) * 100));
                        submitButton.setText(count + "/" + totalQuestions + "  Submit");
                    }

                }
            }.execute();
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OmrListener) {
            mListener = (OmrListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not keep a detached activity.
        mListener = null;
    }

    @Override
    public void onSectionSelected(final Object vo, int position) {
        subjectTabAdapter.setSelectedPosition(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Question question = ((Question) vo);
                Log.d("OMR", "vo.getQuestionNo()-->" + question.getQuestionNo());
                mOMRList.scrollToPosition(question.getQuestionNo() - 1);
            }
        }, 200);
    }

    @Override
    public void startScoreTask(int questionNo) {
        if (scoreTask != null && scoreTask.getStatus() != AsyncTask.Status.FINISHED) {
            scoreTask.cancel(false);
        }
        scoreTask = null;
        lastScoreIndex = questionNo;
        scoreTask = new OmrScoreTask();
        scoreTask.execute(questionNo);
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's
     *                     layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setupDrawer(int fragmentId, final DrawerLayout drawerLayout, String testId, int attemptNo, int previousTimeAsSeconds, boolean isTest, String batchId, String sessionId, int testPaperId, String attemptLabel, String examCode, int testMode, boolean omrShow) {
        // These values feed the background load, the saved attempts and the stored result, so this
        // call has to come before onActivityCreated.
        this.testId = testId;
        this.isTest = isTest;
        this.mIsShowOMR = omrShow;
        this.testPaperId = testPaperId;
        this.batchId = batchId;
        this.sessionId = sessionId;
        this.attemptLabel = attemptLabel;
        this.previousTimeSeconds = previousTimeAsSeconds;
        this.attemptNo = attemptNo;
        this.examCode = examCode;
        this.testMode = testMode;
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Locked closed, so the user cannot swipe the drawer open; it opens only from code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /*
                                                 * host Activity
												 */
                mDrawerLayout, /* DrawerLayout object */
                R.string.navigation_drawer_open, /* "open drawer" description */
                R.string.navigation_drawer_close /* "close drawer" description */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Skips the menu refresh when the fragment is no longer attached to an activity.
                if (getActivity() == null
                        || isAdded() == false) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Help starts on open only while the show preference, which defaults to true, is
                // on; the inner check repeats the same read.
                if (!SharedPrefs.getBoolean2("pref_key_is_help_show_omr", true, getActivity()))
                    return;
                else {
                    if (SharedPrefs.getBoolean2("pref_key_is_help_show_omr", true, getActivity())) {
                        setupHelpSteps();
                        showHelpStep();
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // While settling, isDrawerOpen still reports the state from before the move, so
                // the host gets the state being moved to: a closed drawer settling reports true.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    if (!isDrawerOpen()) {
                        if (mListener != null)
                            mListener.setDrawerOpen(true);
                    } else {
                        if (mListener != null)
                            mListener.setDrawerOpen(false);

                    }
                    getActivity().supportInvalidateOptionsMenu(); // calls
                    // onPrepareOptionsMenu()
                }
            }
        };

        // syncState is posted so it runs after the drawer has been laid out, matching the toggle
        // indicator to the drawer's real state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public boolean isDrawerOpen() {
        // Returns false until setupDrawer has set both the drawer and the container view.
        return mDrawerLayout != null && mFragmentContainerView != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }


    /**
     * Builds a QuestionAttempt from the store question at index and saves it through
     * saveQuestionAttempt with true as its last argument. For boolean questions a stored "1" stays
     * "1", any other non-empty option becomes "0", and an empty or null option becomes "". Other
     * types keep the stored string, which the score task has already rewritten for multi choice,
     * blanks and match columns.
     */
    private void saveAnswer(final int index) {
        QuestionAttempt individualVo = new QuestionAttempt();
        if (QuestionStore.getInstance().getQuestionList().get(index).getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            String selectedOption = QuestionStore.getInstance().getQuestionList().get(index).getUserSelectedOption();
            if (!TextUtils.isEmpty(selectedOption)) {
                String selectedResponse = "1";
                if (selectedOption.equals("1"))
                    selectedResponse = "1";
                else
                    selectedResponse = "0";
                individualVo.setStudentAnswer(selectedResponse);
            } else {
                individualVo.setStudentAnswer("");
            }
        } else {
            individualVo.setStudentAnswer(QuestionStore.getInstance().getQuestionList().get(index).getUserSelectedOption());
        }
        individualVo.setAnswerSelected(QuestionStore.getInstance().getQuestionList().get(index).getUserAnswerOptionOrder());
        individualVo.setQuestionSkipped(QuestionStore.getInstance().getQuestionList().get(index).getIsSkip());
        individualVo.setQuestionSubmitted(QuestionStore.getInstance().getQuestionList().get(index).getIsSubmit());

        individualVo.setTimeSpent(QuestionStore.getInstance().getQuestionList().get(index).getQuestionDuration());
        // Marks are parsed from the getRightAns text; text that is not a number makes
        // Float.parseFloat throw NumberFormatException.
        individualVo.setQuestionMarks(Float.parseFloat(QuestionStore.getInstance().getQuestionList().get(index).getRightAns()));

        individualVo.setMarkforReview(QuestionStore.getInstance().getQuestionList().get(index).getIsMarkForReview());
        // batchId is stored as the device unique ID and sessionId as the assignment paper ID. The
        // same sessionId is also passed to the save call below.
        individualVo.setDeviceUniqueId(batchId);
        individualVo.setOnlineStudentAssignmentPaperId(sessionId);

        individualVo.setPaperQuestionId(QuestionStore.getInstance().getQuestionList().get(index).getPaperQuestionId());
        individualVo.setQuestionId(QuestionStore.getInstance().getQuestionList().get(index).getQuestionId());


        RoboAssesDatabaseController.getInstance(getActivity())
                .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveQuestionAttempt(individualVo, sessionId, true);
    }

    /**
     * Runs on a background thread over the shared question list: it counts answered questions,
     * rewrites multi choice, blank and match-column answers into strings, adds time to one
     * question and saves it. The count then goes to the progress bar on the main thread.
     */
    public class OmrScoreTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int count = 0;
            // Uses the same answered rules as the initial load, and also rewrites each answer
            // string as it goes.
            for (Question vo : QuestionStore.getInstance().getQuestionList()) {
                if (vo.getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())
                        || vo.getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
                    if (!TextUtils.isEmpty(vo.getUserSelectedOption()) && !vo.getUserSelectedOption().equalsIgnoreCase("-1")) {
                        count++;
                    }
                } else if (vo.getQuestionType().equals(AppConstants.QuestionType.MULTICHOICE.toString())) {
                    ArrayList<String> mcqUserResponse = vo.getMultipleSelectedOption();
                    if (mcqUserResponse != null && mcqUserResponse.size() > 0) {
                        count++;
                        // The selected options are sorted in place, which reorders the stored
                        // list, then joined by commas: ["3","1"] becomes "1,3". A single pick
                        // becomes that option, and no picks clear the answer to "".
                        Collections.sort(mcqUserResponse);
                        if (mcqUserResponse.size() > 1) {
                            String userResponse = "";
                            for (int j = 0; j < mcqUserResponse.size(); j++) {
                                if (j == mcqUserResponse.size() - 1) {
                                    userResponse += mcqUserResponse.get(j);
                                } else {
                                    userResponse = userResponse + mcqUserResponse.get(j)
                                            + ",";
                                }
                            }
                            vo.setUserSelectedOption(userResponse.trim());
                        } else {
                            vo.setUserSelectedOption(mcqUserResponse.get(0) + "");
                        }
                    } else {
                        vo.setUserSelectedOption("");
                    }
                } else if (vo.getQuestionType().equals(AppConstants.QuestionType.FIB.toString())) {
                    HashMap<Integer, Integer> FIBMap = vo.getFIBValues();
                    // A null or empty map leaves the stored answer unchanged and the question
                    // uncounted.
                    if (FIBMap != null && FIBMap.size() > 0) {
                        boolean isFIBAttempted = false;
                        for (Map.Entry<Integer, Integer> entry : FIBMap.entrySet()) {
                            if (entry.getValue() != -1) {
                                count++;
                                isFIBAttempted = true;
                                break;
                            }
                        }
                        if (isFIBAttempted) {
                            // Writes one slot per blank, for keys 0 to 5, and only below
                            // getOptionCount. A missing key gives -1. With three blanks and map
                            // {0:2, 2:1} the result is "2,-1,1". Blanks past the sixth are never
                            // written.
                            StringBuilder sb = new StringBuilder();
                            if (vo.getOptionCount() > 0) {
                                if (FIBMap.containsKey(0)) {
                                    sb.append(FIBMap.get(0) + ",");

                                } else {
                                    sb.append("-1" + ",");
                                }
                            }
                            if (1 < vo.getOptionCount()) {
                                if (FIBMap.containsKey(1)) {
                                    sb.append(FIBMap.get(1) + ",");

                                } else {
                                    sb.append("-1" + ",");
                                }
                            }
                            if (2 < vo.getOptionCount()) {
                                if (FIBMap.containsKey(2)) {
                                    sb.append(FIBMap.get(2) + ",");

                                } else {
                                    sb.append("-1" + ",");
                                }
                            }
                            if (3 < vo.getOptionCount()) {
                                if (FIBMap.containsKey(3)) {
                                    sb.append(FIBMap.get(3) + ",");

                                } else {
                                    sb.append("-1" + ",");
                                }
                            }
                            if (4 < vo.getOptionCount()) {
                                if (FIBMap.containsKey(4)) {
                                    sb.append(FIBMap.get(4) + ",");

                                } else {
                                    sb.append("-1" + ",");
                                }
                            }
                            if (5 < vo.getOptionCount()) {
                                if (FIBMap.containsKey(5)) {
                                    sb.append(FIBMap.get(5) + ",");

                                } else {
                                    sb.append("-1" + ",");
                                }
                            }
                            // Drops the trailing comma; if no blank was written, the answer is
                            // left as it was.
                            if (sb.length() > 0)
                                vo.setUserSelectedOption(sb.toString().substring(0, sb.length() - 1));
                        }
                    }
                } else if (vo.getQuestionType().equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
                    HashMap<Integer, ArrayList<String>> matchinColumnMap = vo.getMatchColumnValues();
                    // A null or empty map leaves the stored answer unchanged and the question
                    // uncounted.
                    if (matchinColumnMap != null && matchinColumnMap.size() > 0) {
                        boolean isMCAttempted = false;
                        for (Map.Entry<Integer, ArrayList<String>> entry : matchinColumnMap.entrySet()) {
                            ArrayList<String> lstColA = entry.getValue();
                            if (lstColA != null && lstColA.size() > 0) {
                                count++;
                                isMCAttempted = true;
                                break;
                            }
                        }
                        if (isMCAttempted) {
                            // Rows use keys 1 to 6. Each row's picks are sorted in place and
                            // joined with ":", and rows are separated by ",". With a column A
                            // count of 3 and map {1:["b","a"], 3:["c"]} the result is "a:b,,c".
                            // Absent rows stay empty between the commas.
                            StringBuilder sb = new StringBuilder();
                            if (matchinColumnMap.containsKey(1)) {
                                ArrayList<String> lstColA = matchinColumnMap.get(1);
                                if (lstColA != null && lstColA.size() > 0) {
                                    Collections.sort(lstColA);
                                    if (lstColA.size() > 1) {
                                        for (int k = 0; k < lstColA.size(); k++) {
                                            if (k == lstColA.size() - 1)
                                                sb.append(lstColA.get(k));
                                            else
                                                sb.append(lstColA.get(k) + ":");
                                        }
                                    } else {
                                        sb.append(lstColA.get(0));
                                    }
                                }
                            }
                            // The comma after row n is written only when the column A count
                            // exceeds n, so a count of 1 gives no separators.
                            if (vo.getColumnACount() > 1)
                                sb.append(",");
                            if (matchinColumnMap.containsKey(2)) {
                                ArrayList<String> lstColA = matchinColumnMap.get(2);
                                if (lstColA != null && lstColA.size() > 0) {
                                    Collections.sort(lstColA);
                                    if (lstColA.size() > 1) {
                                        for (int k = 0; k < lstColA.size(); k++) {
                                            if (k == lstColA.size() - 1)
                                                sb.append(lstColA.get(k));
                                            else
                                                sb.append(lstColA.get(k) + ":");
                                        }
                                    } else {
                                        sb.append(lstColA.get(0));
                                    }
                                }
                            }

                            if (vo.getColumnACount() > 2)
                                sb.append(",");
                            if (matchinColumnMap.containsKey(3)) {
                                ArrayList<String> lstColA = matchinColumnMap.get(3);
                                if (lstColA != null && lstColA.size() > 0) {
                                    Collections.sort(lstColA);
                                    if (lstColA.size() > 1) {
                                        for (int k = 0; k < lstColA.size(); k++) {
                                            if (k == lstColA.size() - 1)
                                                sb.append(lstColA.get(k));
                                            else
                                                sb.append(lstColA.get(k) + ":");
                                        }
                                    } else {
                                        sb.append(lstColA.get(0));
                                    }
                                }
                            }

                            if (vo.getColumnACount() > 3)
                                sb.append(",");
                            if (matchinColumnMap.containsKey(4)) {
                                ArrayList<String> lstColA = matchinColumnMap.get(4);
                                if (lstColA != null && lstColA.size() > 0) {
                                    Collections.sort(lstColA);
                                    if (lstColA.size() > 1) {
                                        for (int k = 0; k < lstColA.size(); k++) {
                                            if (k == lstColA.size() - 1)
                                                sb.append(lstColA.get(k));
                                            else
                                                sb.append(lstColA.get(k) + ":");
                                        }
                                    } else {
                                        sb.append(lstColA.get(0));
                                    }
                                }
                            }
                            if (vo.getColumnACount() > 4)
                                sb.append(",");
                            if (matchinColumnMap.containsKey(5)) {
                                ArrayList<String> lstColA = matchinColumnMap.get(5);
                                if (lstColA != null && lstColA.size() > 0) {
                                    Collections.sort(lstColA);
                                    if (lstColA.size() > 1) {
                                        for (int k = 0; k < lstColA.size(); k++) {
                                            if (k == lstColA.size() - 1)
                                                sb.append(lstColA.get(k));
                                            else
                                                sb.append(lstColA.get(k) + ":");
                                        }
                                    } else {
                                        sb.append(lstColA.get(0));
                                    }
                                }
                            }

                            // Row 6 is the last one read; rows with higher keys never reach the
                            // answer string.
                            if (vo.getColumnACount() > 5)
                                sb.append(",");
                            if (matchinColumnMap.containsKey(6)) {
                                ArrayList<String> lstColA = matchinColumnMap.get(6);
                                if (lstColA != null && lstColA.size() > 0) {
                                    Collections.sort(lstColA);
                                    if (lstColA.size() > 1) {
                                        for (int k = 0; k < lstColA.size(); k++) {
                                            if (k == lstColA.size() - 1)
                                                sb.append(lstColA.get(k));
                                            else
                                                sb.append(lstColA.get(k) + ":");
                                        }
                                    } else {
                                        sb.append(lstColA.get(0));
                                    }
                                }
                            }

                            // A row count up to 6 ends without a trailing comma, so the string is
                            // stored as built.
                            vo.setUserSelectedOption(sb.toString());
                        } else {
                            vo.setUserSelectedOption("");
                        }
                    }
                }
            }

            /**
             * save the question attempt for the given question
             */
            int duration = 0;
            // Adds the whole seconds since startTime to the question's stored duration: 30 stored
            // plus 12.5 seconds elapsed gives 42. The index must be a valid list position, or get
            // throws.
            if (QuestionStore.getInstance().getQuestionList().get(params[0]).getQuestionDuration() != 0)
                duration = QuestionStore.getInstance().getQuestionList().get(params[0]).getQuestionDuration();
            duration += ((System.currentTimeMillis() - startTime) / 1000);
            QuestionStore.getInstance().getQuestionList().get(params[0]).setQuestionDuration(duration);
            // The attempt is saved after the duration update, so the stored attempt includes the
            // new time and the rewritten answer.
            saveAnswer(params[0]);

            return count;
        }


        @Override
        protected void onPostExecute(Integer result) {
            updateProgress(result);
        }

        /**
         * Runs on the main thread. It uses the same percent and label formula as the initial load,
         * and restarts startTime so the next interval begins after this update.
         */
        protected void updateProgress(int count) {
            int totalQuestions = QuestionStore.getInstance().getQuestionList().size();
            progressBar.setProgress((int) (((double) count / totalQuestions) * 100));
            submitButton.setText(count + "/" + totalQuestions + "  Submit");
            startTime = System.currentTimeMillis();
        }


    }

    /**
     * Host callbacks. setDrawerOpen gets the state the drawer is settling toward, onOmrClosed
     * fires when help ends, and getElapsedTime must return text that Integer.parseInt accepts, or
     * submission throws.
     */
    public interface OmrListener {


        void setDrawerOpen(boolean state);


        void onOmrClosed();

        String getElapsedTime();
    }

    @Override
    public void onStop() {
        Log.d("OMR", "DynamicTestOMRFragement-->onStop");
        // Unless the test was submitted or the OMR is not shown, the score task is replayed for
        // the last scored index, or for 0 if none was scored yet. This happens before super.onStop
        // so the latest answer and time reach the database.
        if (!testSubmitted && mIsShowOMR)
            startScoreTask(lastScoreIndex);
        super.onStop();
    }
}
