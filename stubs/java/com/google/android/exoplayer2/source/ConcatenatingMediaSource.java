// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// Plays its sources one after another: each source's windows follow the previous source's.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class ConcatenatingMediaSource extends CompositeMediaSource {

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        super(mediaSources);
    }

    @Override
    Timeline combine(Timeline[] timelines) {
        return new ConcatenatedTimeline(timelines);
    }

    private static final class ConcatenatedTimeline extends Timeline {

        private final Timeline[] timelines;

        ConcatenatedTimeline(Timeline[] timelines) {
            this.timelines = timelines;
        }

        @Override
        public int getWindowCount() {
            int count = 0;
            for (Timeline timeline : timelines) {
                count += timeline.getWindowCount();
            }
            return count;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            int index = windowIndex;
            for (Timeline timeline : timelines) {
                if (index < timeline.getWindowCount()) {
                    return timeline.getWindow(index, window);
                }
                index -= timeline.getWindowCount();
            }
            throw new IndexOutOfBoundsException("Window " + windowIndex);
        }
    }
}
