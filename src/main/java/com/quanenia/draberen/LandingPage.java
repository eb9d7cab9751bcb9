package com.quanenia.draberen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.draberen.adapter.PromoCodeAdapter;
import com.quanenia.draberen.common.ColorItem;
import com.quanenia.draberen.learning.MyScheduleMobileActivity;
import com.quanenia.draberen.learning.PerformanceActivity;
import com.quanenia.draberen.learning.RoboCourseActivity;
import com.quanenia.draberen.learning.RoboCurriculumActivity;
import com.quanenia.draberen.learning.RoboLearningActivity;
import com.quanenia.draberen.listeners.DialogListener;
import com.quanenia.draberen.listeners.MessageAlertListener;
import com.quanenia.draberen.listeners.ProgressCallback;
import com.quanenia.model.LectureSchedule;
import com.quanenia.model.Subject;
import com.quanenia.mtbookshelf.ui.RoboCourseActivity2;
import com.quanenia.roboassessment.dynamicTest.DashboardActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import lorritra.WebViewActivity;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * The hub opened after login: the drawer, the current product's subjects and today's schedule.
 * A subject opens its course structure, a schedule row the schedule screen, the E-books and
 * Performance buttons (each where the product's config shows it) the bookshelf and the performance
 * report, and each drawer row its screen.
 */
public class LandingPage extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        DialogListener, ProgressCallback, MessageAlertListener {

    private NavigationDrawerFragment drawerFragment;
    private RecyclerView subjectList;
    private RecyclerView scheduleList;
    private TextView noScheduleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        subjectList = (RecyclerView) findViewById(R.id.recycler_subjects);
        scheduleList = (RecyclerView) findViewById(R.id.recycler_schedule);
        noScheduleText = (TextView) findViewById(R.id.txt_no_schedule);
        subjectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        scheduleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        showFeatureButton(R.id.btn_ebooks, "pref_config_book_show", RoboCourseActivity2.class);
        showFeatureButton(R.id.btn_performance, "pref_config_performance_show", PerformanceActivity.class);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.navigation_drawer, new NavigationDrawerFragment()).commitNow();
        }
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUpDrawer(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /** Shows the hub's button when the product's configuration (this key) turns its feature on; it opens that screen. */
    private void showFeatureButton(int buttonId, String configKey, final Class<?> screen) {
        Button button = (Button) findViewById(buttonId);
        boolean isEnabled = SharedPrefs.getBoolean2(String.format("%1$s_%2$s_%3$s",
                AppUtils.getUserCode(this), AppUtils.getProductCode(this), configKey), false, this);
        button.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingPage.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new LandingLoadTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerFragment.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the subjects and today's lectures from the product database off the main thread.
     */
    private class LandingLoadTask extends AsyncTask<Void, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Void... voids) {
            Context context = LandingPage.this;
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            SharedPrefs.putString2("pref_calender_selected_date", today, context);
            int scheduleType = SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_config_lecture_schedule_type",
                    AppUtils.getUserCode(context), AppUtils.getProductCode(context)),
                    getResources().getInteger(R.integer.lecture_schedule_type), context);
            String subjectList = SharedPrefs.getString2("pref_uservo_productvo_subjectList", "", context);
            com.quanenia.api.DataStore database = DatabaseController.getInstance(context)
                    .getSecureDatabase(AppUtils.getDatabaseName(context), false);
            ArrayList<Subject> subjects = database.getSubjects(subjectList, AppUtils.getUserCode(context), false);
            ArrayList<LectureSchedule> lectures = database.getLectureSchedulesForDate(today, scheduleType);
            return new Object[]{subjects, lectures};
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object[] result) {
            if (isFinishing()) {
                return;
            }
            subjectList.setAdapter(new SubjectAdapter(LandingPage.this, (ArrayList<Subject>) result[0], LandingPage.this));
            ArrayList<LectureSchedule> lectures = (ArrayList<LectureSchedule>) result[1];
            noScheduleText.setVisibility(lectures.isEmpty() ? View.VISIBLE : View.GONE);
            ScheduleAdapter scheduleAdapter = new ScheduleAdapter(LandingPage.this, LandingPage.this, false);
            scheduleList.setAdapter(scheduleAdapter);
            scheduleAdapter.setData(lectures, "Class");
        }
    }

    @Override
    public void onSubjectSelected(String subjectCode, String displayName, View icon, String color, String iconText) {
        SharedPrefs.putString2("pref_key_course_structure_subject_code", subjectCode, this);
        SharedPrefs.putString2("pref_key_course_structure_subject_color", color, this);
        Class<?> screen = AppUtils.isLargeTablet(this) ? RoboCurriculumActivity.class : CourseStructureFragmentContainer.class;
        Intent intent = new Intent(this, screen);
        intent.putExtra("sample", new ColorItem(color, iconText));
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, icon, "" + subjectCode).toBundle());
    }

    @Override
    public void onProgress(LectureSchedule lectureSchedule) {
        startActivity(new Intent(this, AppUtils.isPhone(this) ? MyScheduleMobileActivity.class : RoboLearningActivity.class));
    }

    @Override
    public void onPromoCodeCopy(String promoCode) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.title_section_referals), promoCode));
        AppUtils.showToast(this, getString(R.string.landing_promo_code_copied), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, String title) {
        if (title.equals(getString(R.string.title_section_sync))) {
            startActivity(new Intent(this, SynchronizeActivity.class));
        } else if (title.equals(getString(R.string.title_section_course))) {
            startActivity(new Intent(this, RoboCourseActivity.class));
        } else if (title.equals(getString(R.string.title_section_share))) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_robomate));
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.msg_app_share),
                    SharedPrefs.getString2("pref_key_referal_code", "", this).toUpperCase()));
            startActivity(Intent.createChooser(sendIntent, title));
        } else if (title.equals(getString(R.string.title_section_content_setting))) {
            startActivity(new Intent(this, AdminSettingActivity.class).putExtra("ActivityName", "LandingPage"));
        } else if (title.equals(getString(R.string.title_section_referals))) {
            showReferralCodes();
        } else if (title.equals(getString(R.string.title_section_messages))) {
            startActivity(new Intent().setClassName(this, "com.quanenia.messages.MessageListActivity"));
        } else if (title.equals(getString(R.string.title_section_testomania))) {
            startActivity(new Intent(this, DashboardActivity.class));
        } else if (title.equals(getString(R.string.title_section_about))) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", getString(R.string.url_about));
            intent.putExtra("isbackEnabled", true);
            intent.putExtra("showHeader", title);
            startActivity(intent);
        }
    }

    /**
     * Lists the user's referral code, the one promo code the login stores.
     */
    private void showReferralCodes() {
        ArrayList<HashMap<String, String>> promoCodes = new ArrayList<>();
        String referralCode = SharedPrefs.getString2("pref_key_referal_code", "", this);
        if (!TextUtils.isEmpty(referralCode)) {
            HashMap<String, String> promoCode = new HashMap<>();
            promoCode.put("promocode", referralCode.toUpperCase());
            promoCodes.add(promoCode);
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PromoCodeAdapter(this, promoCodes, this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_section_referals)
                .setView(recyclerView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
