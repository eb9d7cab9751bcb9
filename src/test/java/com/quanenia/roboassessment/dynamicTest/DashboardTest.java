package com.quanenia.roboassessment.dynamicTest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.dynamicTest.profile.UserInfoActivity;
import com.quanenia.roboassessment.test.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import lorritra.WebViewActivity;

import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dynamic-test dashboard: series from the backend, sample test, drawer. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private File backend;

    @Before
    public void signIn() throws Exception {
        backend = Dyn.logIn();
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private DashboardActivity open() throws InterruptedException {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TabLayout tabs = dashboard.findViewById(R.id.tablayout_stream);
        TestSupport.waitFor("the series tabs", () -> {
            Dyn.layout(dashboard);
            return tabs.getTabCount() == 2 && Dyn.shownList(dashboard.getWindow().getDecorView(), R.id.recyclerView) != null;
        });
        return dashboard;
    }

    // the user's products in the strip, the series on offer in tabs; a free sample test is assigned and its list opened.
    @Test
    public void seriesFromTheBackendAndAFreeSampleTest() throws Exception {
        DashboardActivity dashboard = open();
        assertEquals("DYNAMICTEST", SharedPrefs.getString2("pref_key_test_type", "", dashboard));
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.recyclerView_product)).getAdapter().getItemCount());
        assertEquals("Renew", ((android.widget.TextView) Dyn.row(dashboard.findViewById(R.id.recyclerView_product), 0).findViewById(R.id.btnUserProf_renew)).getText().toString());
        TabLayout tabs = dashboard.findViewById(R.id.tablayout_stream);
        assertEquals("JEE Test Series", tabs.getTabAt(0).getText().toString());
        RecyclerView series = Dyn.shownList(dashboard.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(Arrays.asList("JEE Physics Series", "JEE Chemistry Series"), Dyn.rowTexts(series, R.id.txtSeriesName));

        Dyn.row(series, 1).findViewById(R.id.txtSampleTest).performClick();
        Intent list = SignedIn.next(dashboard, DynamicTestListActivity.class);
        assertEquals("DT03", list.getStringExtra("productCode"));
        assertTrue(Dyn.text(new File(backend, "uploads.json")).contains("\"DT03\""));
        DynamicTestListActivity tests = Dyn.openList("DT03", "JEE_Chemistry_Series");
        TestSupport.waitFor("the sample test in the list",
                () -> Dyn.rows(tests) != null && Arrays.asList("Sample test").equals(Dyn.rowTexts(Dyn.rows(tests), R.id.txtTestName)));
    }

    // The header's back glyph, white on the header's colour, is tapped where it shows and closes the dashboard.
    @Test
    public void headerBackGlyphClosesTheDashboard() throws Exception {
        DashboardActivity dashboard = open();
        TestSupport.tap(dashboard.findViewById(R.id.backbutton));
        assertTrue(dashboard.isFinishing());
    }

    // a series' sample report opens the backend's sample report page.
    @Test
    public void sampleReportPage() throws Exception {
        DashboardActivity dashboard = open();
        Dyn.row(Dyn.shownList(dashboard.getWindow().getDecorView(), R.id.recyclerView), 0).findViewById(R.id.txtSampleReport).performClick();
        Intent page = SignedIn.next(dashboard, WebViewActivity.class);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        URL url = new URL(shadowOf((WebView) web.findViewById(R.id.mainwebview)).getLastLoadedUrl());
        try (InputStream in = url.openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Marks 28 of 40"));
        }
    }

    // the drawer's logout, once confirmed, restarts the app at its launcher as logged out.
    @Test
    public void drawerLogout() throws Exception {
        DashboardActivity dashboard = open();
        dashboard.findViewById(R.id.btn_log_out).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.draberen.donbosco.LaunchActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogOut", false));
        assertTrue(dashboard.isFinishing());
        assertTrue(SharedPrefs.getBoolean2("pref_key_user_logout", false, RuntimeEnvironment.getApplication()));
    }

    // the drawer's user box opens the profile screen it names, which shows the user.
    @Test
    public void drawerProfile() throws Exception {
        DashboardActivity dashboard = open();
        dashboard.findViewById(R.id.bottomBarSidePanelUserInfo).performClick();
        Intent profile = SignedIn.next(dashboard, UserInfoActivity.class);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        assertEquals("Asha Rao", ((android.widget.TextView) screen.findViewById(R.id.txtUserName)).getText().toString());
    }
}
