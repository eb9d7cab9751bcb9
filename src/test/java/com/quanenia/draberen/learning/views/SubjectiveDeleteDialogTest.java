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

/** Clearing the data of uploaded subjective papers the student ticks. */
@RunWith(RobolectricTestRunner.class)
public class SubjectiveDeleteDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** The answer-sheet screen's Delete lists the test's sheets: two of three ticked and deleted leave the third, on screen and in the DB. */
    @Test
    public void sheetsTickedOnTheAnswerSheetScreenAreDeleted() throws Exception {
        SignedIn.logIn();
        AnswerUploadActivity upload = AnswerSheetTest.openUpload();
        for (int i = 0; i < 3; i++) {
            AnswerSheetTest.addFromGallery(upload);
        }
        String userCode = AppUtils.getUserCode(app);
        ArrayList<AnswerSheet> sheets = SignedIn.courseDatabase().getAnswerSheets("05", "T002", userCode);

        upload.findViewById(R.id.txtDelete).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_tests);
        assertEquals(3, rows.getAdapter().getItemCount());
        SignedIn.row(rows, 0).findViewById(R.id.container).performClick();
        SignedIn.row(rows, 1).findViewById(R.id.container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        RecyclerView shown = upload.findViewById(R.id.recyclerView_answersheets);
        TestSupport.waitFor("the screen to reload its sheets", () -> shown.getAdapter().getItemCount() == 1);

        ArrayList<AnswerSheet> left = SignedIn.courseDatabase().getAnswerSheets("05", "T002", userCode);
        assertEquals(1, left.size());
        assertEquals(sheets.get(2).getAnswersheetId(), left.get(0).getAnswersheetId());
        assertFalse(new File(sheets.get(0).getAnswersheetImagePath()).exists());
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
