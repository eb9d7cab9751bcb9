package com.quanenia.draberen.learning;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.draberen.donbosco.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.draberen.CourseStructureFragmentContainer;
import com.quanenia.draberen.R;
import com.quanenia.draberen.SynchronizeActivity;
import com.quanenia.draberen.learning.fragments.CourseStructureTab;
import com.quanenia.draberen.learning.fragments.RevisionListFragment;
import com.quanenia.draberen.learning.fragments.SavedVideoFragment;
import com.quanenia.draberen.learning.fragments.SubjectwiseStudyNotesFragment;
import com.quanenia.model.DownloadedVideo;
import com.quanenia.model.Lesson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.time.Duration;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.videoview.VideoViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course structure screens, from the landing page's subjects, with the backend's course database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class CourseStructureTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent[] landing = new Intent[1];
    private File backend;

    @Before
    public void logIn() throws Exception {
        backend = Student.logIn(landing);
    }

    @After
    public void stopBackend() {
        AppUtils.hideProgress();
        TestSupport.stopBackend();
    }

    /** Taps the landing page's first subject (Physics) and returns the screen it starts. */
    private Intent openFirstSubject() throws InterruptedException {
        return openSubject(0);
    }

    private Intent openSubject(int index) throws InterruptedException {
        return Student.openSubject(landing[0], index);
    }

    /** Phone: landing → Physics → its course tree → the first module's lesson screen. */
    private CourseStructureFragmentContainer openTree() throws InterruptedException {
        return openTree(0);
    }

    private CourseStructureFragmentContainer openTree(int subject) throws InterruptedException {
        Intent intent = openSubject(subject);
        assertEquals(CourseStructureFragmentContainer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CourseStructureFragmentContainer.class, intent).setup().get();
    }

    private ActivityCourseStructureMobile openLesson(CourseStructureFragmentContainer tree) throws InterruptedException {
        return Student.openLesson(tree, "CH01", "MD01");
    }

    // Phone: subject → its chapters, the first opened down to its modules → a module's lesson → the player
    @Test
    public void phoneModuleOpensItsLessonAndThePlayer() throws Exception {
        Intent player = Student.playerIntent(openLesson(openTree()));
        assertEquals("PC0001", player.getStringExtra("productContentCode"));
        assertEquals("Learn", player.getStringExtra("title"));
        assertTrue(player.getStringExtra("path"), player.getStringExtra("path").startsWith("http://127.0.0.1:18089/"));
    }

    // a lesson added to revision is listed in the tree's Revision mode
    @Test
    public void revisionModeListsALessonAddedToRevision() throws Exception {
        CourseStructureFragmentContainer tree = openTree();
        ActivityCourseStructureMobile video = openLesson(tree);
        video.findViewById(R.id.course_video_fragment).findViewById(R.id.revision_container).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnAddRevision).performClick();
        TestSupport.waitFor("the revision", () -> context.getString(R.string.revision_add_success).equals(ShadowToast.getTextOfLatestToast()));

        tree.findViewById(R.id.revision_container).performClick();
        GridView grid = pageGrid(tree, RevisionListFragment.class, R.id.dynamic_grid_revision, 1);
        assertEquals("Learn", ((Lesson) grid.getAdapter().getItem(0)).getRevisionName());
    }

    /** Taps the lesson's download button and confirms. */
    private static void download(ActivityCourseStructureMobile video) {
        TestSupport.tap(video.findViewById(R.id.course_video_fragment).findViewById(R.id.txtDownload));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    // a lesson downloads where its content may be saved offline (🔒 the server's AllowDownload): master, media manifests and segments land
    // where the app keeps saved videos, and the Saved mode lists it; the server's refusal (the MP4 lesson) saves nothing
    @Test
    public void lessonDownloadsWhereTheServerAllowsAndSavedModeListsIt() throws Exception {
        download(openLesson(openTree()));
        TestSupport.waitFor("the refusal", () -> "This video cannot be saved offline".equals(ShadowToast.getTextOfLatestToast()));
        File root = context.getExternalFilesDir(null);
        assertFalse(new File(root, AppUtils.getProductCode(context) + "/SUB01/PC0001").exists());

        CourseStructureFragmentContainer tree = openTree(1);
        download(Student.openLesson(tree, "CH02", "MD03"));
        TestSupport.waitFor("the download", () -> context.getString(R.string.msg_download_complete).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(root, AppUtils.getProductCode(context) + "/SUB02/PC0002");
        assertTrue(new File(saved, "manifest(format=m3u8-aapl)").isFile());
        for (String variant : new String[]{"v240", "v360", "v480"}) {
            assertTrue(variant, new File(saved, variant + "/index.m3u8").isFile() && new File(saved, variant + "/seg1.ts").length() == 188);
        }
        tree.findViewById(R.id.savedvideo_container).performClick();
        GridView grid = pageGrid(tree, SavedVideoFragment.class, R.id.dynamic_grid_savedvideo, 1);
        assertEquals("PC0002", ((DownloadedVideo) grid.getAdapter().getItem(0)).getProductContentCode());
    }

    // revisions dragged into a new order and confirmed with Done keep that order when the Revision mode is opened again
    @Test
    public void revisionOrderDraggedIsSavedAndShownOnReopening() throws Exception {
        CourseStructureFragmentContainer tree = openTree(1);
        Student.awaitTagged(tree, "chapter_CH02");
        for (String code : new String[]{"PC0002", "PC0006"}) {
            Lesson lesson = new Lesson();
            lesson.setRevisionName(code);
            lesson.setProductContentCode(code);
            lesson.setSubjectCode("SUB02");
            DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).addRevision(lesson, AppUtils.getUserCode(context));
        }
        tree.findViewById(R.id.revision_container).performClick();
        GridView grid = pageGrid(tree, RevisionListFragment.class, R.id.dynamic_grid_revision, 2);
        assertEquals("PC0002", ((Lesson) grid.getAdapter().getItem(0)).getRevisionName());
        View page = (View) grid.getParent();
        page.findViewById(R.id.rearrange_done_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        touch(grid, MotionEvent.ACTION_DOWN, first);
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);
        page.findViewById(R.id.rearrange_done_container).performClick();
        assertEquals(context.getString(R.string.msg_rearrange_success), ShadowToast.getTextOfLatestToast());
        assertFalse("Done ends the edit mode", ((lorritra.dynamicGrid.DynamicGridView) grid).isEditMode());

        CourseStructureFragmentContainer reopened = openTree(1);
        reopened.findViewById(R.id.revision_container).performClick();
        grid = pageGrid(reopened, RevisionListFragment.class, R.id.dynamic_grid_revision, 2);
        assertEquals("PC0006", ((Lesson) grid.getAdapter().getItem(0)).getRevisionName());
        assertEquals("PC0002", ((Lesson) grid.getAdapter().getItem(1)).getRevisionName());
    }

    private static void touch(View grid, int action, View at) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The grid of the container's current page once that page is of this type and lists this many items. */
    public static GridView pageGrid(CourseStructureFragmentContainer tree, Class<?> type, int gridId, int count) throws InterruptedException {
        ViewPager pages = tree.findViewById(R.id.viewpager_performance);
        GridView[] grid = new GridView[1];
        TestSupport.waitFor(count + " items in the page's grid", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Fragment page = pages.getAdapter() == null ? null : ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
            grid[0] = type.isInstance(page) && page.getView() != null ? page.getView().findViewById(gridId) : null;
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == count;
        });
        return grid[0];
    }

    // a saved video is listed in Saved mode, plays from the device within the 🔒 offline-play limit only, and is removed once the server confirms
    @Test
    public void savedModePlaysWithinTheOfflineLimitAndRemovesAVideo() throws Exception {
        CourseStructureFragmentContainer tree = openTree();
        // what the lesson's download leaves when it is verified: status 2 and the stream's manifest on the device
        DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).updateOfflineStatus("PC0001", 2);
        File saved = new File(context.getExternalFilesDir(null), AppUtils.getProductCode(context) + "/SUB01/PC0001");
        assertTrue(saved.mkdirs() && new File(saved, "manifest(format=m3u8-aapl)").createNewFile());
        SharedPrefs.putInt2("pref_config_saved_video_total_count", 1, context);

        tree.findViewById(R.id.savedvideo_container).performClick();
        GridView grid = pageGrid(tree, SavedVideoFragment.class, R.id.dynamic_grid_savedvideo, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(0);
        TestSupport.tap(cell.findViewById(R.id.item_title));
        assertTrue(Student.startedForResult(tree, VideoViewActivity.class).getStringExtra("path").startsWith(saved.getPath()));
        TestSupport.tap(cell.findViewById(R.id.item_title));
        assertEquals(context.getString(R.string.saved_video_offline_view_limit_reached), ShadowToast.getTextOfLatestToast());
        assertNull(Student.startedForResult(tree, VideoViewActivity.class));

        cell.findViewById(R.id.txt_revision_menu).performClick();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.remove_text).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pageGrid(tree, SavedVideoFragment.class, R.id.dynamic_grid_savedvideo, 0);
        assertFalse(saved.exists());
    }

    // the sync badge: the server's sync config shows the course changed since it was fetched; the badge counts it and opens the sync screen
    @Test
    public void syncBadgeCountsWhatTheServerChangedAndOpensSync() throws Exception {
        String user = AppUtils.getUserCode(context);
        String product = AppUtils.getProductCode(context);
        SharedPrefs.putString2(String.format("%1$s_%2$s_content_structure", user, product), "2024-01-01 00:00:00", context);
        String diff = String.format("%1$s_%2$s_pref_key_content_structure_download_diff", user, product);
        SharedPrefs.putInt2(diff, 0, context);

        CourseStructureFragmentContainer tree = openTree();
        TextView badge = tree.findViewById(R.id.txt_sync_count);
        TestSupport.waitFor("the badge", () -> SharedPrefs.getInt2(diff, 0, context) == 1 && badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(AppUtils.getPendingSyncCount(context)), badge.getText().toString());

        tree.findViewById(R.id.sync_container).performClick();
        Student.awaitStartedForResult(tree, SynchronizeActivity.class);
    }

    // Large tablet: a study note opens through the vault, which holds no licence: the screen's own refusal shows, no viewer opens
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void studyNoteRefusedByTheVaultShowsTheScreensMessage() throws Exception {
        File sdCard = context.getExternalFilesDir("sd");
        SharedPrefs.putString2("pref_key_sdcard_location", sdCard.getPath(), context);
        RoboCurriculumActivity screen = Robolectric.buildActivity(RoboCurriculumActivity.class, openFirstSubject()).setup().get();
        screen.findViewById(R.id.lnrTabNotes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView notes = screen.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView().findViewById(R.id.recyclerView_StudyNotes);
        notes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1000, 1000);
        View note = notes.getChildAt(0).findViewById(R.id.study_notes_container);

        note.performClick();
        assertEquals(context.getString(R.string.al_no_pdf_exists), ShadowToast.getTextOfLatestToast());
        File pdf = new File(sdCard, AppUtils.getProductCode(context) + "/notes/light.pdf");
        assertTrue(pdf.getParentFile().mkdirs() && pdf.createNewFile());
        note.performClick();
        TestSupport.waitFor("the refusal", () -> context.getString(R.string.al_unable_to_open_pdf).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("another tap may try again", SharedPrefs.getBoolean2("bookOpen", true, context));
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            assertFalse(MuPDFActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    // Large tablet: the module opens beside the tree; the Notes, Revision and Saved modes fill their panes
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void largeTabletOpensTheLessonBesideTheTreeAndSwitchesModes() throws Exception {
        Intent intent = openFirstSubject();
        assertEquals(RoboCurriculumActivity.class.getName(), intent.getComponent().getClassName());
        RoboCurriculumActivity screen = Robolectric.buildActivity(RoboCurriculumActivity.class, intent).setup().get();
        TestSupport.tap(Student.awaitTagged(screen, "module_MD01").findViewById(R.id.txtItem));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment2) instanceof CourseStructureTab);

        screen.findViewById(R.id.lnrTabNotes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment2) instanceof SubjectwiseStudyNotesFragment);
        TestSupport.tap(screen.findViewById(R.id.txtRevision));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.revision_fragment) instanceof RevisionListFragment);
        TestSupport.tap(screen.findViewById(R.id.txtDownloads));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.saved_video_fragment) instanceof SavedVideoFragment);

        RecyclerView subjects = screen.findViewById(R.id.recyclerView_subject_tab);
        TestSupport.tap(subjects.getChildAt(1).findViewById(R.id.btnCourse));
        assertEquals("Chemistry", SharedPrefs.getString2("pref_key_course_structure_subject_display_name", "", context));
    }

    // 🔒 a trial user with no free views left gets the subscription popup instead of the lesson
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void trialWithoutViewsLeftIsOfferedASubscription() throws Exception {
        SharedPrefs.putString2("validityfilter", "v", context);
        RoboCurriculumActivity screen = Robolectric.buildActivity(RoboCurriculumActivity.class, openFirstSubject()).setup().get();
        Student.awaitTagged(screen, "module_MD01").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View subscribe = ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_subscribe);
        assertFalse(screen.getSupportFragmentManager().findFragmentById(R.id.fragment2) instanceof CourseStructureTab);
        // the shown Subscribe switches to the course screen
        TestSupport.tap(subscribe);
        assertNotNull(Student.started(screen, RoboCourseActivity.class));
    }

    /** Plays the lesson and taps the player's full-screen button; returns the player's intent. */
    private static Intent fullscreen(FragmentActivity screen, View lesson) throws InterruptedException {
        lesson.findViewById(R.id.play_container).performClick();
        Intent[] started = new Intent[1];
        TestSupport.waitFor("the player", () -> {
            if (started[0] == null) {
                lesson.findViewById(R.id.vcv_img_fullscreen).performClick();
                started[0] = Student.startedForResult(screen, VideoViewActivity.class);
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** What the player returns when its video ended at current of total ms (VideoViewActivity.onVideoEnded). */
    private static Intent ended(Intent player, long current, long total) {
        Intent result = new Intent();
        result.putExtra("resumePosition", 0L);
        result.putExtra("url", player.getStringExtra("path"));
        result.putExtra("currentStatus", current);
        result.putExtra("totalDuration", total);
        result.putExtra("videospeed", player.getStringExtra("videospeed"));
        result.putExtra("isOnline", true);
        result.putParcelableArrayListExtra("vnotedata", new ArrayList<>());
        return result;
    }

    // Large tablet: a video the player returns partly watched is not marked completed; one played to its
    // end counts a view, is marked completed and its module turns viewed in the tree
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void videoPlayedToItsEndIsMarkedCompletedAndAPartlyWatchedOneIsNot() throws Exception {
        RoboCurriculumActivity screen = Robolectric.buildActivity(RoboCurriculumActivity.class, openFirstSubject()).setup().get();
        Student.awaitTagged(screen, "module_MD01").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View lesson = screen.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView();
        TextView title = lesson.findViewById(R.id.txtTitle);
        TestSupport.waitFor("the module's video", () -> "Learn".equals(title.getText().toString()));
        TextView views = lesson.findViewById(R.id.txtView);

        Intent player = fullscreen(screen, lesson);
        shadowOf(screen).receiveResult(player, Activity.RESULT_OK, ended(player, 60000, 600000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(SharedPrefs.getBoolean2("pref_key_video_completed", false, context));
        assertEquals(context.getString(R.string.video_view_count_label, "0"), views.getText().toString());
        assertNotNull(Student.awaitTagged(screen, "indicator_MD01"));

        player = fullscreen(screen, lesson);
        shadowOf(screen).receiveResult(player, Activity.RESULT_OK, ended(player, 590000, 600000));
        assertTrue(SharedPrefs.getBoolean2("pref_key_video_completed", false, context));
        assertEquals(context.getString(R.string.video_view_count_label, "1"), views.getText().toString());
        assertNotNull(Student.awaitTagged(screen, "viewed_MD01"));
    }

    // a rating tapped in the lesson's rating popup is stored, sent to the server and shown; the lesson opened again shows it
    @Test
    public void lessonRatingIsStoredSentAndShownAgain() throws Exception {
        View lesson = openLesson(openTree()).findViewById(R.id.course_video_fragment);
        TestSupport.tap(lesson.findViewById(R.id.txtSampleRate));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtIconGood));
        File uploads = new File(backend, "uploads.json");
        TestSupport.waitFor("the server's rating", () -> uploads.isFile() && text(uploads).contains("ratings"));
        JsonElement sent = new JsonParser().parse(text(uploads)).getAsJsonObject().getAsJsonArray("ratings").get(0);
        assertEquals("PC0001", ((JsonObject) sent).get("ProductContentCode").getAsString());
        assertEquals("3", ((JsonObject) sent).get("Rating").getAsString());
        TestSupport.waitFor("the server's overall rating stored", () -> "3.0".equals(DatabaseController.getInstance(context)
                .getSecureDatabase(AppUtils.getDatabaseName(context), false).getContentItems("MD01", "01", AppUtils.getUserCode(context)).get(0).getOverallRating()));

        View again = openLesson(openTree()).findViewById(R.id.course_video_fragment);
        assertEquals("3", again.findViewById(R.id.txtMyRating).getTag().toString());
        assertEquals("3.0", ((TextView) again.findViewById(R.id.txtOverallRating)).getText().toString());
    }

    // 🔒 after the sync screen (as opened from the landing page) saved the server's chapter activations, a chapter
    // they lock (CH01) loads none of its modules, tapped or not; an unlocked one (CH02) opens
    @Test
    public void chapterLockedByTheServerDoesNotOpenAndAnUnlockedOneDoes() throws Exception {
        SynchronizeActivity sync = Robolectric.buildActivity(SynchronizeActivity.class).setup().get();
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        sync.findViewById(R.id.ChapterLockingContainer).performClick();
        String saved = String.format("%1$s_%2$s_pref_last_chapter_activation_date", AppUtils.getUserCode(context), AppUtils.getProductCode(context));
        TestSupport.waitFor("the chapter activations", () -> !SharedPrefs.getString2(saved, "", context).isEmpty());

        CourseStructureFragmentContainer tree = openTree();
        View chapter = (View) Student.awaitTagged(tree, "icon_lock").getParent();
        chapter.findViewById(R.id.linear_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("lock_Light", SharedPrefs.getString2("pref_key_selected_module_code", "", context));
        assertNull(tree.getWindow().getDecorView().findViewWithTag("module_MD01"));

        assertNotNull(Student.awaitTagged(openTree(1), "module_MD03"));
    }

    // the course screen opens with its help overlay; "Don't show again" and Next go on to the next step and
    // keep the overlay from opening with the screen again
    @Test
    public void helpOverlayTurnedOffIsNotShownAgain() throws Exception {
        openTree();
        Dialog help = latestHelp();
        assertEquals(context.getString(R.string.sync), first(help.getWindow().getDecorView(), TextView.class).getText().toString());
        tap(help, "Don't show again");
        tap(help, "Next");
        Dialog next = latestHelp();
        assertEquals(context.getString(R.string.subjects), first(next.getWindow().getDecorView(), TextView.class).getText().toString());

        openTree();
        assertEquals(next, latestHelp());
    }

    private static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static void tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The last help overlay shown (the dialog holding a "Don't show again" box). */
    private static Dialog latestHelp() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (first(dialog.getWindow().getDecorView(), CheckBox.class) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
