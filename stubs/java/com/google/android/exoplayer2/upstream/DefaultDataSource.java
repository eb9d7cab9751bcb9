// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.3 API as the app calls it; not served
// by any registry here). A plain player: it keeps real player state but decodes and renders nothing.
// Local files, assets and content URIs are read here; any other scheme goes to the base source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSource implements DataSource {

    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;
    private final TransferListener<? super DataSource> listener;
    private final DataSource baseDataSource;
    private DataSource openBaseSource;
    private InputStream inputStream;
    private Uri uri;

    public DefaultDataSource(Context context, TransferListener<? super DataSource> listener,
                             DataSource baseDataSource) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.baseDataSource = baseDataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (scheme == null || scheme.isEmpty() || "file".equals(scheme)) {
            if (path != null && path.startsWith(ASSET_PREFIX)) {
                inputStream = context.getAssets().open(path.substring(ASSET_PREFIX.length()));
            } else {
                inputStream = new FileInputStream(path);
            }
        } else if ("asset".equals(scheme)) {
            inputStream = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
        } else if ("content".equals(scheme)) {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                throw new IOException("Could not open input stream for " + uri);
            }
        } else {
            openBaseSource = baseDataSource;
            return openBaseSource.open(dataSpec);
        }
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (openBaseSource != null) {
            return openBaseSource.read(buffer, offset, readLength);
        }
        int read = inputStream.read(buffer, offset, readLength);
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (openBaseSource != null) {
            try {
                openBaseSource.close();
            } finally {
                openBaseSource = null;
            }
            return;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
                if (listener != null) {
                    listener.onTransferEnd(this);
                }
            } finally {
                inputStream = null;
            }
        }
    }
}
