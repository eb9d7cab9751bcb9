package com.quanenia.draberen.learning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import lorritra.videoview.VideoViewActivity;
import lorritra.lorritra.SharedPrefs;
import java.time.Duration;
import com.quanenia.draberen.R;
import com.quanenia.draberen.LandingPage;
import com.quanenia.draberen.CourseStructureFragmentContainer;
import android.widget.TextView;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;

import com.draberen.donbosco.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.draberen.intentservices.MTDataDownlaodService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lorritra.lorritra.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sample student signed in through the launcher's own login chain against the backend, whose
 * schedule holds, besides its lecture of 2024-07-01, one lecture of the same lesson plan running now.
 */
public final class Student {

    static final String NOW_LECTURE = "LEC02";
    static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Student() {
    }

    /** Starts the backend (returns its work copy) and leaves the launcher's intent for LandingPage in {@code landing[0]}. */
    public static File logIn(Intent[] landing) throws Exception {
        File backend = TestSupport.startBackend(false);
        File schedule = new File(backend, "schedule.json");
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(schedule.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray lectures = data.getAsJsonArray("lectures");
        JsonObject now = lectures.get(0).getAsJsonObject().deepCopy();
        now.addProperty("LectureDetailsCode", NOW_LECTURE);
        // Started half an hour ago, but not before today's midnight: the schedule is read by the start's date.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        now.addProperty("StartDateTime", STAMP.format(new Date(Math.max(System.currentTimeMillis() - 30 * 60000, midnight.getTimeInMillis()))));
        now.addProperty("EndDateTime", STAMP.format(new Date(System.currentTimeMillis() + 30 * 60000)));
        lectures.add(now);
        Files.write(schedule.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));

        landing[0] = TestSupport.signIn();
        return backend;
    }

    /** Taps the landing page's subject at this place (0 Physics, 1 Chemistry) and returns the screen it starts. */
    public static Intent openSubject(Intent landing, int index) throws InterruptedException {
        LandingPage page = Robolectric.buildActivity(LandingPage.class, landing).setup().get();
        RecyclerView subjects = page.findViewById(R.id.recycler_subjects);
        TestSupport.waitFor("the subjects", () -> subjects.getAdapter() != null);
        subjects.scrollToPosition(index);
        subjects.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        subjects.layout(0, 0, 2000, 400);
        subjects.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.container).performClick();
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

    /** Phone: the tree's module tapped; its lesson screen, once the module's video is loaded. */
    public static ActivityCourseStructureMobile openLesson(CourseStructureFragmentContainer tree, String chapter, String module) throws InterruptedException {
        assertNotNull(awaitTagged(tree, "chapter_" + chapter));
        awaitTagged(tree, "module_" + module).performClick();
        assertEquals(module, SharedPrefs.getString2("pref_key_selected_module_code", "", RuntimeEnvironment.getApplication()));
        Intent lesson = shadowOf(tree).getNextStartedActivity();
        assertEquals(ActivityCourseStructureMobile.class.getName(), lesson.getComponent().getClassName());
        ActivityCourseStructureMobile video = Robolectric.buildActivity(ActivityCourseStructureMobile.class, lesson).setup().get();
        TextView title = video.findViewById(R.id.txtTitle);
        TestSupport.waitFor("the module's video", () -> "Learn".equals(title.getText().toString()));
        return video;
    }

    /** Plays the lesson and taps its full-screen button until the player starts; the player's intent. */
    public static Intent playerIntent(ActivityCourseStructureMobile lesson) throws InterruptedException {
        lesson.findViewById(R.id.play_container).performClick();
        Intent[] started = new Intent[1];
        TestSupport.waitFor("the player", () -> {
            if (started[0] == null) {
                lesson.findViewById(R.id.vcv_img_fullscreen).performClick();
                started[0] = startedForResult(lesson, VideoViewActivity.class);
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The lecture schedule as the app's download service fetches and stores it. */
    static void downloadSchedule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String product = AppUtils.getProductCode(context);
        MTDataDownlaodService.downloadLectureSchedule(context, AppUtils.getUserCode(context), product, product);
        Robolectric.buildIntentService(MTDataDownlaodService.class, nextService(MTDataDownlaodService.class)).create().handleIntent();
        TestSupport.waitFor("the lectures in the course database", () -> !DatabaseController.getInstance(context)
                .getSecureDatabase(AppUtils.getDatabaseName(context), false).getLectureSchedulesForDate(today(), 3).isEmpty());
    }

    public static Intent nextService(Class<?> type) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
        return next;
    }

    /** The activity of this class that the screen started for a result, or null (the started list is the app's, oldest first). */
    public static Intent startedForResult(Activity screen, Class<?> type) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        return null;
    }

    /** The last activity of this class that the app started, or null (the started list is the app's, oldest first). */
    static Intent started(Activity screen, Class<?> type) {
        Intent next;
        Intent found = null;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** Waits, pumping the main looper, until the screen has started an activity of this class for a result; returns its intent. */
    public static Intent awaitStartedForResult(Activity screen, Class<?> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        TestSupport.waitFor(type.getSimpleName(), () -> started[0] != null || (started[0] = startedForResult(screen, type)) != null);
        return started[0];
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
