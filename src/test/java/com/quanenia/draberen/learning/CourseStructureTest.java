package com.quanenia.draberen.learning;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.draberen.CourseStructureFragmentContainer;
import com.quanenia.draberen.LandingPage;
import com.quanenia.draberen.R;
import com.quanenia.draberen.learning.fragments.CourseStructureTab;
import com.quanenia.draberen.learning.fragments.RevisionListFragment;
import com.quanenia.draberen.learning.fragments.SavedVideoFragment;
import com.quanenia.draberen.learning.fragments.SubjectwiseStudyNotesFragment;
import com.quanenia.model.Lesson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.videoview.VideoViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the course structure screens, from the landing page's subjects, with the backend's course database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class CourseStructureTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent[] landing = new Intent[1];

    @Before
    public void logIn() throws Exception {
        Student.logIn(landing);
    }

    @After
    public void stopBackend() {
        AppUtils.hideProgress();
        TestSupport.stopBackend();
    }

    /** Taps the landing page's first subject (Physics) and returns the screen it starts. */
    private Intent openFirstSubject() throws InterruptedException {
        LandingPage page = Robolectric.buildActivity(LandingPage.class, landing[0]).setup().get();
        RecyclerView subjects = page.findViewById(R.id.recycler_subjects);
        TestSupport.waitFor("the subjects", () -> subjects.getAdapter() != null);
        subjects.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        subjects.layout(0, 0, 2000, 400);
        subjects.getChildAt(0).findViewById(R.id.container).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    /** Waits for the view tagged with this tag (the course tree tags its rows "chapter_…", "module_…"). */
    static View awaitTagged(FragmentActivity screen, String tag) throws InterruptedException {
        View[] found = new View[1];
        TestSupport.waitFor("a row tagged " + tag, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            return (found[0] = screen.getWindow().getDecorView().findViewWithTag(tag)) != null;
        });
        return found[0];
    }

    /** Phone: landing → Physics → its course tree → the first module's lesson screen. */
    private CourseStructureFragmentContainer openTree() throws InterruptedException {
        Intent intent = openFirstSubject();
        assertEquals(CourseStructureFragmentContainer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CourseStructureFragmentContainer.class, intent).setup().get();
    }

    private ActivityCourseStructureMobile openLesson(CourseStructureFragmentContainer tree) throws InterruptedException {
        assertNotNull(awaitTagged(tree, "chapter_CH01"));
        awaitTagged(tree, "module_MD01").performClick();
        assertEquals("MD01", SharedPrefs.getString2("pref_key_selected_module_code", "", context));
        Intent lesson = shadowOf(tree).getNextStartedActivity();
        assertEquals(ActivityCourseStructureMobile.class.getName(), lesson.getComponent().getClassName());
        ActivityCourseStructureMobile video = Robolectric.buildActivity(ActivityCourseStructureMobile.class, lesson).setup().get();
        TextView title = video.findViewById(R.id.txtTitle);
        TestSupport.waitFor("the module's video", () -> "Learn".equals(title.getText().toString()));
        return video;
    }

    // Jobs 2 and 3 (phone): subject → its chapters, the first opened down to its modules → a module's lesson → the player
    @Test
    public void phoneModuleOpensItsLessonAndThePlayer() throws Exception {
        ActivityCourseStructureMobile video = openLesson(openTree());
        video.findViewById(R.id.play_container).performClick();
        Intent[] started = new Intent[1];
        TestSupport.waitFor("the player", () -> {
            if (started[0] == null) {
                video.findViewById(R.id.vcv_img_fullscreen).performClick();
                started[0] = Student.startedForResult(video, VideoViewActivity.class);
            }
            return started[0] != null;
        });
        Intent player = started[0];
        assertEquals("PC0001", player.getStringExtra("productContentCode"));
        assertEquals("Learn", player.getStringExtra("title"));
        assertTrue(player.getStringExtra("path"), player.getStringExtra("path").startsWith("http://127.0.0.1:18089/"));
    }

    // Job 5: a lesson added to revision is listed in the tree's Revision mode; Saved lists no video yet
    @Test
    public void revisionModeListsALessonAddedToRevision() throws Exception {
        CourseStructureFragmentContainer tree = openTree();
        ActivityCourseStructureMobile video = openLesson(tree);
        video.findViewById(R.id.course_video_fragment).findViewById(R.id.revision_container).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnAddRevision).performClick();
        TestSupport.waitFor("the revision", () -> context.getString(R.string.revision_add_success).equals(ShadowToast.getTextOfLatestToast()));

        tree.findViewById(R.id.revision_container).performClick();
        ViewPager pages = tree.findViewById(R.id.viewpager_performance);
        GridView[] grid = new GridView[1];
        TestSupport.waitFor("the revision in the list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Fragment page = pages.getAdapter() == null ? null : ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
            grid[0] = page instanceof RevisionListFragment && page.getView() != null ? page.getView().findViewById(R.id.dynamic_grid_revision) : null;
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 1;
        });
        assertEquals("Learn", ((Lesson) grid[0].getAdapter().getItem(0)).getRevisionName());
    }

    // Job 1 (large tablet): the module opens beside the tree; the Notes, Revision and Saved modes fill their panes
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void largeTabletOpensTheLessonBesideTheTreeAndSwitchesModes() throws Exception {
        Intent intent = openFirstSubject();
        assertEquals(RoboCurriculumActivity.class.getName(), intent.getComponent().getClassName());
        RoboCurriculumActivity screen = Robolectric.buildActivity(RoboCurriculumActivity.class, intent).setup().get();
        awaitTagged(screen, "module_MD01").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment2) instanceof CourseStructureTab);

        screen.findViewById(R.id.lnrTabNotes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment2) instanceof SubjectwiseStudyNotesFragment);
        screen.findViewById(R.id.lnrTabRevision).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.revision_fragment) instanceof RevisionListFragment);
        screen.findViewById(R.id.lnrTabDownloads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.saved_video_fragment) instanceof SavedVideoFragment);
    }

    // 🔒 Job 1: a trial user with no free views left gets the subscription popup instead of the lesson
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void trialWithoutViewsLeftIsOfferedASubscription() throws Exception {
        SharedPrefs.putString2("validityfilter", "v", context);
        RoboCurriculumActivity screen = Robolectric.buildActivity(RoboCurriculumActivity.class, openFirstSubject()).setup().get();
        awaitTagged(screen, "module_MD01").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_subscribe));
        assertFalse(screen.getSupportFragmentManager().findFragmentById(R.id.fragment2) instanceof CourseStructureTab);
    }
}
