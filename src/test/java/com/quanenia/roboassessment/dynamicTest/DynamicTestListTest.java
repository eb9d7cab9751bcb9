package com.quanenia.roboassessment.dynamicTest;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The tests of a dynamic-test product (issue 11, job 2): subject tabs, filters, expiry and attempt limits. */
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

    // Job 2: the tiles from the backend become one tab per subject, each listing its tests.
    @Test
    public void subjectTabsListTheAssignedTests() throws Exception {
        TabLayout tabs = list.findViewById(R.id.tabs_subjects_dynamic_test);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Physics", tabs.getTabAt(0).getText().toString());
        assertEquals("Chemistry", tabs.getTabAt(1).getText().toString());
        awaitRows(PHYSICS);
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

    private void filter(int... toggled) {
        list.findViewById(R.id.dynamic_filter_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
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
