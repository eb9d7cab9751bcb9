// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window);

    public static final class Window {
        public long durationUs = C.TIME_UNSET;
        public boolean isSeekable;

        public long getDurationMs() {
            return durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
        }
    }
}
