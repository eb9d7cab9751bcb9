package com.quanenia.draberen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quanenia.draberen.circularslider.LinkSlideShowDialog;
import com.quanenia.draberen.circularslider.NotificationDialog;
import com.quanenia.draberen.learning.ActivityCourseStructureMobile;
import com.quanenia.draberen.learning.MyScheduleMobileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The feature slides (acknowledgements to the backend, the call) and the pushed notification dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class LandingDialogsTest {

    private final Intent[] landing = new Intent[1];
    private File backend;

    @Before
    public void logIn() throws Exception {
        backend = LoggedIn.logIn(landing);
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** Waits until the backend holds exactly these feature acknowledgements, in order. */
    private void awaitAcks(String expected) throws InterruptedException {
        File uploads = new File(backend, "uploads.json");
        TestSupport.waitFor("the acknowledgements " + expected, () -> {
            StringBuilder acks = new StringBuilder();
            if (uploads.exists() && new JsonParser().parse(LauncherFlowTest.text(uploads)).getAsJsonObject().has("featureAcks")) {
                for (JsonElement ack : new JsonParser().parse(LauncherFlowTest.text(uploads)).getAsJsonObject().getAsJsonArray("featureAcks")) {
                    acks.append(acks.length() == 0 ? "" : ",").append(ack.getAsJsonObject().get("Feature").getAsString());
                }
            }
            return expected.equals(acks.toString());
        });
    }

    /** 🔒 A premium student's Class tab offers the time-table slide: "more details" asks for a call back, the call button calls. */
    @Test
    public void premiumClassTabSlidesAskForACallBackAndCall() throws Exception {
        MyScheduleMobileActivity schedule = Robolectric.buildActivity(MyScheduleMobileActivity.class).setup().get();
        schedule.getSupportFragmentManager().findFragmentById(R.id.short_lesson_plan_fragment).getView().findViewById(R.id.lnrTabClass).performClick();
        LinkSlideShowDialog slides = (LinkSlideShowDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, ((ViewPager) slides.findViewById(R.id.viewpager)).getCurrentItem());

        slides.findViewById(R.id.more_Detail_mobile).performClick();
        awaitAcks("CallMe");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TestSupport.tap(slides.findViewById(R.id.txtCallIcon_mobile));
        Intent call = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        awaitAcks("CallMe,Called");
    }

    /** The slides opened at the last page (after the lesson's permission request) ask for "Network"; without CALL_PHONE no call starts. */
    @Test
    public void lastSlideAcksNetworkAndNoCallWithoutPermission() throws Exception {
        ActivityCourseStructureMobile lesson = Robolectric.buildActivity(ActivityCourseStructureMobile.class).setup().get();
        lesson.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        LinkSlideShowDialog slides = (LinkSlideShowDialog) ShadowDialog.getLatestDialog();
        slides.findViewById(R.id.more_Detail_mobile).performClick();
        awaitAcks("Network");
        slides.findViewById(R.id.call_now_mobile).performClick();
        awaitAcks("Network,Called");
        assertNull(shadowOf(lesson).getNextStartedActivity());
    }

    /** A pushed message (feature 7) opens the launcher's notification dialog: its text, no image, OK opens its link. */
    @Test
    public void pushedMessageShowsItsPartsAndOpensItsLink() throws Exception {
        String link = "http://127.0.0.1:18089/about";
        String data = "{\"data\":{\"Feature\":7},\"MessageList\":{\"Message\":[{\"Text\":\"Results are out\",\"Link\":\"" + link + "\"}]}}";
        Intent push = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("robomate").authority("open").appendQueryParameter("data", data).build());
        RoboLauncherActivity launcher = Robolectric.buildActivity(RoboLauncherActivity.class, push).setup().get();

        NotificationDialog note = (NotificationDialog) ShadowDialog.getLatestDialog();
        assertEquals("Results are out", ((TextView) note.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, note.findViewById(R.id.imagelayout).getVisibility());
        note.findViewById(R.id.bottom_button_ok).performClick();
        assertFalse(note.isShowing());
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
    }
}
