package com.quanenia.roboassessment.test;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.github.mikephil.charting.charts.PieChart;
import com.quanenia.database2.ContentDatabase;
import com.quanenia.draberen.ChapterTestMobileActivity;
import com.quanenia.draberen.learning.AnswerUploadActivity;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.model.Question;
import com.quanenia.model.TestResult;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.dynamicTest.DynamicReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppConstants.QuestionType;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.videoview.VideoViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chapter's test list, taking an objective test, its score and pending result. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTestTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** The list on tab {@code tab} of the chapter test screen, once its tests are loaded. */
    public static RecyclerView tests(ChapterTestMobileActivity screen, int tab) throws InterruptedException {
        ViewPager pages = screen.findViewById(R.id.viewpager_chapter_test);
        TestSupport.waitFor("the tabs", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > tab);
        pages.setCurrentItem(tab);
        RecyclerView[] list = new RecyclerView[1];
        TestSupport.waitFor("the tests of tab " + tab, () -> {
            View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab).getView();
            list[0] = page == null ? null : page.findViewById(R.id.chapter_test_mobile_recycler);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    /** Signs in, takes the objective test from the list (question 1 right, question 2 wrong) and returns the report it opens. */
    private static Intent takeTest() throws Exception {
        TestDisplayActivity player = answeredTest();
        TestSupport.tap(player.findViewById(R.id.btnSubmit));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));

        return SignedIn.next(player, DynamicReportActivity.class);
    }

    /** Signs in and answers the objective test from the list (question 1 right, question 2 wrong), not yet submitted. */
    private static TestDisplayActivity answeredTest() throws Exception {
        SignedIn.logIn();
        ChapterTestMobileActivity screen = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        View row = SignedIn.row(tests(screen, 0), 0);
        assertEquals("2", ((TextView) row.findViewById(R.id.txtQuestionsValue)).getText().toString());
        TestSupport.tap(row.findViewById(R.id.txtTitle));

        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class,
                SignedIn.next(screen, TestWelcomeScreen.class)).setup().get();
        assertEquals("2", ((TextView) welcome.findViewById(R.id.txtQuestion)).getText().toString());
        assertEquals("0", ((TextView) welcome.findViewById(R.id.txtAttempt)).getText().toString());
        welcome.findViewById(R.id.btnStart).performClick();

        TestDisplayActivity player = Robolectric.buildActivity(TestDisplayActivity.class,
                SignedIn.next(welcome, TestDisplayActivity.class)).setup().get();
        SignedIn.answer(player, 1, "2");
        TestSupport.tap(player.findViewById(R.id.txtNext));
        SignedIn.answer(player, 2, "1");
        return player;
    }

    @Test
    public void objectiveTestIsListedTakenScoredAndSavedForUpload() throws Exception {
        Intent report = takeTest();
        assertEquals("4 for the right answer, -1 for the wrong one", "3.0", report.getStringExtra("obtained_marks"));
        assertEquals("1", report.getStringExtra("right_ans_count"));
        assertEquals("1", report.getStringExtra("wrong_ans_count"));
        assertEquals("0", report.getStringExtra("skipped"));

        ArrayList<TestResult> pending = SignedIn.courseDatabase().getPendingTestResults(AppUtils.getUserCode(app), "");
        assertEquals(1, pending.size());
        assertEquals("T001", pending.get(0).getTestCode());
        assertEquals(37.5f, Float.parseFloat(pending.get(0).getPercentage()), 0.001f);

        DynamicReportActivity shown = Robolectric.buildActivity(DynamicReportActivity.class, report).setup().get();
        PieChart chart = shown.findViewById(R.id.arc_progress_chart);
        assertEquals("Marks\n3/8", chart.getCenterText().toString());
        assertTrue("the score at the half ring's centre shows in the chart's box", chart.getHeight() / 2 < ((View) chart.getParent()).getHeight());
        assertEquals("1", shownRowValue(shown, "Right answers", R.id.txt_rpt_rightansValue));
        assertEquals("the first attempt", "1", shownRowValue(shown, "Attempts", R.id.txt_rpt_AttemptValue));
        Intent upload;
        do {
            upload = shadowOf(app).getNextStartedService();
        } while (upload != null && (upload.getComponent() == null || !MTDataSyncService.class.getName().equals(upload.getComponent().getClassName())));
        assertTrue("the report starts the upload of the result", upload != null);
    }

    /** The figure in the report row whose shown label reads label. */
    private static String shownRowValue(DynamicReportActivity report, String label, int valueId) {
        View row = (View) TestSupport.shownText(report.getWindow().getDecorView(), label).getParent();
        return ((TextView) row.findViewById(valueId)).getText().toString();
    }

    /** Submit asks first, in words: No closes the question and leaves the test open, unsaved. */
    @Test
    public void submitAsksFirstAndNoKeepsTheTestOpen() throws Exception {
        TestDisplayActivity player = answeredTest();
        TestSupport.tap(player.findViewById(R.id.btnSubmit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.test_submit_prompt), ((TextView) confirm.findViewById(R.id.testAlertTitle)).getText().toString());
        assertEquals(app.getString(R.string.yes), ((TextView) confirm.findViewById(R.id.btnYes)).getText().toString());
        assertEquals(app.getString(R.string.no), ((TextView) confirm.findViewById(R.id.btnNo)).getText().toString());
        ViewGroup box = confirm.findViewById(R.id.test_result_alert_dialog);
        assertEquals("the question reads first in the rounded box", confirm.findViewById(R.id.testAlertTitle), box.getChildAt(0));
        assertEquals("No and Yes sit in it", box, confirm.findViewById(R.id.btnNo).getParent());
        assertEquals(box, confirm.findViewById(R.id.btnYes).getParent());

        TestSupport.tap(confirm.findViewById(R.id.btnNo));
        assertFalse(confirm.isShowing());
        assertFalse(player.isFinishing());
        assertTrue(SignedIn.courseDatabase().getPendingTestResults(AppUtils.getUserCode(app), "").isEmpty());
    }

    // after the test, its solutions from the report: first answers against the right ones,
    // the text solution with its image, the solution video's part of the lesson; the test counts as reviewed
    @Test
    public void takenTestIsReviewedWithTextImageAndVideoSolutions() throws Exception {
        DynamicReportActivity report = Robolectric.buildActivity(DynamicReportActivity.class, takeTest()).setup().get();
        report.findViewById(R.id.btnViewSolution).performClick();
        TestDisplayActivity review = Robolectric.buildActivity(TestDisplayActivity.class,
                SignedIn.next(report, TestDisplayActivity.class)).setup().get();
        TextView right = review.findViewById(R.id.txtCorrectAnswer);
        TextView mine = review.findViewById(R.id.txtAttempt);
        TestSupport.waitFor("the review of question 1", () -> right.getText().length() > 0);
        assertEquals("Correct answer: B", right.getText().toString());
        assertEquals("Your first answer: B", mine.getText().toString());
        android.database.Cursor viewed = ((ContentDatabase) SignedIn.courseDatabase()).openDatabase(2).rawQuery(
                "select IsSolutionViewed from TestScoreSummaryDetails where ProductContentCode = ?", new String[]{"PC0003"});
        assertTrue(viewed.moveToFirst());
        assertEquals(1, viewed.getInt(0));
        viewed.close();

        TestSupport.tap(review.findViewById(R.id.txtPDF));
        WebView solution = ShadowDialog.getLatestDialog().findViewById(R.id.textexplwebview);
        TestSupport.waitFor("the text solution", () -> shadowOf(solution).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(solution).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Law of reflection. <img src=\"data:image/png;base64,"));
        Matcher script = Pattern.compile("<script src=\"file:///android_asset/([^\"]+)\"").matcher(html);
        assertTrue("the page loads its script from the app's assets", script.find());
        try (InputStream jquery = app.getAssets().open(script.group(1))) {
            byte[] head = new byte[40];
            assertEquals(40, jquery.read(head));
            assertTrue(new String(head, StandardCharsets.UTF_8).startsWith("/*! jQuery v2.2.0 "));
        }

        TestSupport.tap(review.findViewById(R.id.txtVideo));
        Intent video = SignedIn.next(review, VideoViewActivity.class);
        assertTrue(video.getStringExtra("path").endsWith("/files/content/PC0001.mp4"));
        assertEquals("starts at the solution's 00:00:30", 30000L, video.getLongExtra("resumePosition", -1));
        assertEquals("stops at its 00:01:30", 90000L, video.getLongExtra("endtime", -1));

        review.findViewById(R.id.txtNext).performClick();
        assertEquals("Correct answer: C", right.getText().toString());
        assertEquals("Your first answer: A", mine.getText().toString());
    }

    /** Binds the list's rows again and returns the first. */
    private static View rebound(RecyclerView list) {
        list.getAdapter().notifyDataSetChanged();
        return SignedIn.row(list, 0);
    }

    // 🔒 a test that isn't free opens for premium subscriptions, or when the course is unlocked for the user
    @Test
    public void subjectiveTestIsLockedWithoutPremiumUntilTheCourseIsUnlocked() throws Exception {
        SignedIn.logIn();
        ChapterTestMobileActivity screen = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        RecyclerView list = tests(screen, 1);
        View row = SignedIn.row(list, 0);
        assertEquals("Light - answer sheet", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue("student1 has a premium subscription", row.findViewById(R.id.rltTop).isEnabled());

        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.MTCLASSROOM.toString(), app);
        row = rebound(list);
        assertFalse(row.findViewById(R.id.rltTop).isEnabled());
        assertEquals("l", ((TextView) row.findViewById(R.id.txtLock)).getText().toString());

        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_unlock_content", AppUtils.getUserCode(app), AppUtils.getProductCode(app)), true, app);
        row = rebound(list);
        assertTrue(row.findViewById(R.id.rltTop).isEnabled());
        row.findViewById(R.id.rltTop).performClick();
        assertEquals("T002", SignedIn.next(screen, AnswerUploadActivity.class).getStringExtra("TestCode"));
    }

    // 🔒 a free-trial user with no tests left gets the "expired" popup instead of the test
    @Test
    public void freeTrialWithNoTestsLeftShowsTheExpiredPopup() throws Exception {
        SignedIn.logIn();
        SharedPrefs.putString2("validityfilter", "v", app);
        SharedPrefs.putInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(app), AppUtils.getProductCode(app)), 0, app);
        ChapterTestMobileActivity screen = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        View row = SignedIn.row(tests(screen, 0), 0);
        row.findViewById(R.id.rltTop).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(popup.findViewById(R.id.btn_popup_subscribe) != null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // a paper updated on the server is downloaded again; with its help switched on,
    // the instructions come first and then the normal player
    @Test
    public void updatedPaperIsDownloadedThenHelpLeadsToTheNormalPlayer() throws Exception {
        SignedIn.logIn();
        SharedPrefs.putBoolean2("pref_key_is_objective_test_help_show", true, app);
        ChapterTestMobileActivity screen = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        SignedIn.row(tests(screen, 0), 0).findViewById(R.id.rltTop).performClick();
        Intent start = SignedIn.next(screen, TestWelcomeScreen.class).putExtra("isquestionChanged", true);
        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class, start).setup().get();
        welcome.findViewById(R.id.btnStart).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHelpScreen help = Robolectric.buildActivity(TestHelpScreen.class, SignedIn.next(welcome, TestHelpScreen.class)).setup().get();
        help.findViewById(R.id.btnStart).performClick();
        Intent player = SignedIn.next(help, TestDisplayActivity.class);
        assertEquals("T001", player.getStringExtra("TestCode"));
        assertEquals("PC0003", player.getStringExtra("ProductContentCode"));
        assertEquals(10, player.getIntExtra("Duration", 0));
    }

    /** The marks of one answer as the player and the Testomania score count them. */
    private static float score(QuestionType type, String answer, String given, boolean integer) {
        Question question = new Question();
        question.setQuestionType(type.toString());
        question.setAnswerText(answer);
        question.setUserSelectedOption(given);
        question.setRightAns("4");
        question.setWrongAns("-1");
        question.setIsFIBInteger(integer);
        return TestDisplayActivity.getQuestionScore(question);
    }

    @Test
    public void scoringRulesPerQuestionType() {
        assertEquals(4f, score(QuestionType.MULTICHOICE, "1,3", "1,3", false), 0f);
        assertEquals(-1f, score(QuestionType.MULTICHOICE, "1,3", "1", false), 0f);
        assertEquals(4f, score(QuestionType.BOOLEANCHOICE, "true", "1", false), 0f);
        assertEquals(-1f, score(QuestionType.BOOLEANCHOICE, "false", "1", false), 0f);
        assertEquals("numeric blanks compare as numbers", 4f, score(QuestionType.FIB, "12", "012", true), 0f);
        assertEquals("text blanks compare as typed", -1f, score(QuestionType.FIB, "mirror", "Mirror", false), 0f);
        assertEquals("each matched row earns its share, no negative marks", 2f, score(QuestionType.MATCHCOLUMN, "1,2", "1,3", false), 0f);
        Question match = new Question();
        match.setQuestionType(QuestionType.MATCHCOLUMN.toString());
        match.setAnswerText("1,2");
        match.setUserSelectedOption("1,3");
        assertFalse("a partly matched column is not a right answer", TestDisplayActivity.isAnswerCorrect(match));
    }
}
