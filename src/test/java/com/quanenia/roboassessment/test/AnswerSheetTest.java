package com.quanenia.roboassessment.test;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.draberen.ChapterTestMobileActivity;
import com.quanenia.draberen.learning.AnswerUploadActivity;
import com.quanenia.draberen.learning.AnswerUploadGridActivity;
import com.quanenia.model.AnswerSheet;
import com.quanenia.roboassessment.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import lorritra.dynamicGrid.DynamicGridView;
import lorritra.lorritra.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos of a subjective test's answer sheets, from the gallery or the camera, and their order. */
@RunWith(RobolectricTestRunner.class)
public class AnswerSheetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private ArrayList<AnswerSheet> sheets() {
        return SignedIn.courseDatabase().getAnswerSheets("05", "T002", AppUtils.getUserCode(app));
    }

    /** Drags the grid's first cell onto its second, as a finger does after a long press. */
    private static void dragFirstOntoSecond(DynamicGridView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 900);
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f, 0));
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, grid.getAdapter().getItemId(0));
        grid.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sheetsFromGalleryAndCameraAreSavedThenReorderedAsShown() throws Exception {
        SignedIn.logIn();
        ChapterTestMobileActivity screen = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        SignedIn.row(ChapterTestTest.tests(screen, 1), 0).findViewById(R.id.rltTop).performClick();
        ActivityController<AnswerUploadActivity> controller = Robolectric.buildActivity(AnswerUploadActivity.class,
                SignedIn.next(screen, AnswerUploadActivity.class)).setup();
        AnswerUploadActivity upload = controller.get();

        File photo = File.createTempFile("sheet", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        upload.findViewById(R.id.txtGallery).performClick();
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        upload.findViewById(R.id.txtCamera).performClick();
        Intent capture = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)));

        ArrayList<AnswerSheet> saved = sheets();
        assertEquals(2, saved.size());
        assertEquals(photo.length(), new File(saved.get(0).getAnswersheetImagePath()).length());
        assertTrue(new File(saved.get(1).getAnswersheetImagePath()).length() > 0);
        assertEquals(2, ((RecyclerView) upload.findViewById(R.id.recyclerView_answersheets)).getAdapter().getItemCount());

        upload.findViewById(R.id.txtRearrange).performClick();
        AnswerUploadGridActivity reorder = Robolectric.buildActivity(AnswerUploadGridActivity.class,
                SignedIn.next(upload, AnswerUploadGridActivity.class)).setup().get();
        DynamicGridView grid = reorder.findViewById(R.id.dynamic_grid);
        dragFirstOntoSecond(grid);
        grid.layout(0, 0, 900, 900);
        String shownFirst = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_title)).getText().toString();
        assertEquals(saved.get(1).getAnswersheetImageName(), shownFirst);
        reorder.findViewById(R.id.submit_container).performClick();

        ArrayList<AnswerSheet> reordered = sheets();
        assertEquals("the order saved is the order shown", saved.get(1).getAnswersheetId(), reordered.get(0).getAnswersheetId());
        assertEquals(saved.get(0).getAnswersheetId(), reordered.get(1).getAnswersheetId());
    }

    /** Opens the upload screen of the subjective test T002 from the chapter test list (signed in). */
    public static AnswerUploadActivity openUpload() throws Exception {
        ChapterTestMobileActivity screen = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        SignedIn.row(ChapterTestTest.tests(screen, 1), 0).findViewById(R.id.rltTop).performClick();
        return Robolectric.buildActivity(AnswerUploadActivity.class, SignedIn.next(screen, AnswerUploadActivity.class)).setup().get();
    }

    /** Picks a 60x80 photo from the gallery for the upload screen; returns the photo. */
    public static File addFromGallery(AnswerUploadActivity upload) throws Exception {
        File photo = File.createTempFile("sheet", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        upload.findViewById(R.id.txtGallery).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    /** Uploads the screen's sheets and waits until the test counts as uploaded. */
    public static void upload(AnswerUploadActivity upload) throws InterruptedException {
        upload.findViewById(R.id.txtUpload).performClick();
        TestSupport.waitFor("the upload", () -> upload.findViewById(R.id.upload_actions_container).getVisibility() == View.GONE);
    }

    @Test
    public void uploadSendsTheSummaryThenEachSheetWithItsPhotoAndTheTestCountsAsUploaded() throws Exception {
        File backend = SignedIn.logIn();
        AnswerUploadActivity upload = openUpload();
        File first = addFromGallery(upload), second = addFromGallery(upload);
        assertFalse(SignedIn.courseDatabase().isAnswerSheetUploaded("T002", AppUtils.getUserCode(app)));
        upload(upload);

        assertEquals("the sheets hang from the server's summary", "correctionRecords-1", sheets().get(1).getSubjPaperCorrectionSummaryId());
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(backend, "files/answersheets/answerSheets-1.jpeg").toPath()));
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(backend, "files/answersheets/answerSheets-2.jpeg").toPath()));
        assertTrue(SignedIn.courseDatabase().isAnswerSheetUploaded("T002", AppUtils.getUserCode(app)));
    }

    /** A sheet whose photo is gone is not sent: the student is told, and the test does not count as uploaded. */
    @Test
    public void sheetWhosePhotoIsGoneIsNotSentAndTheStudentIsTold() throws Exception {
        File backend = SignedIn.logIn();
        AnswerUploadActivity upload = openUpload();
        addFromGallery(upload);
        addFromGallery(upload);
        assertTrue(new File(sheets().get(1).getAnswersheetImagePath()).delete());
        upload.findViewById(R.id.txtUpload).performClick();
        TestSupport.waitFor("the refusal", () -> app.getString(R.string.alert_no_image).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(backend, "files/answersheets/answerSheets-1.jpeg").isFile());
        assertFalse(new File(backend, "files/answersheets/answerSheets-2.jpeg").exists());
        assertFalse(SignedIn.courseDatabase().isAnswerSheetUploaded("T002", AppUtils.getUserCode(app)));
    }
}
