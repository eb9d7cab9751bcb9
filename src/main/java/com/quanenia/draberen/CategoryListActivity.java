/*
 * Shows the list of course categories and handles leaving the screen. onCreate optionally installs
 * a crash handler and inflates the layout. It then looks up views, wires the back button, styles
 * the title and picks orientation and background, in that order because the later steps use the
 * fields the first step fills. Tapping a category stores its code and name in shared preferences
 * and opens RoboCourseActivity. Both the back button and the system back key run logout, which
 * sends a logout request when online, closes the secure database, blanks stored user data and
 * restarts the app's launch activity in a fresh task.
 */
package com.quanenia.draberen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.learning.RoboCourseActivity;
import com.quanenia.draberen.listeners.CategoryClickListener;

import java.util.HashMap;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * This class is used to display course categories list.
 */

public class CategoryListActivity extends AppCompatActivity implements View.OnClickListener, CategoryClickListener {

    TextView titleView, backButton;
    RecyclerView recyclerView;
    LinearLayout mainContainer;
    CategoryAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is set for the whole process before any view is inflated, so a crash inside
        // setContentView or initViews already reaches CrashReportHandler; when the boolean
        // resource is false the existing default handler is left in place.
        if (getResources().getBoolean(AppResources.ResBool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        setContentView(AppResources.ResLayout.activity_category_list);
        initViews();
        setListeners();
        setTitle();
        applyOrientation();
    }

    /**
     * This method is used to manage screen orientation, background and status bar color.
     */
    private void applyOrientation() {
        // Phones and tablets get the same result here, a sensor-driven portrait lock and the
        // portrait background; any other device class falls through to the landscape lock with the
        // science background.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mainContainer.setBackground(getResources().getDrawable(AppResources.ResDrawable.category_back_portrait));
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mainContainer.setBackground(getResources().getDrawable(AppResources.ResDrawable.category_back_portrait));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mainContainer.setBackground(getResources().getDrawable(AppResources.ResDrawable.sciencebackground));
        }
        // Window.setStatusBarColor exists from API 21, so older versions keep their default status
        // bar; the translucent flag is cleared and system-bar background drawing enabled first
        // because the color is only shown when the window paints the bar background itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(AppResources.ResColor.homepage_statusbar));
        }
    }

    /**
     * This method is used to initialize views.
     */
    private void initViews() {
        titleView = (TextView) findViewById(AppResources.ResId.txtTitle);
        recyclerView = (RecyclerView) findViewById(AppResources.ResId.recyclerView);
        mainContainer = (LinearLayout) findViewById(AppResources.ResId.mainContainer);
        backButton = (TextView) findViewById(AppResources.ResId.backbutton);
        // The back button is a TextView that shows an icon glyph set through AppUtils.setIconText
        // rather than an image.
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1.0f);
        // Fixed size tells RecyclerView that adapter changes don't alter its own dimensions, so it
        // can skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The activity, which implements CategoryClickListener, is handed to the adapter twice;
        // onItemClick indexes CourseDataStore's category list by the position it receives, so the
        // rows must appear in that list's order.
        adapter = new CategoryAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * This method is used to apply the font to the title.
     */
    private void setTitle() {
        AppUtils.applyFont(this, titleView, getString(AppResources.ResString.opensans_regular_2));
    }

    /**
     * This method is used to set click listener.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only the back button registers this activity as its click listener, so any other view
        // arriving here is ignored.
        if (v == backButton) {
            logout();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already starts finishing the activity; logout still runs afterwards
        // and relaunches the app in a cleared task, so back does not simply return to an earlier
        // screen.
        super.onBackPressed();
        logout();
    }

    private void logout() {
        // The logout request is fire-and-forget: both callbacks are empty and nothing waits on
        // them, so the local sign-out below proceeds at once, and with no network the server call
        // is skipped entirely.
        if (AppUtils.isNetworkAvailable(this)) {
            ServiceController.getInstance(this).getService().sendRequest(AppConstants.RequestType.USER_LOG_OUT, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo requestInfo) {

                }

                @Override
                public void onRequestEnd(RequestInfo requestInfo) {

                }
            });
        }

        // An empty database name means there is nothing to close, so the close is skipped;
        // otherwise the secure database for that name is fetched and closed before any user data
        // is blanked.
        String dbName = AppUtils.getDatabaseName(this);
        if (!dbName.isEmpty()) {
            DatabaseController.getInstance(this).getSecureDatabase(dbName, false).close();
        }
        SharedPrefs.putInt2("pref_app_process_id", 0, this);
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("Action_performed", "log_out");
        AppUtils.trackEvent(CategoryListActivity.this, eventValue, "General_Action");
        SharedPrefs.putBoolean2("pref_key_user_logout", true, this);
        clearUserPreferences();
        // NEW_TASK plus CLEAR_TASK makes the launch activity the root of a new task and removes
        // every activity of the old task, including this one; the isLogOut extra travels with it
        // as true.
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isLogOut", true);
        startActivity(intent);
        finish();

    }
    /**
     * Profile keys are overwritten with empty strings and the UAT flag with false rather than
     * removed, so the keys stay present with blank values.
     */
    private void clearUserPreferences() {

        SharedPrefs.putString2("pref_uservo_usercode", "", this);
        SharedPrefs.putString2("pref_key_user_spicode", "", this);
        SharedPrefs.putString2("pref_uservo_firstname", "", this);
        SharedPrefs.putString2("pref_uservo_lastname", "", this);
        SharedPrefs.putString2("pref_uservo_doa", "", this);
        SharedPrefs.putString2("pref_uservo_contact1", "", this);
        SharedPrefs.putString2("pref_uservo_contact2", "", this);
        SharedPrefs.putString2("pref_uservo_emailid", "", this);
        SharedPrefs.putString2("pref_uservo_address", "", this);
        SharedPrefs.putString2("pref_uservo_pincode", "", this);
        SharedPrefs.putString2("pref_uservo_country", "", this);
        SharedPrefs.putBoolean2("pref_uservo_isuat", false, this);
        SharedPrefs.putString2("pref_key_profile_image", "", this);

    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes straight into CourseDataStore's category list, fetched once for the
        // code and again for the name; both are saved to preferences before RoboCourseActivity is
        // started.
        SharedPrefs.putString2("pref_key_user_course_category_code", CourseDataStore.getInstance(this).getCourseCategories().get(position).getCategoryCode(), this);
        SharedPrefs.putString2("pref_key_user_course_category_name", CourseDataStore.getInstance(this).getCourseCategories().get(position).getCategoryName(), this);
        startActivity(new Intent(this, RoboCourseActivity.class));
        AppUtils.applyTransition(this);
    }
}
