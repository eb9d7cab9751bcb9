package com.quanenia.roboassessment.dynamicTest;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.draberen.donbosco.TestSupport;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.DynamicTestOMRActivity;
import com.quanenia.roboassessment.test.SignedIn;
import com.quanenia.roboassessment.test.TestWelcomeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A single-page (OMR) dynamic test: the protected paper, the answer sheet, the upload. */
@RunWith(RobolectricTestRunner.class)
public class OmrTestTest {

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    // the paper opens with the password derived from the test code; the marked sheet is uploaded.
    @Test
    public void paperOpensAndMarkedSheetIsUploaded() throws Exception {
        File backend = Dyn.logIn();
        DynamicTestListActivity list = Dyn.openList("DT01", "JEE_Physics_Series");
        Dyn.play(list, 1);
        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class, SignedIn.next(list, TestWelcomeScreen.class)).setup().get();
        TestSupport.waitFor("the start button", () -> welcome.findViewById(R.id.btnStart).isEnabled());
        welcome.findViewById(R.id.btnStart).performClick();
        Intent paper = SignedIn.next(welcome, DynamicTestOMRActivity.class);
        assertTrue(new File(paper.getData().getPath()).isFile());

        DynamicTestOMRActivity omr = Robolectric.buildActivity(DynamicTestOMRActivity.class, paper).setup().get();
        assertEquals("the paper is shown", 1, ((ViewGroup) omr.findViewById(R.id.pdf_container)).getChildCount());
        // The answer sheet opens from the header's shown toggle; its Submit and the dialog's Yes are tapped where they show.
        TestSupport.tap(omr.findViewById(R.id.drawer_toggle_icon));
        TestSupport.finishAnimations(omr);
        assertTrue(((DrawerLayout) omr.findViewById(R.id.drawer_layout_assess)).isDrawerOpen(Gravity.RIGHT));
        RecyclerView sheet = omr.findViewById(R.id.omr_list);
        ((ViewGroup) ((ViewGroup) Dyn.row(sheet, 0).findViewById(R.id.omr_option_container)).getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) ((ViewGroup) Dyn.row(sheet, 1).findViewById(R.id.omr_option_container)).getChildAt(0)).getChildAt(2).performClick();
        TestSupport.tap(omr.findViewById(R.id.btnendtwst));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        TestSupport.waitFor("the sheet on the backend", () -> {
            try {
                return Dyn.text(new File(backend, "uploads.json")).contains("\"mIsTestSubmitted\": true");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        String uploads = Dyn.text(new File(backend, "uploads.json"));
        // The sheet of the attempt the server numbered when it started, with the marked answers.
        String submitted = uploads.substring(uploads.indexOf("\"mIsTestSubmitted\": true"));
        assertTrue(uploads, submitted.contains("\"mOnlineStudentAssignmentPaperID\": \"AP5002-1\""));
        assertTrue(uploads, submitted.contains("\"mStudentAnswer\": \"2\"") && submitted.contains("\"mStudentAnswer\": \"3\""));
    }
}
