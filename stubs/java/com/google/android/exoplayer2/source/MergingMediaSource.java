// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// Plays its sources side by side: the timeline is the first source's, as in the library.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class MergingMediaSource extends CompositeMediaSource {

    public MergingMediaSource(MediaSource... mediaSources) {
        super(mediaSources);
    }

    @Override
    Timeline combine(Timeline[] timelines) {
        return timelines[0];
    }
}
