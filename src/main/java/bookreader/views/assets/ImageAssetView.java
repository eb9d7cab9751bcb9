package bookreader.views.assets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;

import com.artifex.Zoomable;
import com.artifex.model.BookConfig;
import com.artifex.model.MarkupAnnotation;

import java.io.File;

/**
 * An image markup shown inline on the page, from the book's folder.
 */
public class ImageAssetView extends AppCompatImageView implements Zoomable {

    private MarkupAnnotation mData;
    private boolean mZoomable;

    public ImageAssetView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setData(MarkupAnnotation data) {
        mData = data;
        File file = new File(BookConfig.getInstance().getBookFolderPath() + data.getUrl());
        if (file.exists()) {
            setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        setAlpha(data.getAlpha() > 0 && data.getAlpha() <= 1 ? data.getAlpha() : 1f);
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

    /**
     * The page lays this view out at its scaled bounds; the image fills them.
     */
    @Override
    public void setZoomScale(float scale, boolean fitToScreen) {
        if (mZoomable) {
            invalidate();
        }
    }
}
