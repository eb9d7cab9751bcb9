package lorritra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws one glyph of an icon font (a markup icon on a book page): a dark disc with the glyph in
 * white, both sized to the drawable's bounds.
 */
public class FontDrawable extends Drawable {

    private final String mGlyph;
    private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGlyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontDrawable(Context context, String glyph, String fontAsset) {
        mGlyph = glyph;
        mDiscPaint.setColor(Color.BLACK);
        mGlyphPaint.setColor(Color.WHITE);
        mGlyphPaint.setTypeface(IconFontUtils.getTypeface(context, fontAsset));
        mGlyphPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mDiscPaint);
        mGlyphPaint.setTextSize(radius);
        canvas.drawText(mGlyph, bounds.exactCenterX(), bounds.exactCenterY() - (mGlyphPaint.ascent() + mGlyphPaint.descent()) / 2, mGlyphPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mDiscPaint.setAlpha(alpha);
        mGlyphPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mGlyphPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
