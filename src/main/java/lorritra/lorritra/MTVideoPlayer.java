package lorritra.lorritra;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quanenia.data.AppResources;

import lorritra.listener.StateListener;

/**
 * Plays the video of a push message or deep link (extras videopath, isOnline, isPlaying,
 * isOriantationLocked) in a VideoPlayerLayout, which switches between a band across the screen
 * and the full screen with its full-screen button or a pinch.
 */
public class MTVideoPlayer extends AppCompatActivity implements StateListener {

    private VideoPlayerLayout playerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (extras.getBoolean("isOriantationLocked")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        playerLayout = new VideoPlayerLayout(this, false, -1);
        playerLayout.setCallback(this);
        root.addView(playerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        updateScreenMode();
        playerLayout.loadVideo(extras.getString("videopath"), extras.getBoolean("isOnline"), false, 0,
                extras.getBoolean("isPlaying"), false);
    }

    /**
     * Lets the picture fill the player area again; the VideoView keeps the video's aspect ratio
     * inside it.
     */
    public void resetScreenRatio() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerLayout.getVideoPlayer().setLayoutParams(params);
    }

    /**
     * Sizes the player for its mode: the whole screen, or a band of link_video_minimize_height
     * across the middle.
     */
    public void updateScreenMode() {
        FrameLayout.LayoutParams params;
        if (playerLayout.isFullScreen()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(AppResources.dimen.link_video_minimize_height),
                    Gravity.CENTER);
        }
        playerLayout.setLayoutParams(params);
    }

    // The full-screen button of a player that is not inline reports here.
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        updateScreenMode();
    }

    // Only an inline player hands its position and play state on; this one is not inline.
    @Override
    public void onStateChanged(int state, boolean isChecked) {
        updateScreenMode();
    }
}
