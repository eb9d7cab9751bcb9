// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// No video is rendered, so no renderer event is ever reported.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
