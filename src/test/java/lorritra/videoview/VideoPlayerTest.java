package lorritra.videoview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.api.DataStore;
import com.quanenia.data.AppResources;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.database2.ContentDatabase;
import com.quanenia.draberen.CourseStructureFragmentContainer;
import com.quanenia.draberen.R;
import com.quanenia.draberen.RoboLauncherActivity;
import com.quanenia.draberen.learning.ActivityCourseStructureMobile;
import com.quanenia.draberen.learning.CourseStructureTest;
import com.quanenia.draberen.learning.Student;
import com.quanenia.draberen.learning.fragments.RevisionListFragment;
import com.quanenia.draberen.learning.fragments.SavedVideoFragment;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.model.Lesson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.MTVideoPlayer;
import lorritra.lorritra.VideoPlayerLayout;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lesson player (VideoViewActivity with RoboExoPlayerView) and the push-message player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class VideoPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent[] landing = new Intent[1];
    private File backend;

    @Before
    public void logIn() throws Exception {
        backend = Student.logIn(landing);
        // The lesson's video as the backend serves it, ten minutes long
        File video = new File(backend, "files/content/PC0001.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "ftyp-mp42 lesson video".getBytes(StandardCharsets.UTF_8));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url(), new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        // its picture (the shadow's getFrameAtTime() reads the frame kept at 1 µs)
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(url(), new HashMap<String, String>()), 1,
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
    }

    @After
    public void stopBackend() {
        AppUtils.hideProgress();
        TestSupport.stopBackend();
    }

    private static String url() {
        return "http://127.0.0.1:18089/files/content/PC0001.mp4";
    }

    /** The intent the phone lesson screen (landing → Physics → MD01) starts the player with from its full-screen button. */
    private Intent lessonIntent() throws InterruptedException {
        CourseStructureFragmentContainer tree = Robolectric.buildActivity(CourseStructureFragmentContainer.class,
                Student.openSubject(landing[0], 0)).setup().get();
        return Student.playerIntent(Student.openLesson(tree, "CH01", "MD01"));
    }

    private static RoboExoPlayerView ready(VideoViewActivity screen) throws InterruptedException {
        RoboExoPlayerView view = screen.findViewById(R.id.videoviewsoln);
        TestSupport.waitFor("the video ready", () -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == ExoPlayer.STATE_READY);
        return view;
    }

    private DataStore store() {
        return DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false);
    }

    private long savedPosition() {
        ContentDatabase db = (ContentDatabase) store();
        try (Cursor row = db.openDatabase(2).rawQuery("SELECT ProductContentVidPlayResumePos FROM ContentStructure WHERE ProductContentCode = ?", new String[]{"PC0001"})) {
            assertTrue(row.moveToFirst());
            return Long.parseLong(row.getString(0));
        } finally {
            db.closeDatabase();
        }
    }

    // the lesson's video plays, pauses, seeks and changes speed; the watermark names the user;
    // a pause stores the position and the full-screen button hands the state back to the lesson
    @Test
    public void lessonVideoPlaysSeeksChangesSpeedAndReturnsItsState() throws Exception {
        Intent intent = lessonIntent();
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        VideoViewActivity screen = controller.get();
        RoboExoPlayerView view = ready(screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals("student1", view.watermarkView.getText().toString());
        assertEquals(600000, view.getPlayer().getDuration());

        if (!view.getPlayer().getPlayWhenReady()) {
            view.playContainer.performClick();
        }
        assertTrue(view.getPlayer().getPlayWhenReady());
        view.playContainer.performClick();
        assertFalse(view.getPlayer().getPlayWhenReady());
        assertEquals(context.getString(R.string.play), ((TextView) view.findViewById(R.id.vnotes_play_text)).getText().toString());
        // Paused, the controller's seek bar is shown; the user drags it to one minute
        SeekBar bar = findSeekBar(view);
        assertEquals(600000, bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(60000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        view.mediumSpeedText.performClick();
        assertEquals("1.25", view.getSelectedVideoSpeed());
        view.playContainer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        view.playContainer.performClick();
        assertEquals(65000, view.getPlayer().getCurrentPosition());

        // Back is not enabled from the lesson; pausing the screen stores the position
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        controller.pause();
        assertEquals(65000, savedPosition());
        controller.resume();
        ready(screen);

        view.fullscreenIcon.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(65000, result.getLongExtra("resumePosition", -1));
        assertEquals(url(), result.getStringExtra("url"));
        assertEquals("1.25", result.getStringExtra("videospeed"));
        assertTrue(result.getBooleanExtra("isOnline", false));
    }

    // a lesson streamed as HLS (Chemistry's indicators lesson) shows its playlist's 20 s, seeks to
    // a chosen second and hands that position back from full screen; a v-note sent from there carries
    // that position and the duration, with the codes the player hands the upload
    @Test
    public void hlsLessonShowsItsPlaylistDurationSeeksAndSendsAVNoteThere() throws Exception {
        CourseStructureFragmentContainer tree = Robolectric.buildActivity(CourseStructureFragmentContainer.class,
                Student.openSubject(landing[0], 1)).setup().get();
        ActivityCourseStructureMobile lesson = Student.openLesson(tree, "CH02", "MD03");
        VideoViewActivity screen = seekPlaylistTo5s(Student.playerIntent(lesson));
        saveVNote(screen.findViewById(R.id.videoviewsoln), "Litmus turns red", false);
        Robolectric.buildIntentService(MTDataSyncService.class, Student.nextService(MTDataSyncService.class)).create().handleIntent();
        String user = AppUtils.getUserCode(context);
        TestSupport.waitFor("the note marked synced", () -> store().getUnsyncedVNotes("PC0002", user).isEmpty());
        JsonObject sent = new JsonParser().parse(new String(Files.readAllBytes(new File(backend, "uploads.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("vnotes").get(0).getAsJsonObject();
        assertEquals("Litmus turns red", sent.get("mNoteText").getAsString());
        assertEquals(0.25, sent.get("mPosition").getAsDouble(), 1e-9);
        assertEquals(20000, sent.get("mTotalDuration").getAsDouble(), 1e-9);
        assertEquals(user, sent.get("UserCode").getAsString());
        assertEquals(user, sent.get("UserId").getAsString());
        assertFullScreenReturns5s(screen, lesson);
    }

    // the same lesson played from the tree's Revision mode (added from its lesson screen) and,
    // once downloaded, from Saved mode off the device: each shows the playlist's duration and seeks
    @Test
    public void revisionAndSavedVideoPlayTheirPlaylistsAndSeek() throws Exception {
        CourseStructureFragmentContainer tree = Robolectric.buildActivity(CourseStructureFragmentContainer.class,
                Student.openSubject(landing[0], 1)).setup().get();
        ActivityCourseStructureMobile lesson = Student.openLesson(tree, "CH02", "MD03");
        lesson.findViewById(R.id.course_video_fragment).findViewById(R.id.revision_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddRevision).performClick();
        TestSupport.waitFor("the revision", () -> context.getString(R.string.revision_add_success).equals(ShadowToast.getTextOfLatestToast()));
        lesson.findViewById(R.id.course_video_fragment).findViewById(R.id.downloadContainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the download", () -> context.getString(R.string.msg_download_complete).equals(ShadowToast.getTextOfLatestToast()));

        // the saved copy is read from the device's storage, as the launcher's start asked to
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int[][] modes = {{R.id.revision_container, R.id.dynamic_grid_revision}, {R.id.savedvideo_container, R.id.dynamic_grid_savedvideo}};
        Class<?>[] pages = {RevisionListFragment.class, SavedVideoFragment.class};
        for (int i = 0; i < modes.length; i++) {
            tree.findViewById(modes[i][0]).performClick();
            GridView grid = CourseStructureTest.pageGrid(tree, pages[i], modes[i][1], 1);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.revision_card).performClick();
            assertFullScreenReturns5s(seekPlaylistTo5s(Student.awaitStartedForResult(tree, VideoViewActivity.class)), null);
        }
    }

    /** Opens the player on the 20 s playlist, checks its duration on the player and the seek bar, and drags the bar to 5 s. */
    private static VideoViewActivity seekPlaylistTo5s(Intent intent) throws InterruptedException {
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        RoboExoPlayerView view = ready(screen);
        assertEquals(20000, view.getPlayer().getDuration());
        if (view.getPlayer().getPlayWhenReady()) {
            view.playContainer.performClick();
        }
        SeekBar bar = findSeekBar(view);
        assertEquals(20000, bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(5000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(5000, view.getPlayer().getCurrentPosition());
        return screen;
    }

    /** Back from full screen at 5 s; a lesson screen given gets the result, and its inline player resumes there showing 00:05 of 00:20. */
    private static void assertFullScreenReturns5s(VideoViewActivity screen, ActivityCourseStructureMobile lesson) throws InterruptedException {
        ((RoboExoPlayerView) screen.findViewById(R.id.videoviewsoln)).fullscreenIcon.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(5000, shadowOf(screen).getResultIntent().getLongExtra("resumePosition", -1));
        if (lesson != null) {
            shadowOf(lesson).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            RoboExoPlayerView inline = lesson.findViewById(R.id.player_view);
            TestSupport.waitFor("the lesson's player ready", () -> inline.getPlayer().getPlaybackState() == ExoPlayer.STATE_READY);
            assertEquals(5000, inline.getPlayer().getCurrentPosition());
            // the controller's time labels either side of its seek bar
            SeekBar bar = findSeekBar(inline);
            ViewGroup times = (ViewGroup) bar.getParent();
            assertTrue(bar.isShown());
            assertEquals("00:05", ((TextView) times.getChildAt(times.indexOfChild(bar) - 1)).getText().toString());
            assertEquals("00:20", ((TextView) times.getChildAt(times.indexOfChild(bar) + 1)).getText().toString());
        }
    }

    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // the callers' isLocked holds the player in landscape on a tablet; unlocked, turning the
    // tablet to portrait ends the player and hands back where it was
    @Test
    public void lockedPlayerHoldsLandscapeOnATabletAndUnlockedOneEndsInPortrait() throws Exception {
        Intent intent = lessonIntent();
        assertTrue(intent.getBooleanExtra("isLocked", false));
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        VideoViewActivity locked = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, locked.getRequestedOrientation());

        intent.removeExtra("isLocked");
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        VideoViewActivity screen = controller.get();
        RoboExoPlayerView view = ready(screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        view.getPlayer().seekTo(30000);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(screen.isFinishing());
        assertEquals(30000, shadowOf(screen).getResultIntent().getLongExtra("resumePosition", -1), 100);
    }

    // 🔒 the user's watermark moves from side to side once per picked delay (a timer that piled
    // up tasks moves it again at once); it stops while the controls are hidden during play and starts
    // afresh, a delay later, when they come back as the video is paused
    @Test
    public void watermarkMovesOncePerDelayAndStopsWhileTheControlsAreHidden() throws Exception {
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, lessonIntent()).setup().get();
        RoboExoPlayerView view = ready(screen);
        // the delays (45 s to 3 min) shortened: the watermark's timer runs on the wall clock
        view.watermarkDurations.clear();
        view.watermarkDurations.addAll(Arrays.asList(500, 700));
        if (!view.getPlayer().getPlayWhenReady()) {
            view.playContainer.performClick();
        }
        // playing, the controls shown hide after their timeout
        view.showController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(findSeekBar(view).isShown());
        assertTrue(watermarkMoves(view, 1500).isEmpty());

        long resumed = System.currentTimeMillis();
        view.playContainer.performClick();
        assertTrue(findSeekBar(view).isShown());
        List<Long> moves = watermarkMoves(view, 3000);
        moves.add(0, resumed);
        assertTrue(moves.size() + " moves", moves.size() >= 3);
        for (int i = 1; i < moves.size(); i++) {
            assertTrue(moves.get(i) - moves.get(i - 1) >= 450);
        }
    }

    /**
     * Watches the watermark for a wall-clock time (its timer runs on the clock); gives the time of
     * each move, which takes it to the other side.
     */
    private static List<Long> watermarkMoves(RoboExoPlayerView view, long millis) throws InterruptedException {
        List<Long> moves = new ArrayList<>();
        int side = ((RelativeLayout.LayoutParams) view.watermarkView.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = ((RelativeLayout.LayoutParams) view.watermarkView.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (now != side) {
                side = now;
                moves.add(System.currentTimeMillis());
                assertEquals(View.GONE, view.watermarkView.getVisibility());
            }
        }
        return moves;
    }

    // 🔒 a test-solution video stops at its end time and gives the caller no result
    @Test
    public void solutionVideoStopsAtItsEndTime() throws Exception {
        Intent intent = lessonIntent().putExtra("endtime", 3000L).putExtra("shouldAutoStart", true).putExtra("resumePosition", 0L);
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        RoboExoPlayerView view = ready(screen);
        assertTrue(view.getPlayer().getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    // 🔒 an offline video is refused by both licence holders: the SDK's own .rp path and the vault's decrypted path
    @Test
    public void offlineVideoShowsTheLicenceRefusal() throws Exception {
        File card = new File(backend, "sdcard");
        SharedPrefs.putString2("pref_key_sdcard_location", card.getPath(), context);
        Intent intent = lessonIntent().putExtra("isOnline", false).putExtra("videoOffOrgPath", "PC0001/PC0001.mp4");

        VideoViewActivity vault = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        TextView message = vault.findViewById(R.id.no_video_avl);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(context.getString(R.string.al_content_expired), message.getText().toString());

        String device = AppUtils.getDeviceId(context);
        File rp = new File(card, AppUtils.getProductCode(context) + "/" + device + "/" + device + ".rp");
        rp.getParentFile().mkdirs();
        assertTrue(rp.createNewFile());
        VideoViewActivity sdk = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        TextView refused = sdk.findViewById(R.id.no_video_avl);
        assertEquals(View.VISIBLE, refused.getVisibility());
        assertTrue(refused.getText().toString(), refused.getText().toString().startsWith("Licence not valid on this device"));
        assertFalse(sdk.isFinishing());
    }

    // a revision is added and removed from the player, and a v-note is added, edited and deleted
    @Test
    public void playerAddsAndRemovesARevisionAndKeepsItsVNotes() throws Exception {
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, lessonIntent()).setup().get();
        RoboExoPlayerView view = ready(screen);
        String user = AppUtils.getUserCode(context);
        String subject = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", context);

        view.revisionContainer.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edtAdd)).setText("Mirror rules");
        add.findViewById(R.id.btnAddRevision).performClick();
        TestSupport.waitFor("the revision", () -> context.getString(R.string.revision_add_success).equals(ShadowToast.getTextOfLatestToast()));
        List<Lesson> revisions = store().getRevisionList(user, subject);
        assertEquals(1, revisions.size());
        assertEquals("Mirror rules", revisions.get(0).getRevisionName());
        File thumbnail = new File(context.getExternalFilesDir(null), "PlThumbnail/PC0001.png");
        assertEquals(thumbnail.getPath(), revisions.get(0).getThumbPath());
        assertTrue(thumbnail.length() > 0);
        assertEquals(context.getString(R.string.remove_revision), view.revisionText.getText().toString());
        view.revisionContainer.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store().getRevisionList(user, subject).isEmpty());
        assertEquals(context.getString(R.string.add_revision), view.revisionText.getText().toString());

        view.getPlayer().seekTo(30000);
        saveVNote(view, "Angle of incidence", false);
        ArrayList<Note> rows = store().getUnsyncedVNotes("PC0001", user);
        assertEquals(1, rows.size());
        assertEquals("Angle of incidence", rows.get(0).getNoteText());
        assertEquals(0.05, rows.get(0).getPosition(), 1e-9);
        Intent upload = Student.nextService(MTDataSyncService.class);
        assertNotNull(upload);
        Robolectric.buildIntentService(MTDataSyncService.class, upload).create().handleIntent();
        TestSupport.waitFor("the note marked synced", () -> store().getUnsyncedVNotes("PC0001", user).isEmpty());

        saveVNote(view, "Angle of reflection", false);
        rows = store().getUnsyncedVNotes("PC0001", user);
        assertEquals("Angle of reflection", rows.get(0).getNoteText());
        assertEquals("upd", rows.get(0).getMode());
        // deleted before the change is sent, the note stays to tell the server
        saveVNote(view, null, true);
        rows = store().getUnsyncedVNotes("PC0001", user);
        assertEquals("del", rows.get(0).getMode());
    }

    // a pushed video plays in a band across the screen and switches to full screen and back
    @Test
    public void pushedVideoPlaysInABandAndSwitchesToFullScreen() throws Exception {
        Intent intent = new Intent(context, MTVideoPlayer.class).putExtra("videopath", url()).putExtra("isOnline", true).putExtra("isPlaying", true);
        MTVideoPlayer screen = Robolectric.buildActivity(MTVideoPlayer.class, intent).setup().get();
        VideoPlayerLayout layout = (VideoPlayerLayout) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        TestSupport.waitFor("the video", () -> url().equals(shadowOf(layout.getVideoPlayer()).getVideoURIString()));
        assertEquals(ShadowVideoView.START, shadowOf(layout.getVideoPlayer()).getCurrentVideoState());
        assertFalse(layout.isFullScreen());
        assertEquals((int) context.getResources().getDimension(R.dimen.link_video_minimize_height), layout.getLayoutParams().height);

        View fullScreen = layout.findViewById(AppResources.id.fullscreen);
        fullScreen.performClick();
        assertTrue(layout.isFullScreen());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
        fullScreen.performClick();
        assertFalse(layout.isFullScreen());
        assertEquals((int) context.getResources().getDimension(R.dimen.link_video_minimize_height), layout.getLayoutParams().height);
    }

    // a pushed content link (feature 6) names a lesson's file; the backend finds the lesson by it and the player opens on its stream
    @Test
    public void contentLinkOpensThePlayerOnTheLessonsFile() throws Exception {
        String data = "{\"data\":{\"Feature\":6,\"URL\":\"PC0002/manifest(format=m3u8-aapl)\"}}";
        Intent link = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("robomate").authority("open").appendQueryParameter("data", data).build());
        RoboLauncherActivity launcher = Robolectric.buildActivity(RoboLauncherActivity.class, link).setup().get();
        Intent[] player = new Intent[1];
        TestSupport.waitFor("the player", () -> {
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null && next.getComponent() != null && MTVideoPlayer.class.getName().equals(next.getComponent().getClassName())) {
                player[0] = next;
            }
            return player[0] != null;
        });
        String stream = "http://127.0.0.1:18089/files/content/PC0002/manifest(format=m3u8-aapl)";
        assertEquals(stream, player[0].getStringExtra("videopath"));
        MTVideoPlayer screen = Robolectric.buildActivity(MTVideoPlayer.class, player[0]).setup().get();
        VideoPlayerLayout layout = (VideoPlayerLayout) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        TestSupport.waitFor("the stream", () -> stream.equals(shadowOf(layout.getVideoPlayer()).getVideoURIString()));
    }

    /** Opens the v-note dialog at the current position and saves the text, or deletes the note, with the button that shows. */
    private static void saveVNote(RoboExoPlayerView view, String text, boolean delete) {
        view.vNoteContainer.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (delete) {
            TestSupport.tap(dialog.findViewById(R.id.vnote_delete));
        } else {
            ((EditText) dialog.findViewById(R.id.vnote_text)).setText(text);
            assertEquals("Save", ((TextView) dialog.findViewById(R.id.vnote_save)).getText().toString());
            TestSupport.tap(dialog.findViewById(R.id.vnote_save));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
