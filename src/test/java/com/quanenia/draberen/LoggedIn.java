package com.quanenia.draberen;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.draberen.donbosco.TestSupport;

import org.robolectric.Robolectric;

import java.io.File;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sample student signed in as the launcher signs in: its own login chain (user info → batches
 * → products → course DB download → dashboard configuration) run against the backend, up to the
 * LandingPage it starts.
 */
final class LoggedIn {

    private LoggedIn() {
    }

    /** Starts the backend (returns its work copy) and leaves the launcher's intent for LandingPage in {@code landing[0]}. */
    static File logIn(Intent[] landing) throws Exception {
        File backend = TestSupport.startBackend(false);
        landing[0] = TestSupport.signIn();
        return backend;
    }

    /** LandingPage as the launcher starts it, its subjects loaded and laid out. */
    static LandingPage open(Intent intent) throws InterruptedException {
        LandingPage landing = Robolectric.buildActivity(LandingPage.class, intent).setup().get();
        RecyclerView subjects = landing.findViewById(R.id.recycler_subjects);
        TestSupport.waitFor("the subjects", () -> subjects.getAdapter() != null);
        // The whole window is laid out again, so the subjects sit where they show (below the hub's buttons).
        View root = landing.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return landing;
    }

    /** Opens the drawer and taps its profile header where the user's name shows; returns the intent it starts. */
    static Intent profileHeader(LandingPage landing) {
        ((DrawerLayout) landing.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        TestSupport.tap(landing.findViewById(R.id.tvusername));
        return shadowOf(landing).getNextStartedActivity();
    }

    /** Taps the drawer row with this title and returns the intent it starts. */
    static Intent drawerRow(LandingPage landing, String title) {
        ListView drawer = landing.findViewById(R.id.drawerlistview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            rows.append(drawer.getAdapter().getItem(i)).append('|');
            if (title.equals(drawer.getAdapter().getItem(i).toString())) {
                drawer.performItemClick(null, i, i);
                return shadowOf(landing).getNextStartedActivity();
            }
        }
        assertTrue(title + " not in the drawer: " + rows, false);
        return null;
    }
}
