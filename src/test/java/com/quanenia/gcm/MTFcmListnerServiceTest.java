package com.quanenia.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draberen.donbosco.LaunchActivity;
import com.draberen.donbosco.TestSupport;
import com.google.firebase.messaging.RemoteMessage;
import com.quanenia.draberen.RoboLauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import lorritra.lorritra.MTVideoPlayer;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages handed to the messaging service as FCM delivers them. */
@RunWith(RobolectricTestRunner.class)
public class MTFcmListnerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** Signs the sample student in through the launcher's own chain, up to the LandingPage it starts. */
    private File logIn() throws Exception {
        File backend = TestSupport.startBackend(false);
        TestSupport.signIn();
        return backend;
    }

    private static RemoteMessage push(String notification) {
        return new RemoteMessage(Collections.singletonMap("data", "{\"data\":" + notification + "}"));
    }

    /** Feature 10: the content-structure delta is fetched and saved, the student notified and the server acked. */
    @Test
    public void contentStructureMessageSavesTheDeltaNotifiesAndAcks() throws Exception {
        File backend = logIn();
        SharedPrefs.putString2("U1001_P1001_content_structure", "2024-01-01 00:00:00", app);
        MTFcmListnerService service = Robolectric.setupService(MTFcmListnerService.class);
        service.onMessageReceived(push("{\"NotificationId\":\"N-10\",\"Type\":\"App\",\"Feature\":10,"
                + "\"UserCode\":\"U1001\",\"ProductCode\":\"P1001\",\"BatchCode\":\"B01\"}"));

        File uploads = new File(backend, "uploads.json");
        TestSupport.waitFor("the ack", () -> uploads.isFile() && text(uploads).contains("N-10"));
        assertEquals("2024-06-01 09:00:00", SharedPrefs.getString2("U1001_P1001_content_structure", "", app));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Content Structure Updated.",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }

    /** Feature 8: the lecture-schedule delta for the student's batch is fetched and saved, then notified and acked. */
    @Test
    public void lectureScheduleMessageSavesTheScheduleNotifiesAndAcks() throws Exception {
        File backend = logIn();
        Robolectric.setupService(MTFcmListnerService.class).onMessageReceived(push("{\"NotificationId\":\"N-8\",\"Type\":\"App\",\"Feature\":8,"
                + "\"UserCode\":\"U1001\",\"ProductCode\":\"P1001\",\"BatchCode\":\"B01\"}"));

        File uploads = new File(backend, "uploads.json");
        TestSupport.waitFor("the ack", () -> uploads.isFile() && text(uploads).contains("N-8"));
        assertEquals("2024-06-20 09:00:00", SharedPrefs.getString2("U1001_P1001_lecture_schedule", "", app));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Lecture Scheduled Updated.",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }

    /**
     * The other delta families: for the student and product, test activation (9), new tests with
     * their questions (11), chapter activation (18) and a paper correction (13, nothing fetched);
     * for the student alone, batches (12), profile (14), products (15) and DB version (19). Each is
     * fetched and saved, then acked.
     */
    @Test
    public void eachDeltaFamilyIsFetchedSavedAndAcked() throws Exception {
        File backend = logIn();
        String[] dated = {"U1001_P1001_test_activation", "U1001_P1001_test", "U1001_P1001_pref_last_chapter_activation_date",
                "U1001_batch_date", "pref_key_check_date_for_service_call"};
        for (String key : dated) {
            SharedPrefs.putString2(key, "", app);
        }
        SharedPrefs.putInt2("U1001_user_institution_id", 0, app);
        String both = "\"UserCode\":\"U1001\",\"ProductCode\":\"P1001\",\"BatchCode\":\"B01\"";
        String[][] families = {{"9", both}, {"11", both}, {"18", both}, {"13", both + ",\"SubPaperCorSummaryId\":\"SP-1\""},
                {"12", "\"UserCode\":\"U1001\""}, {"14", "\"UserCode\":\"U1001\""}, {"15", "\"UserCode\":\"U1001\""}, {"19", "\"UserCode\":\"U1001\""}};
        File uploads = new File(backend, "uploads.json");
        for (String[] family : families) {
            Robolectric.setupService(MTFcmListnerService.class).onMessageReceived(push("{\"NotificationId\":\"N-" + family[0]
                    + "\",\"Type\":\"App\",\"Feature\":" + family[0] + "," + family[1] + "}"));
            TestSupport.waitFor("the ack of " + family[0], () -> uploads.isFile() && text(uploads).contains("\"N-" + family[0] + "\""));
            if (family[0].equals("18")) {
                // CH01 comes locked (Status 1) and CH02 open, as the course tree shows them.
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                String shown = shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString();
                assertTrue(shown, shown.matches("(?s).*Chapter Deactivated: [^\\n]*/Light\\n.*Chapter Activated: [^\\n]*/Acids and Bases\\n.*"));
            }
        }
        assertEquals("2024-06-20 09:00:00", SharedPrefs.getString2("U1001_P1001_test_activation", "", app));
        assertEquals("2024-06-01 09:00:00", SharedPrefs.getString2("U1001_P1001_test", "", app));
        assertEquals("2024-06-20 09:00:00", SharedPrefs.getString2("U1001_P1001_pref_last_chapter_activation_date", "", app));
        assertFalse(SharedPrefs.getString2("U1001_batch_date", "", app).isEmpty());
        assertEquals(1, SharedPrefs.getInt2("U1001_user_institution_id", 0, app));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), SharedPrefs.getString2("pref_key_check_date_for_service_call", "", app));
    }

    /** Feature 16 🔒: a forced logout for the student flags the user logged out and restarts the app at its launcher. */
    @Test
    public void logoutMessageFlagsTheUserLoggedOutAndRestartsTheApp() throws Exception {
        logIn();
        SharedPrefs.putBoolean2("pref_key_user_logout", false, app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the sign-in started
        }
        Robolectric.setupService(MTFcmListnerService.class).onMessageReceived(push("{\"NotificationId\":\"N-16\",\"Type\":\"App\",\"Feature\":16,\"UserCode\":\"U1001\"}"));

        assertTrue(SharedPrefs.getBoolean2("pref_key_user_logout", false, app));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("isLogOut", false));
    }

    /** A marketing message shows its title and text; a tap opens the launcher, which acts on the message's data (feature 1 plays its URL). */
    @Test
    public void marketingMessageTapOpensTheLauncherWithItsData() throws Exception {
        logIn();
        String video = "http://127.0.0.1:18089/files/videos/intro.mp4";
        Robolectric.setupService(MTFcmListnerService.class).onMessageReceived(push("{\"NotificationId\":\"N-M\",\"Type\":\"Market\",\"Feature\":1,"
                + "\"Title\":\"New batch\",\"Message\":\"Watch the intro\",\"URL\":\"" + video + "\"}"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New batch", shadowOf(shown).getContentTitle().toString());
        assertEquals("Watch the intro", shadowOf(shown).getContentText().toString());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        RoboLauncherActivity launcher = Robolectric.buildActivity(RoboLauncherActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        Intent player = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MTVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(video, player.getStringExtra("videopath"));
    }

    private static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
