/*
 * Shows the instruction screen before an objective test. onCreate removes the title bar, binds
 * views, fixes orientation and status bar colour, wires clicks and sets the arrow font. Tapping
 * Start builds a TestDisplayActivity intent from the launch extras and closes this screen; tapping
 * the checkbox row flips the box and stores the matching help preference.
 */
package com.quanenia.roboassessment.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.roboassessment.AppResources;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.lorritra.TypefaceUtils;

/**
 * Instruction screen shown before an objective test. Start passes the launch extras on to
 * TestDisplayActivity.
 */
public class TestHelpScreen extends Activity implements View.OnClickListener {

    /**
     * initializing variable
     */
    Button btnStart, btnSubmit, btnSkip;
    /**
     * These fields are filled only inside onClick, from the launch extras.
     */
    TextView txtMinutes, backButton, nextButton;
    String questionCode;
    String productContentCode;
    String testCode;
    Bundle extras;
    LinearLayout lnrCheckBox;
    CheckBox chkCheckBox;
    Boolean isTest;

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.Layout.activity_test_help_screen);

        // Views are bound first because setListeners and applyTypeface use them.
        bindViews();

        configureOrientation();

        setListeners();

        applyTypeface();
    }

    private void bindViews() {
        backButton = (TextView) findViewById(AppResources.id.backbutton);
        nextButton = (TextView) findViewById(AppResources.id.nextbutton);

        chkCheckBox = (CheckBox) findViewById(AppResources.id.chkCheckBox);
        btnStart = (Button) findViewById(AppResources.id.btnStart);
        btnSkip = (Button) findViewById(AppResources.id.btnSkip);
        btnSubmit = (Button) findViewById(AppResources.id.btnSubmit);
        txtMinutes = (TextView) findViewById(AppResources.id.txtMinut);
        lnrCheckBox = (LinearLayout) findViewById(AppResources.id.lnrCheckBox);
    }

    private void setListeners() {
        btnStart.setOnClickListener(this);
        lnrCheckBox.setOnClickListener(this);
    }

    /**
     * configure orientation
     */
    private void configureOrientation() {

        // Phones are held in portrait and tablets in landscape.
        if (AppUtils.isPhone(TestHelpScreen.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();

            // Clearing the translucent flag and drawing the bar background let setStatusBarColor
            // take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(AppResources.color.course_test_statusbar));
        }
    }

    private void applyTypeface() {

        // The font file named in resources supplies the glyphs for the back and next arrows.
        Typeface typeface = TypefaceUtils.getTypeface(TestHelpScreen.this, getResources().getString(AppResources.string.robomate_ttf_file_name));

        backButton.setTypeface(typeface);
        backButton.setText("<");

        nextButton.setTypeface(typeface);
        nextButton.setText(">");
    }

    @Override
    public void onClick(View v) {
        if (v == btnStart) {

            Intent intent;

            // Extras are read at tap time; a missing int reads as 0 and a missing boolean as
            // false.
            extras = getIntent().getExtras();
            questionCode = extras.getString("QuestionCode");
            isTest = extras.getBoolean("isTest");
            productContentCode = extras.getString("ProductContentCode");
            testCode = extras.getString("TestCode");
            intent = new Intent(TestHelpScreen.this, TestDisplayActivity.class);
            intent.putExtra("QuestionCode", questionCode);
            intent.putExtra("Duration", extras.getInt("Duration"));
            intent.putExtra("isTest", isTest);
            intent.putExtra("TestCode", testCode);
            intent.putExtra("ProductContentCode", productContentCode);
            intent.putExtra("NoofQuestion", extras.getString("NoofQuestion"));
            intent.putExtra("TotalMarks", extras.getString("TotalMarks"));
            intent.putExtra("testTypeCode", extras.getString("testTypeCode"));
            intent.putExtra("isAvSolution", extras.getBoolean("isAvSolution"));
            intent.putExtra("isTextSolution", extras.getBoolean("isTextSolution"));
            intent.putExtra("testDisplayName", extras.getString("testDisplayName"));
            intent.putExtra("solutionStatus", extras.getString("solutionStatus"));

            // Finishing this screen means Back from the test does not return here.
            startActivity(intent);
            finish();
        } else if (v == lnrCheckBox) {

            // The whole row toggles the box: ticking it stores false under the objective-test help
            // key, and unticking it stores true.
            if (chkCheckBox.isChecked()) {
                chkCheckBox.setChecked(false);
                SharedPrefs.putBoolean2("pref_key_is_objective_test_help_show", true, this);
            } else {
                chkCheckBox.setChecked(true);
                SharedPrefs.putBoolean2("pref_key_is_objective_test_help_show", false, this);
            }
        }
    }

}
