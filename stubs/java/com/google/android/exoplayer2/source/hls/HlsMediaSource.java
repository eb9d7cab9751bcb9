// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// HLS: preparing reads the playlist through the data source (following a master playlist to its
// first variant) and sums the segment durations; a playlist without #EXT-X-ENDLIST is live, so
// its duration is unknown and it is not seekable.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class HlsMediaSource implements MediaSource {

    private final Uri manifestUri;
    private final DataSource.Factory dataSourceFactory;
    private IOException sourceError;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        try {
            Uri playlistUri = manifestUri;
            String[] lines = readPlaylist(playlistUri);
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                    for (int j = i + 1; j < lines.length; j++) {
                        if (!lines[j].isEmpty() && !lines[j].startsWith("#")) {
                            playlistUri = resolve(playlistUri, lines[j]);
                            lines = readPlaylist(playlistUri);
                            break;
                        }
                    }
                    break;
                }
            }
            double durationSec = 0;
            boolean ended = false;
            for (String line : lines) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring("#EXTINF:".length());
                    int comma = value.indexOf(',');
                    durationSec += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
            long durationUs = ended ? (long) (durationSec * 1000000) : C.TIME_UNSET;
            listener.onSourceInfoRefreshed(new SinglePeriodTimeline(durationUs, ended), lines);
        } catch (IOException e) {
            sourceError = e;
        } catch (NumberFormatException e) {
            sourceError = new IOException("Malformed #EXTINF in " + manifestUri, e);
        }
    }

    private String[] readPlaylist(Uri uri) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            dataSource.open(new DataSpec(uri));
            byte[] buffer = new byte[4096];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                out.write(buffer, 0, read);
            }
        } finally {
            dataSource.close();
        }
        String[] lines = out.toString("UTF-8").split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim();
        }
        if (lines.length == 0 || !lines[0].startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header: " + uri);
        }
        return lines;
    }

    private static Uri resolve(Uri base, String reference) {
        return Uri.parse(java.net.URI.create(base.toString()).resolve(reference).toString());
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (sourceError != null) {
            throw sourceError;
        }
    }

    @Override
    public void releaseSource() {
        sourceError = null;
    }
}
