package com.quanenia.draberen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.draberen.common.ColorItem;
import com.quanenia.draberen.learning.RoboCourseActivity;
import com.quanenia.mtbookshelf.ui.RoboCourseActivity2;
import com.quanenia.roboassessment.dynamicTest.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import lorritra.WebViewActivity;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landing hub after the launcher's own login of the sample student (product P1001). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class LandingPageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent[] landingIntent = new Intent[1];
    private File backend;

    @Before
    public void logIn() throws Exception {
        backend = LoggedIn.logIn(landingIntent);
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private LandingPage open() throws InterruptedException {
        return LoggedIn.open(landingIntent[0]);
    }

    private String drawerTitles(LandingPage landing) {
        ListAdapter rows = ((ListView) landing.findViewById(R.id.drawerlistview)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            titles.append(rows.getItem(i)).append('|');
        }
        return titles.toString();
    }

    /** The product's subjects from the downloaded course DB; a tap opens its course structure with its colour. */
    @Test
    public void subjectOpensItsCourseStructure() throws Exception {
        LandingPage landing = open();
        RecyclerView subjects = landing.findViewById(R.id.recycler_subjects);
        assertTrue(subjects.getAdapter().getItemCount() > 0);
        View first = subjects.getChildAt(0);
        String shown = ((TextView) first.findViewById(R.id.txtSubject)).getText().toString();
        assertFalse(shown.isEmpty());

        TestSupport.tap(first.findViewById(R.id.txtSubject));
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(CourseStructureFragmentContainer.class.getName(), next.getComponent().getClassName());
        assertNotNull(((ColorItem) next.getSerializableExtra("sample")).getColor());
        assertFalse(SharedPrefs.getString2("pref_key_course_structure_subject_code", "", context).isEmpty());
    }

    /** Each drawer row opens its screen (a classroom product, with Testomania as the sample user's product enables it: both rows are shown). */
    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "3", context);
        LandingPage landing = open();
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put(context.getString(R.string.title_section_sync), SynchronizeActivity.class.getName());
        screens.put(context.getString(R.string.title_section_course), RoboCourseActivity.class.getName());
        screens.put(context.getString(R.string.title_section_content_setting), AdminSettingActivity.class.getName());
        screens.put(context.getString(R.string.title_section_messages), "com.quanenia.messages.MessageListActivity");
        screens.put(context.getString(R.string.title_section_testomania), DashboardActivity.class.getName());
        screens.put(context.getString(R.string.title_section_about), WebViewActivity.class.getName());
        for (Map.Entry<String, String> row : screens.entrySet()) {
            Intent next = LoggedIn.drawerRow(landing, row.getKey());
            assertEquals(row.getKey(), row.getValue(), next.getComponent().getClassName());
            if (row.getValue().equals(AdminSettingActivity.class.getName())) {
                assertEquals("LandingPage", next.getStringExtra("ActivityName"));
            }
        }
    }

    /** About opens the about page in the web screen, under a header with its title. */
    @Test
    public void aboutLoadsItsPageUnderAHeader() throws Exception {
        String about = context.getString(R.string.title_section_about);
        Intent intent = LoggedIn.drawerRow(open(), about);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.url_about), shadowOf((WebView) page.findViewById(R.id.mainwebview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnrWebBack).getVisibility());
        assertEquals(about, ((TextView) page.findViewById(R.id.webTitle)).getText().toString());
    }

    /** 🔒 A premium product hides the content-setting row (licence and DRM screen). */
    @Test
    public void premiumProductHasNoContentSettingRow() throws Exception {
        assertEquals("1", AppUtils.getSubscriptionType(context));
        LandingPage landing = open();
        String titles = drawerTitles(landing);
        assertTrue(titles, titles.contains(context.getString(R.string.title_section_sync)));
        assertFalse(titles, titles.contains(context.getString(R.string.title_section_content_setting)));
    }

    /** The product's books flag (on for P1001) shows the e-books button, which opens the bookshelf. */
    @Test
    public void ebooksButtonOpensTheBookshelf() throws Exception {
        assertTrue(SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_config_book_show", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), false, context));
        LandingPage landing = open();
        View ebooks = landing.findViewById(R.id.btn_ebooks);
        assertEquals(View.VISIBLE, ebooks.getVisibility());
        ebooks.performClick();
        assertEquals(RoboCourseActivity2.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logout, once confirmed, ends the server session, clears the user and restarts the app at its launcher with isLogOut. */
    @Test
    public void logoutReturnsToTheLauncher() throws Exception {
        LandingPage landing = open();
        String token = SharedPrefs.getString2("pref_key_user_token", "", context);
        File sessions = new File(backend, "sessions.json");
        assertTrue(new String(Files.readAllBytes(sessions.toPath()), StandardCharsets.UTF_8).contains(token));
        TextView logout = landing.findViewById(R.id.btn_log_out);
        assertEquals(context.getString(R.string.alert_logout_title), logout.getText().toString());
        logout.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals("com.draberen.donbosco.LaunchActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogOut", false));
        assertTrue(landing.isFinishing());
        assertTrue(SharedPrefs.getBoolean2("pref_key_user_logout", false, context));
        assertEquals("", AppUtils.getUserCode(context));
        TestSupport.waitFor("the server to end the session", () -> {
            try {
                return !new String(Files.readAllBytes(sessions.toPath()), StandardCharsets.UTF_8).contains(token);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The Share row offers the app's share text through a chooser titled with the row. */
    @Test
    public void shareRowOffersTheShareTextThroughAChooser() throws Exception {
        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_config_is_share_show", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), true, context);
        Intent chooser = LoggedIn.drawerRow(open(), context.getString(R.string.title_section_share));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.title_section_share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(String.format(context.getString(R.string.msg_app_share), ""), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** For a UAT user the drawer shows the course database version the login stored from the backend. */
    @Test
    public void drawerShowsTheDatabaseVersionToAUatUser() throws Exception {
        assertFalse(drawerTitles(open()).contains("Database version"));
        SharedPrefs.putBoolean2("pref_uservo_isuat", true, context);
        assertTrue(drawerTitles(open()).contains("|" + String.format(context.getString(R.string.dbVersion), "1") + "|"));
    }
}
