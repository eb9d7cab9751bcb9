package com.quanenia.roboassessment.testomania;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.SignedIn;
import com.quanenia.roboassessment.test.TestDisplayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lorritra.lorritra.AppConstants.TestMode;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Testomania from the chosen chapters, each answer sent as it is given, then the score. */
@RunWith(RobolectricTestRunner.class)
public class TestomaniaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    @Test
    public void chosenChaptersMakeATestAnsweredQuestionByQuestionThenScored() throws Exception {
        File backend = SignedIn.logIn();
        // As the course structure's Testomania button does, with its subject's chapters loaded.
        SharedPrefs.putString2("pref_key_test_type", TestMode.TESTOMANIA.toString(), app);
        CourseDataStore.getInstance(app).setChapters(SignedIn.courseDatabase().getChapters(AppUtils.getUserCode(app), "SUB01"));

        TestomaniaWelcomeActivity welcome = Robolectric.buildActivity(TestomaniaWelcomeActivity.class).setup().get();
        assertFalse(welcome.findViewById(R.id.btnStart).isEnabled());
        SignedIn.row((RecyclerView) welcome.findViewById(R.id.recyclerView_chapters), 0).performClick();
        assertEquals(1, ((RecyclerView) welcome.findViewById(R.id.recyclerView_selected)).getAdapter().getItemCount());
        welcome.findViewById(R.id.btnStart).performClick();

        TestDisplayActivity player = Robolectric.buildActivity(TestDisplayActivity.class,
                SignedIn.next(welcome, TestDisplayActivity.class)).setup().get();
        SignedIn.answer(player, 1, "2");
        TestSupport.tap(player.findViewById(R.id.txtNext));
        File uploads = new File(backend, "uploads.json");
        ViewPager pages = player.findViewById(R.id.question_view_pager);
        TestSupport.waitFor("the next question once the server has the answer", () -> pages.getCurrentItem() == 1);
        assertTrue(text(uploads).contains("Q001"));
        SignedIn.answer(player, 2, "3");
        TestSupport.tap(player.findViewById(R.id.btnSubmit));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));

        Intent score = SignedIn.next(player, TestScoreActivity.class);
        assertTrue(text(uploads).contains("Q002"));
        TestScoreActivity result = Robolectric.buildActivity(TestScoreActivity.class, score).setup().get();
        assertEquals(String.format(app.getString(R.string.testo_score_marks), 8f, "8.0"),
                ((TextView) result.findViewById(R.id.txtScore)).getText().toString());
        assertEquals(String.format(app.getString(R.string.testo_score_right), 2),
                ((TextView) result.findViewById(R.id.txtCorrect)).getText().toString());
    }

    private static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
