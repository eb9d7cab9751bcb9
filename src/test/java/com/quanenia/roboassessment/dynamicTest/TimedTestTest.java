package com.quanenia.roboassessment.dynamicTest;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.Button;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.github.mikephil.charting.charts.PieChart;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.TestAttempt;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.DynamicTestDisplayActivity;
import com.quanenia.roboassessment.test.SignedIn;
import com.quanenia.roboassessment.test.TestWelcomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import lorritra.lorritra.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A timed dynamic test: welcome, play, submit, upload, report. */
@RunWith(RobolectricTestRunner.class)
public class TimedTestTest {

    private File backend;

    @Before
    public void signIn() throws Exception {
        backend = Dyn.logIn();
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** Opens the welcome screen of the first test of the subject tab (Physics: 5001, two questions) as its play button does. */
    private TestWelcomeScreen welcome(int tab) throws Exception {
        DynamicTestListActivity list = Dyn.openList("DT01", "JEE_Physics_Series");
        ((TabLayout) list.findViewById(R.id.tabs_subjects_dynamic_test)).getTabAt(tab).select();
        Dyn.play(list, 0);
        Intent intent = SignedIn.next(list, TestWelcomeScreen.class);
        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class, intent).setup().get();
        TestSupport.waitFor("the start button", () -> welcome.findViewById(R.id.btnStart).isEnabled());
        return welcome;
    }

    /** Ticks the given option of each question in turn, going on with the shown Next (Skip for a null one), and submits with the shown Submit and Yes; returns the report screen's intent. */
    private Intent takeTest(String... options) throws Exception {
        TestWelcomeScreen welcome = welcome(0);
        welcome.findViewById(R.id.btnStart).performClick();
        Activity player = Robolectric.buildActivity(DynamicTestDisplayActivity.class,
                SignedIn.next(welcome, DynamicTestDisplayActivity.class)).setup().get();
        TestSupport.waitFor("the questions", () -> player.findViewById(R.id.btnSubmit).isEnabled());
        for (int n = 1; n <= options.length; n++) {
            if (options[n - 1] != null) {
                SignedIn.answer(player, n, options[n - 1]);
            }
            if (n < options.length) {
                tapWord(player.findViewById(options[n - 1] == null ? R.id.btnSkip : R.id.txtNext), options[n - 1] == null ? "Skip" : "Next");
            }
        }
        tapWord(player.findViewById(R.id.btnSubmit), "Submit");
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        return SignedIn.next(player, DynamicReportActivity.class);
    }

    private static void tapWord(TextView shown, String word) {
        assertEquals(word, shown.getText().toString());
        TestSupport.tap(shown);
    }

    // the attempt is saved and, as the report starts the sync, uploaded to the backend.
    @Test
    public void timedTestIsSavedAndUploaded() throws Exception {
        Intent report = takeTest("2", "1");
        assertEquals("3.0", report.getStringExtra("obtained_marks"));
        Robolectric.buildActivity(DynamicReportActivity.class, report).setup();
        String uploads = Dyn.runSync(backend);
        assertTrue(uploads, uploads.contains("\"mOnlineStudentAssignmentID\": 5001"));
    }

    // Review: the report's solutions open, in the player's review mode, once the server holds the submitted attempt.
    @Test
    public void solutionsOpenInReviewOnceTheAttemptIsOnTheServer() throws Exception {
        DynamicReportActivity report = Robolectric.buildActivity(DynamicReportActivity.class, takeTest("2", "1")).setup().get();
        report.findViewById(R.id.btnViewSolution).performClick();
        TestSupport.waitFor("the server's refusal", () -> "Solutions open once you have submitted this test.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(report).getNextStartedActivity());
        Dyn.runSync(backend);
        report.findViewById(R.id.btnViewSolution).performClick();
        Intent review = SignedIn.next(report, DynamicTestDisplayActivity.class);
        assertFalse(review.getBooleanExtra("isTest", true));
        Activity player = Robolectric.buildActivity(DynamicTestDisplayActivity.class, review).setup().get();
        TextView correct = player.findViewById(R.id.txtCorrectAnswer);
        TestSupport.waitFor("the first question's answer", () -> "Correct answer: B".contentEquals(correct.getText()));
    }

    // a question passed over with Skip is scored as skipped, and the attempt still goes up.
    @Test
    public void unansweredQuestionIsSkippedAndTheAttemptUploaded() throws Exception {
        Intent intent = takeTest(null, "3");
        DynamicReportActivity report = Robolectric.buildActivity(DynamicReportActivity.class, intent).setup().get();
        assertEquals("1", ((TextView) report.findViewById(R.id.txt_rpt_rightansValue)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.txt_rpt_skippedValue)).getText().toString());
        assertEquals("Marks\n4/8", ((PieChart) report.findViewById(R.id.arc_progress_chart)).getCenterText().toString());
        assertTrue(Dyn.runSync(backend).contains("\"mOnlineStudentAssignmentID\": 5001"));
    }

