package bookreader.views.assets;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import com.artifex.Zoomable;
import com.artifex.model.BookConfig;
import com.artifex.model.MarkupAnnotation;

import java.io.File;

/**
 * A video markup played inline on the page, from the book's folder; a tap starts or pauses it.
 */
public class VideoAssetView extends VideoView implements Zoomable {

    private MarkupAnnotation mData;
    private boolean mZoomable;

    public VideoAssetView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    @Override
    public void setData(MarkupAnnotation data) {
        mData = data;
        File file = new File(BookConfig.getInstance().getBookFolderPath() + data.getUrl());
        if (file.exists()) {
            setVideoURI(Uri.fromFile(file));
        }
    }

    @Override
    public MarkupAnnotation getData() {
        return mData;
    }

    @Override
    public void setZoomable(boolean state) {
        mZoomable = state;
    }

    @Override
    public boolean isZoomable() {
        return mZoomable;
    }

    @Override
    public void setZoomScale(float scale, boolean fitToScreen) {
        if (mZoomable) {
            requestLayout();
        }
    }
}
