package com.quanenia.draberen.learning.views;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.draberen.R;
import com.quanenia.draberen.learning.AnswerUploadActivity;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.AnswerSheetEntry;
import com.quanenia.roboassessment.test.AnswerSheetTest;
import com.quanenia.roboassessment.test.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 10, job 5: clearing the data of uploaded subjective papers the student ticks. */
@RunWith(RobolectricTestRunner.class)
public class SubjectiveDeleteDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    @Test
    public void tickedPaperLosesItsSheetsItsPhotoAndItsSummary() throws Exception {
        SignedIn.logIn();
        AnswerUploadActivity upload = AnswerSheetTest.openUpload();
        AnswerSheetTest.addFromGallery(upload);
        AnswerSheetTest.upload(upload);
        String userCode = AppUtils.getUserCode(app);
        AnswerSheet sheet = SignedIn.courseDatabase().getAnswerSheets("05", "T002", userCode).get(0);
        File photo = new File(sheet.getAnswersheetImagePath());

        // As a caller would list them: the uploaded papers with their sheets and the photo file.
        ArrayList<AnswerSheetEntry> papers = SignedIn.courseDatabase().getEntryItems(userCode);
        assertEquals(1, papers.size());
        papers.get(0).setAnswersheetList(SignedIn.courseDatabase().getAnswerSheets("05", "T002", userCode));
        papers.get(0).setFileName(photo.getName());
        papers.get(0).setSize("1 KB");
        boolean[] done = new boolean[1];
        SubjectiveDeleteDialog dialog = new SubjectiveDeleteDialog(upload);
        dialog.setTestList(papers);
        dialog.setListener(() -> done[0] = true);
        dialog.show();

        SignedIn.row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_tests), 0)
                .findViewById(R.id.container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        TestSupport.waitFor("the delete to finish", () -> done[0]);

        assertFalse(photo.exists());
        assertTrue(SignedIn.courseDatabase().getAnswerSheets("05", "T002", userCode).isEmpty());
        assertFalse(SignedIn.courseDatabase().isAnswerSheetUploaded("T002", userCode));
    }
}
