// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// The app calls the customised factory of its ExoPlayer build, which takes an extra String (the
// content auth token) after the Context; this stand-in decrypts nothing, so it is not used.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, String authToken,
                                                    TrackSelector trackSelector, LoadControl loadControl,
                                                    DrmSessionManager<?> drmSessionManager,
                                                    int extensionRendererMode) {
        return new SimpleExoPlayer(context, trackSelector, loadControl);
    }
}
