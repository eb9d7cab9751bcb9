package com.quanenia.draberen;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.api.ContentStore;
import com.quanenia.api.DataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.draberen.intentservices.MTDataDownlaodService;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.model.Question;
import com.quanenia.model.TestDetail;
import com.quanenia.model.UserActivity;
import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Synchronize screen against the backend, signed in as the launcher signs in. */
@RunWith(RobolectricTestRunner.class)
public class SynchronizeActivityTest {

    private static final String UPDATED = "Your data has been successfully updated.";
    private final Application app = RuntimeEnvironment.getApplication();
    private File backend;

    @Before
    public void logIn() throws Exception {
        backend = LoggedIn.logIn(new Intent[1]);
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** A per-user, per-product pref key as the screen builds it. */
    private String key(String kind) {
        return String.format("%1$s_%2$s_" + kind, AppUtils.getUserCode(app), AppUtils.getProductCode(app));
    }

    /** The screen as opened from a sync button, its three loaders (pending rows) finished. */
    private SynchronizeActivity open() throws InterruptedException {
        SynchronizeActivity sync = Robolectric.buildActivity(SynchronizeActivity.class).setup().get();
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return sync;
    }

    private void awaitToast(String text) throws InterruptedException {
        TestSupport.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void contentRowFetchesTheDeltaAfterAStoredDateElseTheWholeCourseDatabase() throws Exception {
        SharedPrefs.putString2(key("content_structure"), "2024-01-01 00:00:00", app);
        SharedPrefs.putInt2(key("pref_key_content_structure_download_diff"), 1, app);
        SynchronizeActivity sync = open();
        View row = sync.findViewById(R.id.PathContainer);
        assertTrue(row.isEnabled());
        row.performClick();
        TestSupport.waitFor("the delta", () -> SharedPrefs.getInt2(key("pref_key_content_structure_download_diff"), 1, app) == 0);
        assertEquals("2024-06-01 09:00:00", SharedPrefs.getString2(key("content_structure"), "", app));
        assertFalse("the badge clears", row.isEnabled());

        SharedPrefs.putString2(key("content_structure"), "", app);
        File db = app.getDatabasePath(AppUtils.getDatabaseName(app));
        assertTrue(db.setLastModified(0));
        ShadowToast.reset();
        row.performClick();
        awaitToast(UPDATED);
        assertTrue("the course database is replaced", db.lastModified() > 0);
        assertEquals("2024-06-01 09:00:00", SharedPrefs.getString2(key("content_structure"), "", app));
    }

    /** The restore chain runs its steps and ends, with the server's data and when every step fails. */
    @Test
    public void restoreChainEndsWhetherTheStepsSucceedOrFail() throws Exception {
        SynchronizeActivity sync = open();
        sync.findViewById(R.id.restore_student_data_container).performClick();
        awaitToast(UPDATED);
        assertEquals("8", ((TextView) sync.findViewById(R.id.txt_restore_data_download)).getText().toString());

        TestSupport.stopBackend();
        ShadowToast.reset();
        SynchronizeActivity offline = open();
        offline.findViewById(R.id.restore_student_data_container).performClick();
        awaitToast(UPDATED);
    }

    /** A pending content activity is sent, marked synced from the reply, and the row's badge clears. */
    @Test
    public void activityUploadReachesTheBackendAndClearsTheRow() throws Exception {
        UserActivity activity = pendingActivity();
        SynchronizeActivity sync = open();
        sync.findViewById(R.id.ActivityContainer).performClick();
        TestSupport.waitFor("the upload", () -> SharedPrefs.getInt2(key("pref_key_activity_upload_diff"), 1, app) == 0);
        assertTrue(LauncherFlowTest.text(new File(backend, "uploads.json")).contains(activity.getUserActivityIndividualId()));
        assertTrue("marked synced", new OfflineSyncParser().getContentActivities(app).isEmpty());
        assertEquals(View.GONE, sync.findViewById(R.id.txtActUpload).getVisibility());
        assertFalse(sync.findViewById(R.id.ActivityContainer).hasOnClickListeners());
    }

    /** The download service, started as the lesson screens start it after a video, sends the activity. */
    @Test
    public void downloadServiceUploadsTheActivityOfAWatchedVideo() throws Exception {
        UserActivity activity = pendingActivity();
        MTDataDownlaodService.uploadUserActivity(app, activity.getProductContentCode(), AppUtils.getProductCode(app), AppUtils.getUserCode(app));
        Robolectric.buildIntentService(MTDataDownlaodService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.waitFor("the upload", () -> SharedPrefs.getInt2(key("pref_key_activity_upload_diff"), 1, app) == 0);
        assertTrue(LauncherFlowTest.text(new File(backend, "uploads.json")).contains(activity.getUserActivityIndividualId()));
        assertTrue("marked synced", new OfflineSyncParser().getContentActivities(app).isEmpty());
    }

    /** A watched video's activity, stored unsent as the lesson screens store it, with the upload badge up. */
    private UserActivity pendingActivity() {
        UserActivity activity = new UserActivity();
        activity.setUserCode(AppUtils.getUserCode(app));
        activity.setUserActivityIndividualId(AppUtils.generateId(activity.getUserCode(), "ACT-CONTENT-I-ID"));
        activity.setAccessDate("2026-12-01 10:00:00");
        activity.setAccessDuration("120");
        activity.setProductContentCode("PC-VIDEO-1");
        activity.setProductCode(AppUtils.getProductCode(app));
        DatabaseController.getInstance(app).getSecureDatabase(AppUtils.getDatabaseName(app), false).insertUserActivity(activity, 0);
        SharedPrefs.putInt2(key("pref_key_activity_upload_diff"), 1, app);
        return activity;
    }

    private DataStore secureDb() {
        return DatabaseController.getInstance(app).getSecureDatabase(AppUtils.getDatabaseName(app), false);
    }

    /** A taken chapter test, saved unsent as the test screen saves it, is sent from its row and marked synced from the reply. */
    @Test
    public void testScoreUploadSendsTheResultAndMarksItSynced() throws Exception {
        TestDetail test = new TestDetail();
        test.setTestCode("T001");
        test.setTestTypeCode("02");
        test.setStudentUserCode(AppUtils.getUserCode(app));
        test.setBatchCode("B01");
        test.setProductContentCode("PC0003");
        test.setPaperTotalQuestion("1");
        test.setPaperTotalMarks("4");
        test.setTestAttemptDate("2026-12-01 10:00:00");
        Question question = new Question();
        question.setQuestionCode("Q001");
        question.setUserSelectedOption("2");
        question.setAnswerText("2");
        question.setRightAns("1");
        ArrayList<Question> questions = new ArrayList<>();
        questions.add(question);
        test.setQuestionList(questions);
        secureDb().insertTestDetail(test);
        SharedPrefs.putInt2(key("pref_key_test_score_upload_diff"), 1, app);

        SynchronizeActivity sync = open();
        sync.findViewById(R.id.ChapterTestContainer).performClick();
        TestSupport.waitFor("the upload", () -> SharedPrefs.getInt2(key("pref_key_test_score_upload_diff"), 1, app) == 0);
        assertTrue(LauncherFlowTest.text(new File(backend, "uploads.json")).contains("\"mTestCode\": \"T001\""));
        assertTrue("marked synced", secureDb().getPendingTestResults(AppUtils.getUserCode(app), "").isEmpty());
        assertFalse(sync.findViewById(R.id.ChapterTestContainer).hasOnClickListeners());
    }

    /** With no stored date, the lecture-schedule and test-activation rows download the batch's data, save it and clear their badges. */
    @Test
    public void lectureScheduleAndTestActivationRowsSaveTheBatchData() throws Exception {
        for (String kind : new String[]{"lecture_schedule", "test_activation"}) {
            SharedPrefs.putString2(key(kind), "", app);
            SharedPrefs.putInt2(key("pref_key_" + kind + "_download_diff"), 1, app);
        }
        SynchronizeActivity sync = open();
        for (int id : new int[]{R.id.LectureContainer, R.id.ActivateTestContainer}) {
            View row = sync.findViewById(id);
            assertTrue(row.isEnabled());
            row.performClick();
            TestSupport.waitFor("the download", () -> !row.isEnabled());
        }
        assertEquals("2024-06-20 09:00:00", SharedPrefs.getString2(key("lecture_schedule"), "", app));
        assertEquals("2024-06-20 09:00:00", SharedPrefs.getString2(key("test_activation"), "", app));
    }

    /** The batch, product and user rows each fetch and save their details, then note today as the day of the last check. */
    @Test
    public void batchProductAndUserRowsRefreshTheDetails() throws Exception {
        SynchronizeActivity sync = open();
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        for (int id : new int[]{R.id.userBatchDetailContainer, R.id.userProductDetailContainer, R.id.userDetailContainer}) {
            SharedPrefs.putString2("pref_key_check_date_for_service_call", "", app);
            ShadowToast.reset();
            sync.findViewById(id).performClick();
            awaitToast(UPDATED);
            assertEquals(today, SharedPrefs.getString2("pref_key_check_date_for_service_call", "", app));
        }
    }

    /** A v-note saved on the video screen is sent by MTDataSyncService, started as that screen starts it, and marked synced from the reply. */
    @Test
    public void syncServiceUploadsASavedVNoteAndMarksItSynced() throws Exception {
        Note note = new Note();
        note.setID("VN-1");
        note.setMode("add");
        note.setNoteText("Redraw the ray diagram");
        note.setCreatedDate("2026-12-01 10:00:00");
        note.setProductContentCode("PC-VIDEO-1");
        String user = AppUtils.getUserCode(app);
        assertTrue(secureDb().saveNote(note, user, "2026-12-01 10:00:00"));
        assertEquals(1, secureDb().getUnsyncedVNotes("PC-VIDEO-1", user).size());

        MTDataSyncService.startUploadVNote(app, user, user, "PC-VIDEO-1");
        Robolectric.buildIntentService(MTDataSyncService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        TestSupport.waitFor("the note marked synced", () -> secureDb().getUnsyncedVNotes("PC-VIDEO-1", user).isEmpty());
        assertTrue(LauncherFlowTest.text(new File(backend, "uploads.json")).contains("Redraw the ray diagram"));
    }

    /** The chapter-lock row downloads the batch's chapter activations, saves them and clears its badge. */
    @Test
    public void chapterLockRowSavesTheActivationsAndClearsItsBadge() throws Exception {
        SharedPrefs.putString2(key("pref_last_chapter_activation_date"), "", app);
        SharedPrefs.putInt2(key("pref_key_chapter_activation_download_diff"), 1, app);
        SynchronizeActivity sync = open();
        View row = sync.findViewById(R.id.ChapterLockingContainer);
        assertTrue(row.isEnabled());
        row.performClick();
        awaitToast(UPDATED);
        assertEquals("2024-06-20 09:00:00", SharedPrefs.getString2(key("pref_last_chapter_activation_date"), "", app));
        assertFalse(row.isEnabled());
    }

    /** An absence marked on the schedule screen and left unsent is sent from its row and marked synced from the reply. */
    @Test
    public void lectureAttendanceUploadSendsTheRowAndMarksItSynced() throws Exception {
        String user = AppUtils.getUserCode(app);
        String id = AppUtils.generateId(user, "ACT-ATTENDENCE-ID");
        secureDb().insertAttendance(id, user, "LD-1", "AB", "", "", "R1", "Unwell", "2026-12-01 10:00:00", "CEN01", "B01", 0);
        SharedPrefs.putInt2(key("pref_key_lecture_upload_diff"), 1, app);
        SynchronizeActivity sync = open();
        sync.findViewById(R.id.sendLectureContainer).performClick();
        TestSupport.waitFor("the upload", () -> SharedPrefs.getInt2(key("pref_key_lecture_upload_diff"), 1, app) == 0);
        assertTrue(LauncherFlowTest.text(new File(backend, "uploads.json")).contains(id));
        assertTrue("marked synced", secureDb().getPendingLectureAttendance(user, "").isEmpty());
        assertFalse(sync.findViewById(R.id.sendLectureContainer).hasOnClickListeners());
    }

    /** A finished dynamic-test attempt is sent by MTDataSyncService, started as the test screen starts it, and kept as synced from the reply. */
    @Test
    public void syncServiceUploadsADynamicTestAttemptAndMarksItSynced() throws Exception {
        ContentStore store = RoboAssesDatabaseController.getInstance(app).getRoboAssesDatabase(app.getString(R.string.roboasses_db_name));
        store.saveTestResult(1, 0, 4f, 0, "DT1", 501, "DEV-1", "0", 1, "12", "2026-12-01 10:00", true);
        assertEquals(1, store.getTestReports(501).size());

        MTDataSyncService.startUploadDynamicTest(app, "501", AppUtils.getUserCode(app), AppUtils.getUserCode(app));
        Robolectric.buildIntentService(MTDataSyncService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        TestSupport.waitFor("the attempt marked synced", () -> store.getTestReports(501).isEmpty());
        assertTrue(LauncherFlowTest.text(new File(backend, "uploads.json")).contains("\"mOnlineStudentAssignmentID\": 501"));
    }

    /** The SD-card row (not on PRIMIUM) opens the file picker; a file picked in the content folder stores that folder's content root, which the app reads. */
    @Test
    public void sdCardRowStoresThePickedContentLocation() throws Exception {
        File content = new File(app.getExternalFilesDir(null), app.getString(R.string.external_sdcard_loc_name));
        assertTrue(content.mkdirs() && new File(content, "course.db").createNewFile());
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.PRIMIUM.toString(), app);
        assertEquals("not on PRIMIUM", View.GONE, open().findViewById(R.id.browse_sdcard_main_container).getVisibility());
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.MTCLASSROOM.toString(), app);
        SynchronizeActivity sync = open();
        assertEquals(View.VISIBLE, sync.findViewById(R.id.browse_sdcard_main_container).getVisibility());
        sync.findViewById(R.id.updatesdcardContainer).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(sync).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        tap(files, content.getName() + "/");
        tap(files, "course.db");
        shadowOf(sync).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(content.getAbsolutePath() + File.separator + app.getString(R.string.root_folder_name),
                SharedPrefs.getString2("pref_key_sdcard_location", "", app));
        assertEquals("Your SD card path has been successfully updated.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the picker's row of this name. */
    private static void tap(ListView files, String name) {
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The badge counts exactly the rows the screen offers; 🔒 the rows a PRIMIUM plan hides are not counted. */
    @Test
    public void pendingCountMatchesTheOfferedRowsAndLeavesOutThoseAPlanHides() throws Exception {
        for (String kind : new String[]{"content_structure_download", "test_download", "lecture_schedule_download",
                "test_activation_download", "chapter_activation_download", "activity_upload", "test_score_upload", "lecture_upload"}) {
            SharedPrefs.putInt2(key("pref_key_" + kind + "_diff"), 2, app);
        }
        assertEquals(offeredRows(open()), AppUtils.getPendingSyncCount(app));

        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.PRIMIUM.toString(), app);
        SynchronizeActivity primium = open();
        assertFalse(primium.findViewById(R.id.LectureContainer).isShown());
        assertFalse(primium.findViewById(R.id.NewTestContainer).isShown());
        int offered = offeredRows(primium);
        assertEquals(offered, AppUtils.getPendingSyncCount(app));
        assertTrue(offered < 8);
    }

    /** Download rows offered are shown and enabled; upload rows are shown with their upload icon visible. */
    private int offeredRows(SynchronizeActivity sync) {
        int count = 0;
        for (int id : new int[]{R.id.PathContainer, R.id.NewTestContainer, R.id.LectureContainer, R.id.ActivateTestContainer, R.id.ChapterLockingContainer}) {
            View row = sync.findViewById(id);
            count += row.isShown() && row.isEnabled() ? 1 : 0;
        }
        int[][] uploads = {{R.id.ActivityContainer, R.id.txtActUpload}, {R.id.ChapterTestContainer, R.id.txtChapTestUpload},
                {R.id.sendLectureContainer, R.id.iconsendLecture}};
        for (int[] row : uploads) {
            count += sync.findViewById(row[0]).isShown() && sync.findViewById(row[1]).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }
}
