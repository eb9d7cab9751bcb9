// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// The controller is a plain bar: elapsed time, a seek bar that seeks the player, the duration and
// the slot that the app's build keeps free for its own full-screen button. It hides itself after
// the show timeout and tells its visibility listener when it appears or disappears.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;

import java.util.Locale;

public class PlaybackControlView extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;
    private static final int PROGRESS_UPDATE_INTERVAL_MS = 1000;

    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar timeBar;
    private final View fullscreenSlot;
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    // Each change of the player's state refreshes the shown times (a player set
    // while idle is not polled until it is prepared).
    private final ExoPlayer.EventListener componentListener = new StateChangeListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateProgress();
        }
    };

    private ExoPlayer player;
    private VisibilityListener visibilityListener;
    private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    private boolean dragging;

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x98000000);
        positionView = newTimeView(context);
        durationView = newTimeView(context);
        timeBar = new SeekBar(context);
        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    positionView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                removeCallbacks(hideAction);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                if (player != null) {
                    player.seekTo(player.getCurrentWindowIndex(), seekBar.getProgress());
                }
                hideAfterTimeout();
            }
        });
        int slotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        fullscreenSlot = new View(context);
        bar.addView(positionView);
        bar.addView(timeBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(durationView);
        bar.addView(fullscreenSlot, new LinearLayout.LayoutParams(slotSize, slotSize));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView newTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(12, 0, 12, 0);
        return view;
    }

    public void setPlayer(ExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateProgress();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public void setFullscreenVisibility(int visibility) {
        fullscreenSlot.setVisibility(visibility);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            updateProgress();
        }
        hideAfterTimeout();
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
        }
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0 && isVisible()) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        if (!isVisible()) {
            return;
        }
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        durationView.setText(formatTime(duration == C.TIME_UNSET ? 0 : duration));
        timeBar.setEnabled(player != null && player.isCurrentWindowSeekable());
        if (!dragging) {
            timeBar.setMax(duration == C.TIME_UNSET ? 0 : (int) duration);
            timeBar.setProgress((int) position);
            positionView.setText(formatTime(position));
        }
        if (player != null && player.getPlaybackState() != ExoPlayer.STATE_IDLE
                && player.getPlaybackState() != ExoPlayer.STATE_ENDED) {
            postDelayed(updateProgressAction, PROGRESS_UPDATE_INTERVAL_MS);
        }
    }

    private static String formatTime(long timeMs) {
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }
}
