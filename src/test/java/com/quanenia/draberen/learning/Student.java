package com.quanenia.draberen.learning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
import java.util.Date;

import lorritra.lorritra.AppUtils;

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
        now.addProperty("StartDateTime", STAMP.format(new Date(System.currentTimeMillis() - 30 * 60000)));
        now.addProperty("EndDateTime", STAMP.format(new Date(System.currentTimeMillis() + 30 * 60000)));
        lectures.add(now);
        Files.write(schedule.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));

        landing[0] = TestSupport.signIn();
        return backend;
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
    static Intent awaitStartedForResult(Activity screen, Class<?> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        TestSupport.waitFor(type.getSimpleName(), () -> started[0] != null || (started[0] = startedForResult(screen, type)) != null);
        return started[0];
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
