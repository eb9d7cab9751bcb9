// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;

public final class Format {

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int selectionFlags;
    public final String language;
    public final DrmInitData drmInitData;

    private Format(String id, String sampleMimeType, String codecs, int bitrate, int selectionFlags,
                   String language, DrmInitData drmInitData) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.selectionFlags = selectionFlags;
        this.language = language;
        this.drmInitData = drmInitData;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs,
                                                int bitrate, int selectionFlags, String language,
                                                DrmInitData drmInitData) {
        return new Format(id, sampleMimeType, codecs, bitrate, selectionFlags, language, drmInitData);
    }
}
