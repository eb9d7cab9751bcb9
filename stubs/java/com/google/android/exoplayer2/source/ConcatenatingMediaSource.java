// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// Plays its sources one after another: each source's windows follow the previous source's.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public final class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        final Timeline[] timelines = new Timeline[mediaSources.length];
        final Object[] manifests = new Object[mediaSources.length];
        for (int i = 0; i < mediaSources.length; i++) {
            final int index = i;
            mediaSources[i].prepareSource(player, false, new Listener() {
                @Override
                public void onSourceInfoRefreshed(Timeline timeline, Object manifest) {
                    timelines[index] = timeline;
                    manifests[index] = manifest;
                }
            });
        }
        for (Timeline timeline : timelines) {
            if (timeline == null) {
                return;
            }
        }
        listener.onSourceInfoRefreshed(new ConcatenatedTimeline(timelines), manifests);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public void releaseSource() {
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.releaseSource();
        }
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
