package com.quanenia.roboassessment.dynamicTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.roboassessment.test.SignedIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lorritra.lorritra.SharedPrefs;

import static org.robolectric.Shadows.shadowOf;

/** The sample student signed in, with the dynamic-test screens' help overlays seen. */
final class Dyn {

    private Dyn() {
    }

    static File logIn() throws Exception {
        File backend = SignedIn.logIn();
        SharedPrefs.putBoolean2("pref_key_is_help_show_dynamic_test", false, RuntimeEnvironment.getApplication());
        SharedPrefs.putBoolean2("pref_key_is_help_show_test", false, RuntimeEnvironment.getApplication());
        SharedPrefs.putBoolean2("pref_key_is_help_show_omr", false, RuntimeEnvironment.getApplication());
        // As the dashboard writes it when it opens.
        SharedPrefs.putString2("pref_key_test_type", "DYNAMICTEST", RuntimeEnvironment.getApplication());
        return backend;
    }

    /** Opens the test list of the product as the dashboard opens it, and waits for its subject tabs. */
    static DynamicTestListActivity openList(String productCode, String seriesName) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicTestListActivity.class)
                .putExtra("productCode", productCode).putExtra("testSeriesName", seriesName).putExtra("type", "P");
        DynamicTestListActivity list = Robolectric.buildActivity(DynamicTestListActivity.class, intent).setup().get();
        TestSupport.waitFor("the subject tabs", () -> {
            layout(list);
            return ((android.support.design.widget.TabLayout) list.findViewById(com.quanenia.roboassessment.R.id.tabs_subjects_dynamic_test)).getTabCount() > 0;
        });
        return list;
    }

    /** Waits for the shown tab's rows and taps the play button of the row at this position. */
    static void play(DynamicTestListActivity list, int position) throws InterruptedException {
        RecyclerView[] rows = new RecyclerView[1];
        TestSupport.waitFor("the tests", () -> {
            rows[0] = rows(list);
            return rows[0] != null && rows[0].getAdapter().getItemCount() > position;
        });
        View row = row(rows[0], position);
        View play = row.findViewById(com.quanenia.roboassessment.R.id.txtPlay);
        (play != null ? play : row.findViewById(com.quanenia.roboassessment.R.id.tv_start_test)).performClick();
    }

    /** The list of the selected subject tab's page, once it has been made. */
    static RecyclerView rows(DynamicTestListActivity list) {
        layout(list);
        android.support.v4.view.ViewPager pager = list.findViewById(com.quanenia.roboassessment.R.id.viewpager_dynamic_test);
        android.support.design.widget.TabLayout tabs = list.findViewById(com.quanenia.roboassessment.R.id.tabs_subjects_dynamic_test);
        View page = ((DynamicTestListActivity.TestPagerAdapter) pager.getAdapter()).getItem(tabs.getSelectedTabPosition()).getView();
        return page == null ? null : (RecyclerView) page.findViewById(com.quanenia.roboassessment.R.id.recyclerView);
    }

    /** Measures and lays the screen out, so that pagers make their pages and lists their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 2400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the rows the list shows, read from the view with this id in each row. */
    static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row at this position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The first shown RecyclerView with this id under the view. */
    static RecyclerView shownList(View view, int id) {
        if (view.getId() == id && view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the sync service the screens started last (the upload of dynamic attempts) and returns the backend's uploads once a submitted attempt is there. */
    static String runSync(File backend) throws Exception {
        Intent sync = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && MTDataSyncService.class.getName().equals(next.getComponent().getClassName())) {
                sync = next;
            }
        }
        Robolectric.buildIntentService(MTDataSyncService.class, sync).create().handleIntent();
        TestSupport.waitFor("the submitted attempt on the backend", () -> {
            try {
                return text(new File(backend, "uploads.json")).contains("\"mIsTestSubmitted\": true");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        return text(new File(backend, "uploads.json"));
    }

    static String text(File file) throws java.io.IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
