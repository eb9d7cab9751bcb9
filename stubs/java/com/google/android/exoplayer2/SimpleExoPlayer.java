// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// The source is prepared on a loader thread (the stand-in sources check that the media can be
// opened and read its duration); the position then advances with the clock at the playback speed
// while playing, and the listeners hear of every state change.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Timeline.Window window = new Timeline.Window();
    private final Runnable progressCheck = new Runnable() {
        @Override
        public void run() {
            onProgressCheck();
        }
    };

    private MediaSource mediaSource;
    private Timeline timeline;
    private int prepareGeneration;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private long positionRealtimeMs;
    private float speed = 1f;
    private float volume = 1f;
    private AudioRendererEventListener audioDebugListener;
    private VideoRendererEventListener videoDebugListener;
    private MetadataRenderer.Output metadataOutput;

    SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    // Nothing is rendered, so these listeners never receive a renderer event.
    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void setMetadataOutput(MetadataRenderer.Output output) {
        metadataOutput = output;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void prepare(final MediaSource source, boolean resetPosition, boolean resetState) {
        if (mediaSource != null) {
            mediaSource.releaseSource();
        }
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        if (resetState) {
            timeline = null;
        }
        mediaSource = source;
        final int generation = ++prepareGeneration;
        playbackState = STATE_BUFFERING;
        notifyStateChanged();
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSource(source, generation);
            }
        }, "ExoPlayer:Loader").start();
    }

    // Runs on the loader thread; the outcome is handed back to the player's thread.
    private void loadSource(MediaSource source, final int generation) {
        final Timeline[] refreshed = new Timeline[1];
        final Object[] manifest = new Object[1];
        IOException error = null;
        try {
            source.prepareSource(this, true, new MediaSource.Listener() {
                @Override
                public void onSourceInfoRefreshed(Timeline timeline, Object sourceManifest) {
                    refreshed[0] = timeline;
                    manifest[0] = sourceManifest;
                }
            });
            source.maybeThrowSourceInfoRefreshError();
            if (refreshed[0] == null) {
                error = new IOException("The source reported no timeline");
            }
        } catch (IOException e) {
            error = e;
        }
        final IOException loadError = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSourceLoaded(generation, refreshed[0], manifest[0], loadError);
            }
        });
    }

    private void onSourceLoaded(int generation, Timeline loaded, Object manifest, IOException error) {
        if (generation != prepareGeneration) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(false);
        }
        if (error != null) {
            playbackState = STATE_IDLE;
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (EventListener listener : listeners) {
                listener.onPlayerError(exception);
            }
            notifyStateChanged();
            return;
        }
        timeline = loaded;
        if (windowIndex >= timeline.getWindowCount()) {
            windowIndex = 0;
            positionMs = 0;
        }
        long durationMs = getDuration();
        if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
            positionMs = durationMs;
        }
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, manifest);
            listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
        }
        positionRealtimeMs = SystemClock.elapsedRealtime();
        playbackState = STATE_READY;
        notifyStateChanged();
        scheduleProgressCheck();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            foldPosition();
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
            scheduleProgressCheck();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        positionRealtimeMs = SystemClock.elapsedRealtime();
        if (timeline != null) {
            long durationMs = getDuration();
            if (durationMs != C.TIME_UNSET && this.positionMs > durationMs) {
                this.positionMs = durationMs;
            }
            if (playbackState == STATE_ENDED) {
                playbackState = STATE_READY;
                notifyStateChanged();
            }
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity();
            }
        }
        scheduleProgressCheck();
    }

    @Override
    public void release() {
        prepareGeneration++;
        handler.removeCallbacks(progressCheck);
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
        timeline = null;
        playbackState = STATE_IDLE;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getDuration() {
        if (timeline == null) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(windowIndex, window).getDurationMs();
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            position += (long) ((SystemClock.elapsedRealtime() - positionRealtimeMs) * speed);
        }
        long durationMs = getDuration();
        return durationMs != C.TIME_UNSET && position > durationMs ? durationMs : position;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        return timeline != null && timeline.getWindow(windowIndex, window).isSeekable;
    }

    public void setVolume(float audioVolume) {
        volume = audioVolume;
    }

    public float getVolume() {
        return volume;
    }

    public void setPlaybackParams(PlaybackParams params) {
        foldPosition();
        if (params != null) {
            params.allowDefaults();
            speed = params.getSpeed();
        } else {
            speed = 1f;
        }
        scheduleProgressCheck();
    }

    private void foldPosition() {
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    // Wakes up when the current window is due to end at the present speed.
    private void scheduleProgressCheck() {
        handler.removeCallbacks(progressCheck);
        long durationMs = getDuration();
        if (playbackState == STATE_READY && playWhenReady && speed > 0 && durationMs != C.TIME_UNSET) {
            long delayMs = (long) Math.ceil((durationMs - getCurrentPosition()) / speed);
            handler.postDelayed(progressCheck, Math.max(0, delayMs));
        }
    }

    private void onProgressCheck() {
        long durationMs = getDuration();
        if (durationMs == C.TIME_UNSET || getCurrentPosition() < durationMs) {
            scheduleProgressCheck();
            return;
        }
        positionRealtimeMs = SystemClock.elapsedRealtime();
        if (windowIndex + 1 < timeline.getWindowCount()) {
            windowIndex++;
            positionMs = 0;
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity();
            }
            scheduleProgressCheck();
        } else {
            positionMs = durationMs;
            playbackState = STATE_ENDED;
            notifyStateChanged();
        }
    }
}
