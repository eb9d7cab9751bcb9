// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// The body shared by the sources made of other sources: it prepares and releases them all and
// reports one timeline, combined by the subclass, once each has reported its own.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

abstract class CompositeMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    CompositeMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    /** The timeline reported for the sources' timelines, in source order. */
    abstract Timeline combine(Timeline[] timelines);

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
        listener.onSourceInfoRefreshed(combine(timelines), manifests);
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
}
