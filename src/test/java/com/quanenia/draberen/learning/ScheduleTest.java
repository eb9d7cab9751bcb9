package com.quanenia.draberen.learning;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.quanenia.draberen.learning.adapters.PerformanceExpandableAdapter;
import com.quanenia.model.Chapter;
import com.quanenia.model.ModuleTestSummary;
import com.quanenia.model.TestDetail;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.draberen.LandingPage;
import com.quanenia.draberen.R;
import com.quanenia.draberen.circularslider.LinkSlideShowDialog;
import com.quanenia.draberen.intentservices.MTDataDownlaodService;
import com.quanenia.draberen.learning.fragments.AttendanceFragment;
import com.quanenia.roboassessment.test.TestWelcomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's schedule, attendance and lesson-plan calendar, from the landing page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class ScheduleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent[] landing = new Intent[1];
    private File backend;

    @Before
    public void logIn() throws Exception {
        backend = Student.logIn(landing);
        Student.downloadSchedule();
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "3", context);
    }

    @After
    public void stopBackend() {
        AppUtils.hideProgress();
        TestSupport.stopBackend();
    }

    static RecyclerView laidOut(View root, int id) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        TestSupport.waitFor("rows in list " + id, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return laidOut(list);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Lets what moves on the screen (loading lists, a sliding panel) come to rest, then lays the whole window out afresh at
     * the screen's size and draws it, as the phone or tablet does (also over lists laid out alone before); returns the view.
     */
    private static <T extends View> T onScreen(T view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = view.getRootView();
        forceLayout(root);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        root.draw(new Canvas(Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            forceLayout(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The text that shows on the window, laid out, with exactly these words. */
    private static TextView shown(View window, String text) {
        TextView view = TestSupport.shownText(onScreen(window).getRootView(), text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        return view;
    }

    private MyScheduleMobileActivity openScheduleFromLanding() throws InterruptedException {
        LandingPage page = Robolectric.buildActivity(LandingPage.class, landing[0]).setup().get();
        TestSupport.tap(onScreen(laidOut(page.getWindow().getDecorView(), R.id.recycler_schedule).getChildAt(0).findViewById(R.id.txtTitle)));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyScheduleMobileActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyScheduleMobileActivity.class, next).setup().get();
    }

    private static View fragmentView(AppCompatActivity activity, int id) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(id);
        return fragment.getView();
    }

    /** Taps the Class tab, then (once the list shows it) the lecture: returns the ClassScheduleActivity it starts. */
    private Intent openClassLecture(AppCompatActivity host, View list, String lectureCode) throws InterruptedException {
        TestSupport.tap(onScreen(list.findViewById(R.id.txtClass)));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Intent[] next = new Intent[1];
        TestSupport.waitFor("lecture " + lectureCode + " opening its class", () -> {
            if ((next[0] == null || !next[0].getStringExtra("LectureCode").startsWith(lectureCode))
                    && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0) {
                try {
                    TestSupport.tap(shown(rows, "Light - lesson 1"));
                } catch (AssertionError replaced) {
                    return false; // a later load of the list replaced its rows under the tap: look again
                }
                next[0] = Student.startedForResult(host, ClassScheduleActivity.class);
            }
            return next[0] != null && next[0].getStringExtra("LectureCode").startsWith(lectureCode);
        });
        assertEquals("Class", next[0].getStringExtra("type"));
        return next[0];
    }

    // landing → my schedule → a class running now: In, then Out, saved and uploaded
    @Test
    public void classLectureAttendanceIsSavedAndUploaded() throws Exception {
        MyScheduleMobileActivity schedule = openScheduleFromLanding();
        Intent lecture = openClassLecture(schedule, fragmentView(schedule, R.id.short_lesson_plan_fragment), Student.NOW_LECTURE);
        String code = lecture.getStringExtra("LectureCode");
        assertNull("the course database's lesson plan is a plain one, no custom plan", lecture.getSerializableExtra("CustomLessonPlan"));

        ClassScheduleActivity screen = Robolectric.buildActivity(ClassScheduleActivity.class, lecture).setup().get();
        assertTrue(screen.findViewById(R.id.InContainer).isEnabled());
        TestSupport.tap(shown(screen.getWindow().getDecorView(), "In"));
        assertFalse(DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false)
                .getLectureSchedule(code).getInTime().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.UnableContainer).getVisibility());

        TestSupport.tap(shown(screen.getWindow().getDecorView(), "Out"));
        Robolectric.buildIntentService(MTDataDownlaodService.class, Student.nextService(MTDataDownlaodService.class)).create().handleIntent();
        File uploads = new File(backend, "uploads.json");
        TestSupport.waitFor("the attendance on the backend", () -> uploads.exists() && text(uploads).contains(code));
    }

    /** The lecture running now, opened from the landing page's schedule, with Unable tapped and its reasons listed. */
    private ClassScheduleActivity unableTapped() throws InterruptedException {
        MyScheduleMobileActivity schedule = openScheduleFromLanding();
        Intent lecture = openClassLecture(schedule, fragmentView(schedule, R.id.short_lesson_plan_fragment), Student.NOW_LECTURE);
        ClassScheduleActivity screen = Robolectric.buildActivity(ClassScheduleActivity.class, lecture).setup().get();
        TestSupport.tap(shown(screen.getWindow().getDecorView(), "Unable to attend"));
        Spinner reasons = screen.findViewById(R.id.spn_reason);
        assertEquals(View.VISIBLE, reasons.getVisibility());
        assertEquals("the placeholder, three reasons and the typed reason", 5, reasons.getCount());
        return screen;
    }

    private String feedback(String lectureCode) {
        return DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false)
                .getLectureSchedule(lectureCode).getFeedback();
    }

    /** Runs the upload the screen queued and waits until the backend holds an attendance with both texts. */
    private void awaitAbsenceUploaded(String text, String reasonCode) throws InterruptedException {
        Robolectric.buildIntentService(MTDataDownlaodService.class, Student.nextService(MTDataDownlaodService.class)).create().handleIntent();
        File uploads = new File(backend, "uploads.json");
        TestSupport.waitFor("the absence on the backend", () -> uploads.exists() && text(uploads).contains(text) && text(uploads).contains(reasonCode));
    }

    // "Unable" with a reason from the student database's list: the absence is saved and uploaded
    @Test
    public void unableWithAReasonIsSavedAndUploaded() throws Exception {
        ClassScheduleActivity screen = unableTapped();
        String code = screen.getIntent().getStringExtra("LectureCode");
        ((Spinner) screen.findViewById(R.id.spn_reason)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unwell", feedback(code));
        assertEquals(View.GONE, screen.findViewById(R.id.InContainer).getVisibility());

        awaitAbsenceUploaded(code, "R01");
    }

    // "Unable" with the list's last row asks for a typed reason, which is saved and uploaded with that row's code
    @Test
    public void unableWithATypedReasonIsSavedAndUploaded() throws Exception {
        ClassScheduleActivity screen = unableTapped();
        String code = screen.getIntent().getStringExtra("LectureCode");
        ((Spinner) screen.findViewById(R.id.spn_reason)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.edtcontenttoken)).setText("Bus broke down");
        TestSupport.tap(typed.findViewById(R.id.btnOk));
        assertEquals("Bus broke down", feedback(code));

        awaitAbsenceUploaded("Bus broke down", "R99");
    }

    // a Premium plan's schedule shows the upgrade prompt; tapped, its feature slides show their pictures
    @Test
    public void premiumUpgradePromptShowsTheFeatureSlides() throws Exception {
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "1", context);
        MyScheduleMobileActivity schedule = openScheduleFromLanding();
        View overlay = fragmentView(schedule, R.id.short_lesson_plan_fragment).findViewById(R.id.shortlessonplan_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog slides = ShadowDialog.getLatestDialog();
        assertTrue(slides instanceof LinkSlideShowDialog);
        View decor = slides.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1000, 2000);
        ViewPager pages = slides.findViewById(R.id.viewpager);
        assertTrue(pages.getChildCount() > 0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertNotNull("slide " + i + "'s picture", ((ImageView) pages.getChildAt(i).findViewById(R.id.imagelayout)).getDrawable());
        }
    }

    /** The Home tab's list, once it has replaced the Class tab's. */
    private RecyclerView homeTab(View list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestSupport.waitFor("the class rows", () -> rows.getAdapter() != null);
        RecyclerView.Adapter<?> classRows = rows.getAdapter();
        TestSupport.tap(onScreen(list.findViewById(R.id.txtHome)));
        // a Class load started before the tap may land first: wait for the Home tab's cards, which show no teacher
        TestSupport.waitFor("the home rows", () -> rows.getAdapter() != classRows && rows.getAdapter().getItemCount() > 0
                && laidOut(rows).getChildAt(0).findViewById(R.id.txtTeacher).getVisibility() == View.GONE);
        return rows;
    }

    // the Home tab's session opens without attendance and lists the lesson plan's home content
    @Test
    public void homeSessionShowsItsHomeContentWithoutAttendance() throws Exception {
        MyScheduleMobileActivity schedule = openScheduleFromLanding();
        TestSupport.tap(onScreen(homeTab(fragmentView(schedule, R.id.short_lesson_plan_fragment)).getChildAt(0).findViewById(R.id.txtTitle)));
        Intent home = Student.startedForResult(schedule, ClassScheduleActivity.class);
        assertEquals("Home", home.getStringExtra("type"));
        assertEquals("CLOC01", home.getStringExtra("ContentTypeCode"));

        ClassScheduleActivity screen = Robolectric.buildActivity(ClassScheduleActivity.class, home).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.attendence_container).getVisibility());
        RecyclerView content = laidOut(screen.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(1, content.getAdapter().getItemCount());
        content.getChildAt(0).findViewById(R.id.avLecture).performClick();
        Intent module = Student.started(screen, CourseStructureTabMobileActivity.class);
        assertEquals("MD01", SharedPrefs.getString2("pref_key_selected_module_code", "", context));

        // the phone's module screen shows that module's lesson
        CourseStructureTabMobileActivity lesson = Robolectric.buildActivity(CourseStructureTabMobileActivity.class, module).setup().get();
        TextView title = lesson.findViewById(R.id.txtTitle);
        TestSupport.waitFor("the module's lesson", () -> "Learn".equals(title.getText().toString()));
    }

    // 🔒 on PRIMIUM a class session's test shows the up-sell instead of opening; a classroom student opens it
    @Test
    public void premiumGetsTheUpsellInsteadOfTheClassTest() throws Exception {
        MyScheduleMobileActivity schedule = openScheduleFromLanding();
        Intent lecture = openClassLecture(schedule, fragmentView(schedule, R.id.short_lesson_plan_fragment), Student.NOW_LECTURE);
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "1", context);
        ClassScheduleActivity screen = Robolectric.buildActivity(ClassScheduleActivity.class, lecture).setup().get();
        View test = laidOut(screen.getWindow().getDecorView(), R.id.recyclerView).getChildAt(0).findViewById(R.id.rltTop);
        test.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LinkSlideShowDialog);
        assertNull(Student.started(screen, TestWelcomeScreen.class));

        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "3", context);
        test.performClick();
        assertNotNull(Student.started(screen, TestWelcomeScreen.class));
    }

    // a past lecture picked with the date picker: attendance is refused outside its window
    @Test
    public void attendanceIsRefusedOutsideTheLecturesWindow() throws Exception {
        MyScheduleMobileActivity schedule = openScheduleFromLanding();
        View list = fragmentView(schedule, R.id.short_lesson_plan_fragment);
        list.findViewById(R.id.change_month).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.JULY, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-07-01", SharedPrefs.getString2("pref_calender_selected_date", "", context));

        Intent lecture = openClassLecture(schedule, list, "LEC01");
        ClassScheduleActivity screen = Robolectric.buildActivity(ClassScheduleActivity.class, lecture).setup().get();
        assertFalse(screen.findViewById(R.id.InContainer).isEnabled());
        assertFalse(screen.findViewById(R.id.OutContainer).isEnabled());
        assertFalse(screen.findViewById(R.id.UnableContainer).isEnabled());
    }

    // with no date stored the day strip opens on today and lists today's lectures only
    @Test
    public void dayStripBuildsOnTodayWithNoStoredDate() throws Exception {
        SharedPrefs.putString2("pref_calender_selected_date", "", context);
        MyScheduleMobileActivity schedule = Robolectric.buildActivity(MyScheduleMobileActivity.class).setup().get();
        View list = fragmentView(schedule, R.id.short_lesson_plan_fragment);
        RecyclerView strip = laidOut(list, R.id.lesson_plan_date);
        Calendar today = Calendar.getInstance();
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), strip.getAdapter().getItemCount());
        TextView day = strip.findViewHolderForAdapterPosition(today.get(Calendar.DAY_OF_MONTH) - 1).itemView.findViewById(R.id.tvdate);
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), day.getText().toString());
        assertEquals("today is the selected day", Color.WHITE, day.getCurrentTextColor());
        assertEquals(1, laidOut(list, R.id.recyclerView).getAdapter().getItemCount());
    }

    // the phone's day strip shows the month's days side by side; a tap on the next day that shows selects it
    @Test
    public void aDayTappedInTheStripIsSelected() throws Exception {
        View list = fragmentView(openScheduleFromLanding(), R.id.short_lesson_plan_fragment);
        RecyclerView strip = list.findViewById(R.id.lesson_plan_date);
        TestSupport.waitFor("the day strip", () -> strip.getAdapter() != null);
        onScreen(strip);
        assertTrue("days shown side by side: " + strip.getChildCount(), strip.getChildCount() >= 7);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) < day.getActualMaximum(Calendar.DAY_OF_MONTH) ? 1 : -1);
        TestSupport.tap(onScreen(strip.findViewHolderForAdapterPosition(day.get(Calendar.DAY_OF_MONTH) - 1).itemView.findViewById(R.id.tvdate)));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), SharedPrefs.getString2("pref_calender_selected_date", "", context));
    }

    // 🔒 a Premium plan's schedule shows read-only, without the calendar link: a tap on it offers the upgrade
    @Test
    public void premiumScheduleShowsReadOnlyWithTheUpgradeOffer() throws Exception {
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "1", context);
        View list = fragmentView(openScheduleFromLanding(), R.id.short_lesson_plan_fragment);
        assertFalse(list.findViewById(R.id.txtMySchedule).isShown());
        TestSupport.tap(shown(list, "Today"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LinkSlideShowDialog);
    }

    /** My schedule's "My Schedule >" link tapped: the lesson-plan calendar it opens. */
    private static RoboLearningActivity openCalendar(MyScheduleMobileActivity schedule) {
        TestSupport.tap(onScreen(fragmentView(schedule, R.id.short_lesson_plan_fragment).findViewById(R.id.txtMySchedule)));
        Intent next = shadowOf(schedule).getNextStartedActivity();
        assertEquals(RoboLearningActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RoboLearningActivity.class, next).setup().get();
    }

    // the calendar is a month of seven columns; a swipe shows the next month, and a day tapped there is selected
    @Test
    public void calendarSwipesToTheNextMonthWhereADayIsPicked() throws Exception {
        View month = fragmentView(openCalendar(openScheduleFromLanding()), R.id.custom_calendar_fragment);
        GridView grid = month.findViewById(R.id.calendar_grid);
        assertEquals(7, grid.getNumColumns());
        onScreen(grid);
        TestSupport.tap(shown(grid, "15")); // the same day number is then picked in the next month
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(600); // the grid times taps by the wall clock: the next tap is no double tap
        long now = SystemClock.uptimeMillis();
        float y = grid.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, grid.getWidth() * 0.8f, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, grid.getWidth() * 0.5f, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, grid.getWidth() * 0.2f, y, 0));
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM    yyyy", Locale.ENGLISH).format(next.getTime()),
                ((TextView) month.findViewById(R.id.current_month)).getText().toString());

        TestSupport.tap(shown(grid, "15"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the grid clicks once its pressed state has shown
        next.set(Calendar.DAY_OF_MONTH, 15);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()), SharedPrefs.getString2("pref_calender_selected_date", "", context));
    }

    // my schedule → the lesson-plan calendar: month label, the day's lectures, a lecture opens its class
    @Test
    public void lessonPlanCalendarListsTheDaysLectures() throws Exception {
        RoboLearningActivity calendar = openCalendar(openScheduleFromLanding());
        View month = fragmentView(calendar, R.id.custom_calendar_fragment);
        String label = ((TextView) month.findViewById(R.id.current_month)).getText().toString();
        assertTrue(label, label.matches("\\S+ +" + Calendar.getInstance().get(Calendar.YEAR)));
        assertTrue(((GridView) month.findViewById(R.id.calendar_grid)).getAdapter().getCount() >= 28);

        Intent lecture = openClassLecture(calendar, fragmentView(calendar, R.id.my_schedule_fragment), Student.NOW_LECTURE);
        assertEquals("CLOC02", lecture.getStringExtra("ContentTypeCode"));
    }

    /** The performance report from the landing page's Performance button, which the product's config shows. */
    private PerformanceActivity openPerformance() throws InterruptedException {
        LandingPage page = Robolectric.buildActivity(LandingPage.class, landing[0]).setup().get();
        View performance = page.findViewById(R.id.btn_performance);
        assertEquals(View.VISIBLE, performance.getVisibility());
        performance.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PerformanceActivity.class.getName(), next.getComponent().getClassName());
        PerformanceActivity screen = Robolectric.buildActivity(PerformanceActivity.class, next).setup().get();
        TabLayout subjects = screen.findViewById(R.id.tabs_subjects_performance);
        TestSupport.waitFor("the subject tabs", () -> subjects.getTabCount() == 2);
        assertEquals("Physics", subjects.getTabAt(0).getText().toString());
        return screen;
    }

    // the report's subject tabs and its custom date range, refused beyond three months
    @Test
    public void performanceRefusesACustomRangeBeyondItsLimit() throws Exception {
        PerformanceActivity screen = openPerformance();
        screen.findViewById(R.id.performance_fab_button).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.rdCustom).performClick();
        ((EditText) filter.findViewById(R.id.etxt_fromdate)).setText("01-01-2024");
        ((EditText) filter.findViewById(R.id.etxt_todate)).setText("15-06-2024");
        filter.findViewById(R.id.performanceBtnShow).performClick();
        assertEquals(context.getString(R.string.msg_date_range_not_bigger_three_month), ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isShowing());

        ((EditText) filter.findViewById(R.id.etxt_todate)).setText("15-02-2024");
        filter.findViewById(R.id.performanceBtnShow).performClick();
        assertFalse(filter.isShowing());
        assertEquals("15-02-2024", SharedPrefs.getString2("pref_to_date", "", context));
    }

    // the report shows its chart, filter row and subject tabs; a subject tab tapped opens that subject
    @Test
    public void performanceShowsItsChartAndOpensATappedSubject() throws Exception {
        PerformanceActivity screen = openPerformance();
        View chart = screen.findViewById(R.id.subject_line_chart);
        shown(chart, "Till Date");
        assertTrue("the chart shows", chart.isShown() && chart.getHeight() > 0);
        TestSupport.tap(shown(chart, "Chemistry"));
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tabs_subjects_performance)).getSelectedTabPosition());
        assertEquals("SUB02", SharedPrefs.getString2("key_performance_subject_code", "", context));
    }

    // the filter holds one period at a time, so a student can pick Today and then go back to Till Date
    @Test
    public void performanceFilterTakesOnePeriodAtATime() throws Exception {
        PerformanceActivity screen = openPerformance();
        screen.findViewById(R.id.performance_fab_button).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        TestSupport.tap(shown(filter.getWindow().getDecorView(), "Today"));
        TestSupport.tap(shown(filter.getWindow().getDecorView(), "Till Date"));
        assertFalse(((RadioButton) filter.findViewById(R.id.rdToday)).isChecked());
        assertEquals("Till Date", ((TextView) screen.findViewById(R.id.txtFilterType)).getText().toString());
    }

    // 🔒 the attendance tab is for classroom subscriptions only; there it pages each subject's attendance
    @Test
    public void attendanceReportOnlyForClassroomSubscriptions() throws Exception {
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "1", context);
        assertEquals(View.GONE, openPerformance().findViewById(R.id.tabAttendenceContainer).getVisibility());

        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "3", context);
        PerformanceActivity screen = openPerformance();
        TestSupport.tap(onScreen(screen.findViewById(R.id.txtAttendenceTab)));
        TestSupport.waitFor("the attendance pages", () -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof AttendanceFragment && page.isAdded()));
    }

    /** A finished test stored as the test screen stores it (insertTestDetail), attempted {@code daysAgo} days back. */
    private void storeResult(String content, String test, String type, float marks, int daysAgo) {
        TestDetail result = new TestDetail();
        result.setProductContentCode(content);
        result.setTestCode(test);
        result.setTestTypeCode(type);
        result.setStudentUserCode(AppUtils.getUserCode(context));
        result.setCenterCode("CEN01");
        result.setBatchCode("B01");
        result.setPaperTotalMarks("12");
        result.setObtainedMarks(marks);
        result.setTestAttemptDate(Student.STAMP.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        result.setQuestionList(new ArrayList<>());
        DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).insertTestDetail(result);
    }

    /** The subject page the report fills, once its data task has run (the page's list shows chapters, or its no-data text). */
    private static View subjectPage(PerformanceActivity screen, int subject) {
        ViewPager pager = screen.findViewById(R.id.viewpager_performance);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(subject).getView();
    }

    private static ExpandableListView chapters(PerformanceActivity screen, int count) throws InterruptedException {
        TestSupport.waitFor("the page's chapters", () -> subjectPage(screen, 0) != null);
        ExpandableListView list = subjectPage(screen, 0).findViewById(R.id.attendence_activity_Table);
        TestSupport.waitFor(count + " chapters", () -> count == 0
                ? subjectPage(screen, 0).findViewById(R.id.activitynodatamessage).getVisibility() == View.VISIBLE
                : list.getVisibility() == View.VISIBLE && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == count);
        return list;
    }

    // the subject chart's bars are each subject's completion from the stored results, a bar opens its
    // subject's tab; the subject's page lists the chapter, and expanding it shows the test's marks (a subjective test: no solution link)
    @Test
    public void performanceChartAndSubjectPageFollowTheStoredResults() throws Exception {
        storeResult("PC0003", "T001", "02", 9f, 1);
        storeResult("PC0004", "T002", "05", 6f, 1);
        PerformanceActivity screen = openPerformance();
        BarChart chart = screen.findViewById(R.id.subject_line_chart);
        TestSupport.waitFor("the chart's bars", () -> chart.getData() != null);
        BarDataSet bars = chart.getData().getDataSetByIndex(0);
        assertEquals(2, bars.getEntryCount());
        assertEquals("Physics: 1 of its video and test", 50f, bars.getEntryForIndex(0).getY(), 0f);
        assertEquals(0f, bars.getEntryForIndex(1).getY(), 0f);

        ExpandableListView list = chapters(screen, 1);
        // a tap on Chemistry's bar selects its tab and loads its page (nothing stored there)
        chart.layout(0, 0, 1000, 500);
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 750, 250, 0));
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tabs_subjects_performance)).getSelectedTabPosition());
        assertEquals("SUB02", SharedPrefs.getString2("key_performance_subject_code", "", context));
        TestSupport.waitFor("Chemistry's empty page", () -> subjectPage(screen, 1) != null
                && subjectPage(screen, 1).findViewById(R.id.attendence_activity_Table).getVisibility() == View.GONE);

        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View light = list.getChildAt(0);
        assertEquals("Light", ((TextView) light.findViewById(R.id.txtTitle)).getText().toString());
        list.performItemClick(light, 0, list.getItemIdAtPosition(0));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        View row = list.getChildAt(1);
        assertEquals("6.0/12", ((TextView) row.findViewById(R.id.txtMarks)).getText().toString());
        assertEquals("50.0%", ((TextView) row.findViewById(R.id.txtPercentage)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.viewSolContainer).getVisibility());
    }

    // till date, today, week (7 days) and month (30 days) each narrow the stored results as the filter says
    @Test
    public void performanceDateFiltersNarrowTheStoredResults() throws Exception {
        storeResult("PC0003", "T001", "02", 9f, 10);
        PerformanceActivity screen = openPerformance();
        chapters(screen, 1);
        int[][] filters = {{R.id.rdToday, 0}, {R.id.rdMonth, 1}, {R.id.rdWeek, 0}, {R.id.rdAll, 1}};
        for (int[] filter : filters) {
            screen.findViewById(R.id.performance_fab_button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(filter[0]).performClick();
            dialog.findViewById(R.id.performanceBtnShow).performClick();
            chapters(screen, filter[1]);
        }
    }

    // 🔒 the solution link of a test row, as written: premium plans and chapter-module tests (01/02) show it,
    // others only when the solution is not locked ("L"); subjective tests and rows without marks never do
    @Test
    public void solutionLinkRulesOfTheTestRows() throws Exception {
        PerformanceActivity screen = openPerformance();
        String[] opened = new String[2];
        PerformanceExpandableAdapter adapter = new PerformanceExpandableAdapter(screen, "", false, (code, name) -> {
            opened[0] = code;
            opened[1] = name;
        });
        // plan, content type, category, solution status, marks, link shown
        String[][] rows = {
                {"3", "02", "Objective", null, "4", "y"}, {"3", "05", "Objective", null, "4", "n"},
                {"3", "05", "Objective", "L", "4", "n"}, {"3", "05", "Objective", "1", "4", "y"},
                {"1", "05", "Objective", null, "4", "y"}, {"2", "05", "Objective", "L", "4", "y"},
                {"1", "02", "Subjective", "1", "4", "n"}, {"1", "02", "Objective", "1", "", "n"}};
        FrameLayout parent = new FrameLayout(screen);
        for (String[] rule : rows) {
            SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", rule[0], context);
            ModuleTestSummary test = new ModuleTestSummary();
            test.setContentTypeCode(rule[1]);
            test.setTestCategoryName(rule[2]);
            test.setTestSolutionStatus(rule[3]);
            test.setObtainedMarks(rule[4]);
            test.setTotalMarks(rule[4].isEmpty() ? "" : "12.00");
            test.setModuleName("Light_test");
            test.setTestCode("T001");
            Chapter chapter = new Chapter();
            chapter.setSections(new ArrayList<>(Collections.singletonList(test)));
            adapter.setGroups(new ArrayList<>(Collections.singletonList(chapter)));
            View row = adapter.getChildView(0, 0, true, null, parent);
            assertEquals(Arrays.toString(rule), rule[5].equals("y") ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.viewSolContainer).getVisibility());
            opened[0] = null;
            row.findViewById(R.id.linkToSolution).performClick();
            assertEquals(rule[5].equals("y") ? "T001" : null, opened[0]);
        }
        assertEquals("the module name as shown", "Light test", opened[1]);
    }

    static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
