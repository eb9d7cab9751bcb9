package com.quanenia.draberen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.roboassessment.dynamicTest.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import lorritra.WebViewActivity;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen's JS bridge ("Android"), called as its pages call it (Robolectric's WebView runs no script). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class WebViewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent[] landing = new Intent[1];

    @Before
    public void logIn() throws Exception {
        LoggedIn.logIn(landing);
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private static WebViewActivity.JsBridge bridge(WebViewActivity page) {
        return (WebViewActivity.JsBridge) shadowOf((WebView) page.findViewById(R.id.mainwebview)).getJavascriptInterface("Android");
    }

    /** About (drawer): the backend serves its page; the bridge opens outside links, tracks events, and its back closes the screen. */
    @Test
    public void aboutPageBridgeOpensLinksTracksAndCloses() throws Exception {
        Intent intent = LoggedIn.drawerRow(LoggedIn.open(landing[0]), context.getString(R.string.title_section_about));
        HttpURLConnection served = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getContentType().startsWith("text/html"));
        try (InputStream in = served.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Android.onBackClick()"));
        }

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        bridge(page).openExternalLink("http://127.0.0.1:18089/files/brochure.pdf");
        Intent external = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://127.0.0.1:18089/files/brochure.pdf", external.getDataString());

        bridge(page).sendCleverTapEvent("Store", "Course", "Annual", "Success", "Premium", true, "12", false, true, "Charged");
        assertTrue(ShadowLog.getLogsForTag("AppUtils").stream().anyMatch(log -> log.msg.startsWith("event Charged")
                && log.msg.contains("Payment_Method=card") && log.msg.contains("No_of_months=12") && log.msg.contains("Product_Added_to_cart=true")));

        bridge(page).onBackClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("isFromNotification", true));
        assertTrue(page.isFinishing());
    }

    /** A pushed store link (feature 4): the loader shows until the page reports it loaded; its back sends the launcher to sign in again. */
    @Test
    public void pushedStorePageHidesLoaderAndBackSignsInAgain() throws Exception {
        String data = "{\"data\":{\"Feature\":4,\"URL\":\"store\",\"CourseCode\":\"SCI10\",\"ProductCode\":\"P1001\"}}";
        Intent push = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("robomate").authority("open").appendQueryParameter("data", data).build());
        RoboLauncherActivity launcher = Robolectric.buildActivity(RoboLauncherActivity.class, push).setup().get();
        ShadowActivity.IntentForResult[] store = new ShadowActivity.IntentForResult[1];
        TestSupport.waitFor("the store page", () -> {
            ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
            if (next != null && next.requestCode == 1003) {
                store[0] = next;
            }
            return store[0] != null;
        });
        assertEquals(WebViewActivity.class.getName(), store[0].intent.getComponent().getClassName());
        assertTrue(store[0].intent.getStringExtra("url").contains("courseCode=SCI10&productCode=P1001"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, store[0].intent).setup().get();
        View loader = page.findViewById(R.id.contentProgressbar);
        assertEquals(View.VISIBLE, loader.getVisibility());
        bridge(page).onPageLoadComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loader.getVisibility());

        bridge(page).onBackClick();
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // what the launcher started before: only a LandingPage started after the result counts
        }
        shadowOf(launcher).receiveResult(store[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Intent[] again = new Intent[1];
        TestSupport.waitFor("the launcher to sign in again and start LandingPage", () -> {
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null && next.getComponent() != null && LandingPage.class.getName().equals(next.getComponent().getClassName())) {
                again[0] = next;
            }
            return again[0] != null;
        });
    }

    /** Buy on a test series the user lacks (Testomania, from the drawer): its store page comes from the backend, and paying there answers unpaid. */
    @Test
    public void dynamicTestStorePageAndItsPurchaseAnswersUnpaid() throws Exception {
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "3", context);
        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_testomania_enabled", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), true, context);
        SharedPrefs.putBoolean2("pref_key_is_help_show_dynamic_test", false, context);
        Intent intent = LoggedIn.drawerRow(LoggedIn.open(landing[0]), context.getString(R.string.title_section_testomania));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        RecyclerView[] series = new RecyclerView[1];
        TestSupport.waitFor("the series", () -> {
            View root = dashboard.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 2400);
            series[0] = shownList(root);
            return series[0] != null && series[0].getChildCount() > 1;
        });
        series[0].getChildAt(1).findViewById(com.quanenia.roboassessment.R.id.txtBuySeries).performClick();
        Intent[] store = new Intent[1];
        TestSupport.waitFor("the store page", () -> store[0] != null || (store[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), store[0].getComponent().getClassName());
        String url = store[0].getStringExtra("url");
        assertTrue(url, url.contains("storeId=ST03&productCode=DT03&token="));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, store[0]).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.mainwebview)).getLastLoadedUrl());
        page.onBackPressed();
        assertFalse(page.isFinishing());
        String served = read(new URL(url), 200);
        String buy = served.replaceFirst("(?s).*id=\"buy\" href=\"([^\"]+)\".*", "$1").replace("&amp;", "&");
        assertTrue(read(new URL(new URL(url), buy), 402).contains("nothing was bought"));
    }

    private static String read(URL url, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        assertEquals(status, connection.getResponseCode());
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static RecyclerView shownList(View view) {
        if (view.getId() == com.quanenia.roboassessment.R.id.recyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
