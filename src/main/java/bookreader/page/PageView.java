package bookreader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.artifex.Zoomable;
import com.artifex.model.Bounds;
import com.artifex.mupdfdemo.MuPDFCore;

import bookreader.config.AppConfig;
import bookreader.loader.AssetLoader;
import bookreader.model.PageData;

/**
 * One page of the book: the page drawn from the document, with its markup views laid over it at
 * their bounds (in page points, scaled with the page).
 */
public class PageView extends FrameLayout {

    private final PageData mData;
    private final ImageView mPageImage;
    private final AssetsLayout mAssets;
    private final AssetLoader mAssetLoader;
    private PointF mPageSize;
    private float mScale = 1f;

    public PageView(Context context, PageData data) {
        super(context);
        mData = data;
        mPageImage = new ImageView(context);
        mPageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mPageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAssets = new AssetsLayout(context);
        addView(mAssets, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAssetLoader = new AssetLoader(this);
        mAssetLoader.load();
    }

    public PageData getData() {
        return mData;
    }

    public ViewGroup getAssetsViewGroup() {
        return mAssets;
    }

    public void cancelLoad() {
        mAssetLoader.cancelLoad();
    }

    /**
     * Fits the page into the view keeping its aspect ratio and draws it at that size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        MuPDFCore document = AppConfig.getInstance().getDocument();
        if (document == null || width == 0 || height == 0) {
            return;
        }
        if (mPageSize == null) {
            mPageSize = document.getPageSize(mData.getPageSequence() - 1);
        }
        mScale = Math.min(width / mPageSize.x, height / mPageSize.y);
        int pageW = (int) (mPageSize.x * mScale);
        int pageH = (int) (mPageSize.y * mScale);
        int x = (width - pageW) / 2;
        int y = (height - pageH) / 2;
        if (changed || mPageImage.getDrawable() == null) {
            Bitmap bitmap = Bitmap.createBitmap(pageW, pageH, Bitmap.Config.ARGB_8888);
            document.drawPage(bitmap, mData.getPageSequence() - 1, pageW, pageH, 0, 0, pageW, pageH);
            mPageImage.setImageBitmap(bitmap);
        }
        mPageImage.layout(x, y, x + pageW, y + pageH);
        mAssets.layout(x, y, x + pageW, y + pageH);
    }

    /**
     * Places each markup view at its bounds times the page scale.
     */
    private class AssetsLayout extends FrameLayout {

        AssetsLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof Zoomable) || ((Zoomable) child).getData() == null
                        || ((Zoomable) child).getData().getDimension() == null) {
                    continue;
                }
                Bounds b = ((Zoomable) child).getData().getDimension();
                int l = (int) (b.getX() * mScale);
                int t = (int) (b.getY() * mScale);
                int w = (int) (b.getWidth() * mScale);
                int h = (int) (b.getHeight() * mScale);
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                child.layout(l, t, l + w, t + h);
                ((Zoomable) child).setZoomScale(mScale, false);
            }
        }
    }
}
