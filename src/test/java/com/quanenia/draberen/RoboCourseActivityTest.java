package com.quanenia.draberen;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.draberen.learning.RoboCourseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static com.quanenia.draberen.LauncherFlowTest.awaitStart;
import static com.quanenia.draberen.LauncherFlowTest.launcher;
import static com.quanenia.draberen.LauncherFlowTest.login;
import static com.quanenia.draberen.LauncherFlowTest.nextScreen;
import static com.quanenia.draberen.LauncherFlowTest.register;
import static com.quanenia.draberen.LauncherFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The course screen: own products, the store's courses per category, free courses, the course database. */
@RunWith(RobolectricTestRunner.class)
public class RoboCourseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** Lays the screen out, so that the pager makes its category pages and the lists their rows. */
    private static void layOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The view under root whose text or hint (the store rows carry the course code there) is this. */
    private static TextView find(View root, String label) {
        if (root instanceof TextView && (label.equals(String.valueOf(((TextView) root).getHint())) || label.contentEquals(((TextView) root).getText()))) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RoboCourseActivity open(Intent intent) throws InterruptedException {
        RoboCourseActivity screen = Robolectric.buildActivity(RoboCourseActivity.class, intent).setup().get();
        layOut(screen);
        return screen;
    }

    /** A new user has no product: login → category list → the course screen, where a free store course is assigned, downloaded and opened. */
    @Test
    public void userWithoutProductGetsAFreeStoreCourseAndOpensIt() throws Exception {
        File work = TestSupport.startBackend(false);
        register("Asha", "asha@example.org", "asha123", "9000000011");
        RoboLauncherActivity launcher = launcher(null);
        login(launcher, "asha@example.org", "asha123");
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class, awaitStart(launcher)).setup().get();
        assertEquals(app.getString(R.string.select_category), ((TextView) categories.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView rows = categories.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        TestSupport.tap(find(rows, "School"));
        RoboCourseActivity screen = open(nextScreen(categories));

        View root = screen.getWindow().getDecorView();
        TestSupport.waitFor("the store's courses of the category", () -> {
            layOut(screen);
            return find(root, "MTH01") != null;
        });
        assertEquals(app.getString(R.string.select_first_course), ((TextView) screen.findViewById(R.id.subtitle)).getText().toString());

        find(root, "SCI10").performClick();
        TestSupport.waitFor("the server's refusal", () -> "This course is not free".equals(ShadowToast.getTextOfLatestToast()));
        find(root, "MTH01").performClick();
        assertEquals(LandingPage.class.getName(), awaitStart(screen).getComponent().getClassName());
        assertTrue(text(new File(work, "users.json")).matches("(?s).*\"ProductCode\": ?\"MTH01\".*"));
        assertTrue(app.getDatabasePath("course_MTH01.db").isFile());
        assertEquals("1", SharedPrefs.getString2("pref_product_dbversion", "", app));

        // signed out and in again: the held course is the stored product, its hub buttons as its configuration gives them
        SharedPrefs.putBoolean2("pref_key_user_logout", true, app);
        TestSupport.resetSingletons();
        RoboLauncherActivity again = launcher(null);
        login(again, "asha@example.org", "asha123");
        LandingPage hub = Robolectric.buildActivity(LandingPage.class, awaitStart(again)).setup().get();
        assertEquals("MTH01", AppUtils.getProductCode(hub));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.btn_ebooks).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.btn_performance).getVisibility());
    }

    /** A user's second product, chosen from the own-products row, gets its database under its own name and opens. */
    @Test
    public void ownProductIsDownloadedUnderItsDatabaseNameAndOpened() throws Exception {
        File data = Files.createTempDirectory("backend-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        File users = new File(data, "users.json");
        String second = ", {\"ProductCode\": \"MTH01\", \"UserProductCode\": \"UP2001\", \"ValidityStartDate\": \"2024-06-01T00:00:00\","
                + " \"ValidityEndDate\": \"2099-12-31T23:59:59\", \"SubscriptionType\": \"1\", \"IsSubScription\": \"false\", \"IsOnline\": \"true\"}";
        Files.write(users.toPath(), text(users).replaceFirst("\"AssignedProductVersionId\": \"1\"\\}", "$0" + second).getBytes(StandardCharsets.UTF_8));
        TestSupport.startBackend(data);
        RoboLauncherActivity launcher = launcher(null);
        login(launcher, "student1", "pass123");
        awaitStart(launcher);
        assertFalse("only the first product's database is fetched at login", app.getDatabasePath("course_MTH01.db").exists());

        RoboCourseActivity screen = open(null);
        RecyclerView products = screen.findViewById(R.id.recyclerView_product);
        TestSupport.waitFor("the own products", () -> {
            products.scrollToPosition(1);
            layOut(screen);
            return find(products, "Maths Starter") != null;
        });
        assertEquals(2, products.getAdapter().getItemCount());
        View row = find(products, "Maths Starter");
        while (row.getParent() != products) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.course_header_container).performClick();
        assertEquals(LandingPage.class.getName(), awaitStart(screen).getComponent().getClassName());
        assertTrue(app.getDatabasePath("course_MTH01.db").isFile());
    }
}
