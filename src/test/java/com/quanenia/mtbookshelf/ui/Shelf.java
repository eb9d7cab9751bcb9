package com.quanenia.mtbookshelf.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draberen.donbosco.TestSupport;
import com.quanenia.mtbookshelf.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sample student signed in, then the e-book course picker and the bookshelf it opens, against the backend. */
final class Shelf {

    private Shelf() {
    }

    /** Starts the backend (returns its work copy) and signs student1 in as the launcher does. */
    static File logIn() throws Exception {
        return logIn(new File("stubs/server/data"));
    }

    /** The same, the backend serving this copy of its data. */
    static File logIn(File data) throws Exception {
        File backend = TestSupport.startBackend(data);
        TestSupport.signIn();
        return backend;
    }

    /** A copy of the backend's data with one text replaced in one of its files. */
    static File dataWith(String name, String from, String to) throws java.io.IOException {
        File data = java.nio.file.Files.createTempDirectory("backend-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            java.nio.file.Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        File changed = new File(data, name);
        java.nio.file.Files.write(changed.toPath(), new String(java.nio.file.Files.readAllBytes(changed.toPath()), "UTF-8")
                .replace(from, to).getBytes("UTF-8"));
        return data;
    }

    /**
     * Like TestSupport.waitFor, but lets the main looper's clock run (the screens post delayed
     * work); waits up to 20 s of real time (the sandbox's own clock is the looper's).
     */
    static void waitFor(String what, BooleanSupplier condition) {
        java.time.Instant end = java.time.Instant.now().plusSeconds(20);
        while (!condition.getAsBoolean() && java.time.Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
    }

    /** The next activity the screen started, checked to be of this class. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && next[0] == null) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the service the app asked to start last, as the system would. */
    static <T extends Service> T runService(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("no start of " + type.getSimpleName(), intent != null);
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** The course picker, its own product tapped, the bookshelf it opens with the book list synced from the backend. */
    static BookShelfListActivity open() throws Exception {
        RoboCourseActivity2 picker = Robolectric.buildActivity(RoboCourseActivity2.class).setup().get();
        RecyclerView products = picker.findViewById(R.id.recyclerView_product);
        waitFor("the own products", () -> {
            layOut(picker);
            return products.getChildCount() > 0;
        });
        products.getChildAt(0).findViewById(R.id.course_header_container).performClick();
        Intent intent = started(picker, BookShelfListActivity.class);
        BookShelfListActivity shelf = Robolectric.buildActivity(BookShelfListActivity.class, intent).setup().get();
        runService(com.quanenia.mtbookshelf.service.BookShelfListService.class);
        waitFor("the subject tabs", () -> {
            layOut(shelf);
            return ((android.support.design.widget.TabLayout) shelf.findViewById(R.id.tabs_subjects_ebook)).getTabCount() == 2;
        });
        return shelf;
    }

    /** The book list of the selected subject tab (its page of the pager), once it shows exactly these titles. */
    static RecyclerView books(BookShelfListActivity shelf, String... titles) {
        RecyclerView[] list = new RecyclerView[1];
        String expected = java.util.Arrays.toString(titles);
        android.support.v4.view.ViewPager pager = shelf.findViewById(R.id.viewpager_ebook);
        waitFor("the books " + expected, () -> {
            layOut(shelf);
            View page = pager.getAdapter() == null ? null
                    : ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            list[0] = page == null ? null : (RecyclerView) page.findViewById(R.id.book_shelf_list);
            return list[0] != null && expected.equals(titles(list[0]).toString());
        });
        return list[0];
    }

    private static java.util.List<String> titles(RecyclerView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            titles.add(holder == null ? "?" : ((android.widget.TextView) holder.itemView.findViewById(R.id.book_shelf_title)).getText().toString());
        }
        return titles;
    }

}
