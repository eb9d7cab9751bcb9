package com.quanenia.roboassessment.dynamicTest;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.draberen.donbosco.TestSupport;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.SignedIn;
import com.quanenia.roboassessment.test.TestWelcomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import lorritra.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests of a dynamic-test product: subject tabs, filters, expiry and attempt limits. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTestListTest {

    private static final List<String> PHYSICS = Arrays.asList("Light - timed test", "Optics - OMR paper", "Light - last year's test", "Light - one attempt");

    private DynamicTestListActivity list;

    @Before
    public void openPhysicsSeries() throws Exception {
        Dyn.logIn();
        list = Dyn.openList("DT01", "JEE_Physics_Series");
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private void awaitRows(List<String> names) throws InterruptedException {
        TestSupport.waitFor("rows " + names, () -> Dyn.rows(list) != null && names.equals(Dyn.rowTexts(Dyn.rows(list), R.id.txtTestName)));
    }

    // the tiles from the backend become one tab per subject, each listing its tests.
    @Test
    public void subjectTabsListTheAssignedTests() throws Exception {
        TabLayout tabs = list.findViewById(R.id.tabs_subjects_dynamic_test);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Physics", tabs.getTabAt(0).getText().toString());
        assertEquals("Chemistry", tabs.getTabAt(1).getText().toString());
        awaitRows(PHYSICS);
        for (String heading : new String[]{"Questions", "Marks", "Attempts"}) {
            assertNotNull(heading, TestSupport.shownText(list.getWindow().getDecorView(), heading));
        }
        // Phone row: the test's name sits in one line with its play glyph, left of it (it was stacked above it).
        assertNameLeftOfPlayInItsLine((ViewGroup) Dyn.row(Dyn.rows(list), 0), R.id.txtTestName, R.id.txtPlay);
    }

    /** Attempted and unattempted are told apart, though one token's name holds the other's. */
    @Test
    public void filterKeepsAttemptedAndUnattemptedApart() throws Exception {
        awaitRows(PHYSICS);
        filter(R.id.chkUnAttempted);
        awaitRows(Arrays.asList("Light - one attempt"));
        filter(R.id.chkUnAttempted, R.id.chkAttempted);
        awaitRows(PHYSICS.subList(0, 3));
    }

    // a custom duration keeps the tests assigned from its first to its last day, both included.
    @Test
    public void customDurationKeepsTheTestsAssignedInIt() throws Exception {
        awaitRows(PHYSICS);
        Dialog dialog = openFilters();
        dialog.findViewById(R.id.rdCustom).performClick();
        pickDate(dialog, R.id.etxt_fromdate, 2024, 0, 1);
        pickDate(dialog, R.id.etxt_todate, 2024, 5, 1);
        dialog.findViewById(R.id.performanceBtnShow).performClick();
        awaitRows(Arrays.asList("Light - timed test", "Optics - OMR paper", "Light - one attempt"));
    }

    private static void pickDate(Dialog filter, int field, int year, int month, int day) {
        filter.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the row menu's report opens the report of an attempted test; a test not yet attempted has none.
    @Test
    public void reportFromTheRowMenu() throws Exception {
        awaitRows(PHYSICS);
        menu(0, "Report");
        assertEquals("You have not attempted this test yet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        menu(3, "Report");
        Intent report = SignedIn.next(list, DynamicReportActivity.class);
        assertEquals(5004, report.getIntExtra("onlineAssignmentId", 0));
        assertEquals("1", report.getStringExtra("no_of_attempts"));
    }

    // Tablet: a diagnostic test's download opens the server's file; its detail, not yet allowed, shows the server's word.
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void diagnosticDownloadOnTablet() throws Exception {
        DynamicTestListActivity biology = Dyn.openList("DT02", "NEET_Biology_Series");
        TestSupport.waitFor("the diagnostic test", () -> Dyn.rows(biology) != null && Dyn.rows(biology).getAdapter().getItemCount() == 1);
        View row = Dyn.row(Dyn.rows(biology), 0);
        // Large-tablet row: the test's name sits in one line with its play glyph, left of it (it was stacked above it).
        assertNameLeftOfPlayInItsLine((ViewGroup) row, R.id.tv_test_name, R.id.tv_start_test);
        row.findViewById(R.id.tv_detail).performClick();
        assertEquals("The detailed diagnostic is not ready yet.", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.tv_download).performClick();
        URL file = new URL(SignedIn.next(biology, WebViewActivity.class).getStringExtra("url"));
        try (InputStream in = file.openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Cell biology: 1 of 2 questions right."));
        }
    }

    /** The row's name view and play glyph share a line, the name left of the glyph. */
    private static void assertNameLeftOfPlayInItsLine(ViewGroup row, int nameId, int playId) {
        Rect name = new Rect(), play = new Rect();
        row.findViewById(nameId).getDrawingRect(name);
        row.findViewById(playId).getDrawingRect(play);
        row.offsetDescendantRectToMyCoords(row.findViewById(nameId), name);
        row.offsetDescendantRectToMyCoords(row.findViewById(playId), play);
        assertTrue(name + " " + play, name.right <= play.left && name.top < play.bottom && play.top < name.bottom);
    }

    /** Taps the filter button shown over the list, as a user does, and returns the filter dialog it opens. */
    private Dialog openFilters() {
        Dyn.layout(list);
        TestSupport.tap(list.findViewById(R.id.dynamic_filter_fab));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the filters are open", dialog != null && dialog.isShowing() && dialog.findViewById(R.id.performanceBtnShow) != null);
        return dialog;
    }

    private void menu(int position, String item) {
        Dyn.row(Dyn.rows(list), position).findViewById(R.id.txt_menuIcon).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (item.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
    }

    private void filter(int... toggled) {
        Dialog dialog = openFilters();
        for (int id : toggled) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.performanceBtnShow).performClick();
    }

    // 🔒 An expired assignment and a used-up attempt limit refuse to start; an open one starts.
    @Test
    public void expiredAndUsedUpTestsRefuseToStart() throws Exception {
        awaitRows(PHYSICS);
        Dyn.play(list, 2);
        assertEquals("This test ended on 2023-12-31 23:59.", ShadowToast.getTextOfLatestToast());
        Dyn.play(list, 3);
        assertEquals("You have used all attempts of this test.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        Dyn.play(list, 0);
        Intent welcome = SignedIn.next(list, TestWelcomeScreen.class);
        assertEquals(5001, welcome.getIntExtra("onlineStudentAssignmentID", 0));
    }
}
