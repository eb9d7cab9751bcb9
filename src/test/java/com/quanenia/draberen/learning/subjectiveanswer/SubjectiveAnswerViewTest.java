package com.quanenia.draberen.learning.subjectiveanswer;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.draberen.ChapterTestMobileActivity;
import com.quanenia.draberen.R;
import com.quanenia.draberen.learning.AnswerUploadActivity;
import com.quanenia.model.AnswerSheet;
import com.quanenia.roboassessment.test.AnswerSheetTest;
import com.quanenia.roboassessment.test.ChapterTestTest;
import com.quanenia.roboassessment.test.SignedIn;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's corrections of uploaded answer sheets, and rotating a sheet before upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubjectiveAnswerViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private AnswerSheet sheet(int index) {
        return SignedIn.courseDatabase().getAnswerSheets("05", "T002", AppUtils.getUserCode(app)).get(index);
    }

    /** The markup layer of the pager page that shows this sheet. */
    private static AnnotationLayout page(ViewGroup pager, String sheetName) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (sheetName.contentEquals(((TextView) page.findViewById(R.id.tvFooter)).getText())) {
                return page.findViewById(R.id.annotationLayout);
            }
        }
        return null;
    }

    @Test
    public void uploadedPaperShowsTheTeachersMarksAndMarkupFetchedFromTheServer() throws Exception {
        SignedIn.logIn();
        AnswerUploadActivity upload = AnswerSheetTest.openUpload();
        AnswerSheetTest.addFromGallery(upload);
        AnswerSheetTest.addFromGallery(upload);
        AnswerSheetTest.upload(upload);

        // A classroom (not premium) student sees the paper's correction strip, the product having paper upload on.
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.MTCLASSROOM.toString(), app);
        ChapterTestMobileActivity screen = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        SignedIn.row(ChapterTestTest.tests(screen, 1), 0).findViewById(R.id.lnrSolution).performClick();
        Intent corrections = SignedIn.next(screen, SubjectiveAnswerViewActivity.class);
        SubjectiveAnswerViewActivity viewer = Robolectric.buildActivity(SubjectiveAnswerViewActivity.class, corrections).setup().get();
        assertEquals("Marks Obtained: 18/20", ((TextView) viewer.findViewById(R.id.marksobtained)).getText().toString());

        viewer.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        ViewGroup pager = viewer.findViewById(R.id.viewpager);
        AnnotationLayout first = page(pager, sheet(0).getAnswersheetImageName());
        AnnotationLayout second = page(pager, sheet(1).getAnswersheetImageName());
        TestSupport.waitFor("the teacher's markup", () -> first.getChildCount() == 3 && second.getChildCount() == 2);
        first.getChildAt(2).performClick();
        assertEquals("the review mark's comment", "Draw the reflected ray too", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatingASheetBeforeUploadReplacesItsPhotoWithTheWholeCopy() throws Exception {
        SignedIn.logIn();
        AnswerUploadActivity upload = AnswerSheetTest.openUpload();
        AnswerSheetTest.addFromGallery(upload);
        File before = new File(sheet(0).getAnswersheetImagePath());
        SignedIn.row((RecyclerView) upload.findViewById(R.id.recyclerView_answersheets), 0)
                .findViewById(R.id.subj_list_answersheet_container).performClick();
        SubjectiveAnswerViewActivity editor = Robolectric.buildActivity(SubjectiveAnswerViewActivity.class,
                SignedIn.next(upload, SubjectiveAnswerViewActivity.class)).setup().get();

        editor.findViewById(R.id.rotatebutton).performClick();
        Intent rotate = shadowOf(editor).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, rotate).create().get();
        shadowOf(editor).receiveResult(rotate, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sheet(0).getAnswersheetImagePath(), size);
        assertEquals(60, size.outWidth);
        assertEquals("the whole sheet is kept, not cut to a square", 80, size.outHeight);
        assertFalse("the old photo is gone", before.exists());
    }
}