    // a finished attempt not yet on the server goes up from the list's Submit now; the list then shows it submitted.
    @Test
    public void submitNowUploadsAFinishedAttempt() throws Exception {
        takeTest("2", "1");
        android.view.View row = firstRow(Dyn.openList("DT01", "JEE_Physics_Series"));
        assertEquals("Finished", ((TextView) row.findViewById(R.id.tv_test_status)).getText().toString());
        assertEquals("Submit now", ((TextView) row.findViewById(R.id.btn_submit_now)).getText().toString());
        row.findViewById(R.id.btn_submit_now).performClick();
        assertTrue(Dyn.runSync(backend).contains("\"mOnlineStudentAssignmentID\": 5001"));
        row = firstRow(Dyn.openList("DT01", "JEE_Physics_Series"));
        assertEquals("Submitted", ((TextView) row.findViewById(R.id.tv_test_status)).getText().toString());
        assertEquals("1/3", ((TextView) row.findViewById(R.id.txtAttemptValue)).getText().toString());
    }

    private static android.view.View firstRow(DynamicTestListActivity list) throws InterruptedException {
        TestSupport.waitFor("the tests", () -> Dyn.rows(list) != null && Dyn.rows(list).getAdapter().getItemCount() > 0);
        return Dyn.row(Dyn.rows(list), 0);
    }

    // 🔒 One device: an attempt left unfinished on another device keeps this one from starting.
    @Test
    public void attemptStartedOnAnotherDeviceIsRefused() throws Exception {
        TestAttempt other = new TestAttempt();
        other.setOnlineStudentAssignmentID(5001);
        other.setDeviceUniqueID("1_OTHERDEVICE");
        other.setAttemptNumber(1);
        TestSupport.Reply reply = new TestSupport.Reply();
        ServiceController.getInstance(RuntimeEnvironment.getApplication()).getService()
                .sendTestDetails(other, new ArrayList<>(), AppConstants.RequestType.USER_SEND_DYNAMIC_TEST_DETAILS, reply);
        assertTrue(reply.await().success);
        TestWelcomeScreen welcome = welcome(0);
        welcome.findViewById(R.id.btnStart).performClick();
        TestSupport.waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "This test has been started on another device.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    // 🔒 Time window: before it opens by the server's clock, a test can be downloaded but not started.
    @Test
    public void testNotYetOpenCanOnlyBeDownloaded() throws Exception {
        TestWelcomeScreen welcome = welcome(1);
        Button start = welcome.findViewById(R.id.btnStart);
        assertEquals("Download", start.getText().toString());
        start.performClick();
        TestSupport.waitFor("the download", () -> !"Download".contentEquals(start.getText()));
        assertFalse(start.isEnabled());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    // the report shows the marks and counts of the submitted attempt.
    @Test
    public void reportShowsTheAttempt() throws Exception {
        DynamicReportActivity report = Robolectric.buildActivity(DynamicReportActivity.class, takeTest("2", "1")).setup().get();
        assertEquals("2", ((TextView) report.findViewById(R.id.txt_rpt_QuestionsValue)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.txt_rpt_rightansValue)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.txt_rpt_wrongAnsValue)).getText().toString());
        assertEquals("0", ((TextView) report.findViewById(R.id.txt_rpt_skippedValue)).getText().toString());
    }
}
