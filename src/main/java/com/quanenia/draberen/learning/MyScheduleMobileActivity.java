/*
 * Shows the schedule screen's header with back and search icons, fixes the orientation by device
 * type and colours the status bar. initViews sets the title font, the icon glyphs and their
 * selector backgrounds, and bindClicks routes both icons to onClick. A tap on the back icon
 * finishes the activity.
 */
package com.quanenia.draberen.learning;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanenia.draberen.R;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;

import lorritra.lorritra.AppUtils;

public class MyScheduleMobileActivity extends AppCompatActivity implements View.OnClickListener {

    TextView backView;
    TextView searchView;
    TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(R.layout.activity_my_schedule_mobile);
        initViews();
        bindClicks();
        // Phones and tablets get sensor portrait and any other device type gets sensor landscape;
        // the orientation is requested after the views are bound.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else {

            if (AppUtils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        // Status bar colouring needs API 21; on older versions the window is left as it is.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Colour the status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.calender_statusbar));
        }
    }


    /**
     * Both icons are glyph strings drawn in white by setIconText, and both get the same selector
     * background built from the transparent and action_bar_button_pressed colours.
     */
    private void initViews() {
        backView = (TextView) findViewById(R.id.back);
        searchView = (TextView) findViewById(R.id.txtSearch);
        titleView = (TextView) findViewById(R.id.title);
        AppUtils.applyFont(this, titleView, getString(R.string.opensans_regular_2));

        AppUtils.setIconText(this, backView, "~", Color.WHITE, 0, -1);
        AppUtils.setIconText(this, searchView, "s", Color.WHITE, 0, -1);


        AppUtils.setSelectorBackground(this, backView, 0, R.color.transparent_bg, R.color.action_bar_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
        AppUtils.setSelectorBackground(this, searchView, 0, R.color.transparent_bg, R.color.action_bar_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
    }

    private void bindClicks() {
        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity; a tap on the back view finishes the screen.
        if (view == backView) {
            finish();
        } else if (view == searchView) {

        }
    }

}
