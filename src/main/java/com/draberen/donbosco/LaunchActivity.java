/*
 * Routes start-up to RoboLauncherActivity. It picks a layout and window background by device type,
 * then forwards the launching intent's data and extras and closes itself.
 */
package com.draberen.donbosco;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quanenia.draberen.RoboLauncherActivity;

import lorritra.lorritra.AppUtils;

public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        if (AppUtils.isPhone(this)||AppUtils.isTablet(this)){
            setContentView(R.layout.activity_robo_launcher_mobile);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_mob);
        } else {
            setContentView(R.layout.activity_robo_launcher);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_tab);
        }
        Intent intent = new Intent(LaunchActivity.this, RoboLauncherActivity.class);
        // Copies the incoming URI and every extra so the next activity sees the same launch
        // request; finish() then removes this screen, so pressing back does not return to it.
        intent.setData(getIntent().getData()).putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
