package com.quanenia.mtbookshelf.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.quanenia.draberen.LandingPage;
import com.quanenia.draberen.LauncherFlowTest;
import com.quanenia.draberen.RoboLauncherActivity;
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.provider.BookContract;
import com.quanenia.mtbookshelf.repository.BookRepository;
import com.quanenia.mtbookshelf.service.BookShelfListService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import lorritra.WebViewActivity;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-book shelf: course picker → bookshelf tabs and search, the book sync into the provider, the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BookShelfTest {

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** The picker's own product opens the bookshelf: one tab per subject of the course, its books, search within the tab. */
    @Test
    public void coursePickerOpensTheShelfBySubjectWithSearch() throws Exception {
        Shelf.logIn();
        BookShelfListActivity shelf = Shelf.open();
        TabLayout tabs = shelf.findViewById(R.id.tabs_subjects_ebook);
        assertEquals("Physics", tabs.getTabAt(0).getText().toString());
        assertEquals("Chemistry", tabs.getTabAt(1).getText().toString());
        Shelf.books(shelf, "Light", "Sound");
        TextView plan = shelf.findViewById(R.id.tv_book_subscription_days);
        assertTrue(plan.getText() + " stands clear of the course name", plan.getLeft() >= shelf.findViewById(R.id.tvBookCourseName).getRight());

        ((SearchView) shelf.findViewById(R.id.search_view)).setQuery("sou", false);
        Shelf.books(shelf, "Sound");
        ((SearchView) shelf.findViewById(R.id.search_view)).setQuery("", false);
        Shelf.books(shelf, "Light", "Sound");

        tabs.getTabAt(1).select();
        Shelf.books(shelf, "Acids and Bases");
    }

    /** A paid product's shelf: the server's free-course reply doesn't list it, so its validity goes by date and no Subscribe shows. */
    @Test
    public void paidProductShelfGoesByDate() throws Exception {
        Shelf.logIn();
        BookShelfListActivity shelf = Shelf.open();
        Shelf.waitFor("the validity filter", () -> !SharedPrefs.getString2("validityfilter", "", shelf).isEmpty());
        assertEquals("D", SharedPrefs.getString2("validityfilter", "", shelf));
        assertEquals("Premium", ((TextView) shelf.findViewById(R.id.tv_book_subscription_days)).getText().toString());
        assertEquals(View.GONE, shelf.findViewById(R.id.btn_subscribe).getVisibility());
    }

    /** A free product's shelf shows the free videos and tests the server's reply gives it (at a phone's width between the change glyph and Subscribe), keeps them for the lessons and tests, and offers Subscribe. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeProductShelfShowsItsFreeVideosAndTests() throws Exception {
        Shelf.logIn(Shelf.dataWith("course.json", "\"IsFree\": false", "\"IsFree\": true, \"FreeVideo\": 5, \"FreeTest\": 3, \"ValidateOn\": \"V\""));
        BookShelfListActivity shelf = Shelf.open();
        TextView days = shelf.findViewById(R.id.tv_book_subscription_days);
        Shelf.waitFor("the free counts", () -> "5 free videos and 3 free tests left".equals(days.getText().toString()));
        View header = shelf.findViewById(R.id.bcourseheader_container);
        header.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, 411, header.getMeasuredHeight());
        assertTrue("at a phone's width the counts stand between the change glyph and Subscribe",
                days.getLeft() >= shelf.findViewById(R.id.tvCourseChageIcon).getRight() && days.getRight() <= shelf.findViewById(R.id.btn_subscribe).getLeft());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.btn_subscribe).getVisibility());
        assertEquals("Subscribe", ((TextView) shelf.findViewById(R.id.btn_subscribe)).getText().toString());
        assertEquals("V", SharedPrefs.getString2("validityfilter", "", shelf));
        assertEquals(3, SharedPrefs.getInt2(AppUtils.getUserCode(shelf) + "_P1001_key_user_test_count", 0, shelf));
    }

    /** Signed in from the app's start, a free course chosen under the picker's Browse courses: its shelf shows the free videos and tests, and Subscribe opens the e-book store page. */
    @Test
    public void catalogueFreeCourseShelfShowsItsFreeVideosAndTests() throws Exception {
        TestSupport.startBackend(false);
        RoboLauncherActivity launcher = LauncherFlowTest.launcher(null);
        LauncherFlowTest.login(launcher, "student1", "pass123");
        LauncherFlowTest.awaitStart(launcher);
        RoboCourseActivity2 picker = Robolectric.buildActivity(RoboCourseActivity2.class).setup().get();
        View[] course = new View[1];
        Shelf.waitFor("the catalogue's courses", () -> {
            Shelf.layOut(picker);
            return (course[0] = TestSupport.shownText(picker.findViewById(R.id.viewpager_courses), "Maths Starter")) != null;
        });
        TestSupport.tap(course[0]);
        BookShelfListActivity shelf = Robolectric.buildActivity(BookShelfListActivity.class, Shelf.started(picker, BookShelfListActivity.class)).setup().get();
        TextView days = shelf.findViewById(R.id.tv_book_subscription_days);
        Shelf.waitFor("the free counts", () -> "5 free videos and 3 free tests left".equals(days.getText().toString()));
        assertEquals("V", SharedPrefs.getString2("validityfilter", "", shelf));
        Shelf.layOut(shelf);
        TestSupport.tap(shelf.findViewById(R.id.btn_subscribe));
        assertTrue(Shelf.started(shelf, WebViewActivity.class).getStringExtra("url").contains("/store/ebooks?token="));

        // a new start signs in with the stored credentials: the stored product and the hub are Maths Starter
        TestSupport.resetSingletons();
        LandingPage hub = Robolectric.buildActivity(LandingPage.class, LauncherFlowTest.awaitStart(LauncherFlowTest.launcher(null))).setup().get();
        assertEquals("MTH01", AppUtils.getProductCode(hub));
        assertEquals("Maths Starter", SharedPrefs.getString2("pref_uservo_productvo_coursename", "", hub));
        RecyclerView subjects = hub.findViewById(R.id.recycler_subjects);
        Shelf.waitFor("the hub's subjects", () -> {
            Shelf.layOut(hub);
            return TestSupport.shownText(subjects, "Numbers") != null;
        });
    }

    /** BookShelfListService stores the course's subjects, books (with their file urls) and authors in the book provider. */
    @Test
    public void shelfServiceStoresTheBooksInTheProvider() throws Exception {
        Shelf.logIn();
        Shelf.open();
        List<String> books = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(BookContract.Book.CONTENT_URI, null, null, null, "book_name")) {
            while (cursor.moveToNext()) {
                books.add(cursor.getString(cursor.getColumnIndex("book_name")) + " " + cursor.getString(cursor.getColumnIndex("base_url")).replaceAll(".*/files/", ""));
            }
        }
        assertEquals("[Acids and Bases books/3/book.pdf, Light books/1/book.pdf, Sound books/2/book.pdf]", books.toString());
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(BookContract.BookAuthor.CONTENT_URI, null, null, null, null)) {
            assertEquals(3, cursor.getCount());
        }
    }

    /** A sync keeps the authors of another user's books; an item uri reads that one book. */
    @Test
    public void shelfSyncKeepsOtherUsersAuthorsAndAnItemUriReadsItsBook() throws Exception {
        Shelf.logIn();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues book = new ContentValues();
        book.put("book_name", "Magnets");
        book.put("userid", "U2002");
        book.put("courseID", "MAG01");
        long otherId = ContentUris.parseId(resolver.insert(BookContract.Book.CONTENT_URI, book));
        ContentValues author = new ContentValues();
        author.put("book_id", otherId);
        author.put("name", "R. Rao");
        resolver.insert(BookContract.BookAuthor.CONTENT_URI, author);
        Shelf.open();
        Shelf.waitFor("the synced authors beside R. Rao", () -> {
            try (Cursor cursor = resolver.query(BookContract.BookAuthor.CONTENT_URI, null, null, null, null)) {
                return cursor.getCount() == 4;
            }
        });
        try (Cursor cursor = resolver.query(BookContract.Book.getUriForId((int) otherId), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Magnets", cursor.getString(cursor.getColumnIndex("book_name")));
            assertEquals(1, cursor.getCount());
        }
    }

    /** Two syncs started one after the other, for two users, store the books under each user. */
    @Test
    public void syncsStartedTogetherStoreTheBooksUnderTheirOwnUsers() throws Exception {
        Shelf.logIn();
        Shelf.open();
        Application app = RuntimeEnvironment.getApplication();
        String courseCode;
        try (Cursor cursor = app.getContentResolver().query(BookContract.Book.CONTENT_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            courseCode = cursor.getString(cursor.getColumnIndex("courseID"));
        }
        Intent first = new Intent(app, BookShelfListService.class).putExtra("courseCode", courseCode).putExtra("userCode", "U2001")
                .putExtra("com.quanenia.mtbookshelf.service.BookShelfListService", new ResultReceiver(null));
        Intent second = new Intent(first).putExtra("userCode", "U2002");
        Robolectric.buildService(BookShelfListService.class, first).create().startCommand(0, 1).withIntent(second).startCommand(0, 2);
        Shelf.waitFor("three books for each user", () -> BookRepository.getBooks(app, courseCode, "U2001").size() == 3
                && BookRepository.getBooks(app, courseCode, "U2002").size() == 3);
    }

    /** Offline, the shelf shows the books stored by the last sync, without asking the server; past the saved-video limit it shows the no-internet notice instead. */
    @Test
    public void offlineShelfShowsStoredBooksWithinTheSavedVideoLimit() throws Exception {
        Shelf.logIn();
        Intent intent = Shelf.open().getIntent();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BookShelfListActivity offline = Robolectric.buildActivity(BookShelfListActivity.class, intent).setup().get();
        Shelf.books(offline, "Light", "Sound");
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(BookShelfListService.class.getName(), String.valueOf(service.getComponent()));
        }
        assertEquals(View.GONE, offline.findViewById(R.id.no_internet_container).getVisibility());

        SharedPrefs.putInt2("pref_config_saved_video_count", app.getResources().getInteger(R.integer.saved_video_view_played_count_without_login) + 1, app);
        BookShelfListActivity over = Robolectric.buildActivity(BookShelfListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, over.findViewById(R.id.no_internet_container).getVisibility());
        assertEquals(View.GONE, over.findViewById(R.id.book_detail_container).getVisibility());
    }

    /** The standalone shelf's drawer: the user row opens the profile; logout, once confirmed, clears the user and relaunches the app. */
    @Test
    public void drawerOpensTheProfileAndLogsOut() throws Exception {
        Shelf.logIn();
        BookShelfListActivity shelf = Shelf.open();
        shelf.findViewById(R.id.bottomBarSidePanelUserInfo).performClick();
        Shelf.started(shelf, com.quanenia.draberen.UserInfoActivity.class);

        shelf.findViewById(R.id.btn_log_out).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = shadowOf(shelf).getNextStartedActivity();
        assertEquals("com.draberen.donbosco.LaunchActivity", relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("isLogOut", false));
        assertTrue(shelf.isFinishing());
        assertEquals("", AppUtils.getUserCode(shelf));
    }
}
