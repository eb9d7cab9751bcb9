/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), which no registry serves
 * here: only the classes and members the app calls, under their real public names. This PieChart
 * is a plain View that keeps its data and draws the slices (from the rotation angle over the max
 * angle), the hole, the value labels and the centre text.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mRotateEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mMaxAngle = 360f;
    private float mRotationAngle = 270f;
    private float mCenterTextOffsetX, mCenterTextOffsetY;
    private CharSequence mCenterText = "";
    private float mPhaseX = 1f, mPhaseY = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setMaxAngle(float maxAngle) {
        mMaxAngle = Math.max(90f, Math.min(maxAngle, 360f));
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setCenterTextOffset(float x, float y) {
        float density = getResources().getDisplayMetrics().density;
        mCenterTextOffsetX = x * density;
        mCenterTextOffsetY = y * density;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextTypeface(Typeface t) {
        mCenterTextPaint.setTypeface(t);
    }

    public void setCenterTextSize(float sizeDp) {
        mCenterTextPaint.setTextSize(sizeDp * getResources().getDisplayMetrics().density);
    }

    /** Grows the slices' sweep from 0 over the duration. */
    public void animateX(int durationMillis, Easing.EasingOption option) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(Easing.getEasingFunctionFromOption(option));
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Grows the slices' radius from 0 over the duration. */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(Easing.getEasingFunctionFromOption(option));
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * mPhaseY;
        if (mData != null && radius > 0) {
            PieDataSet set = mData.getDataSet();
            float sum = mData.getYValueSum();
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = mRotationAngle;
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getValues().size() && sum > 0; i++) {
                PieEntry entry = set.getValues().get(i);
                float sweep = entry.getValue() / sum * mMaxAngle * mPhaseX;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, mPaint);
                if (mData.getValueFormatter() != null && mData.getValueTextColor() != Color.TRANSPARENT) {
                    float value = mUsePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
                    double middle = Math.toRadians(angle + sweep / 2f);
                    float labelRadius = radius * (1f + mHoleRadiusPercent / 100f) / 2f;
                    Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    valuePaint.setColor(mData.getValueTextColor());
                    valuePaint.setTextSize(mData.getValueTextSize() * getResources().getDisplayMetrics().density);
                    valuePaint.setTextAlign(Paint.Align.CENTER);
                    if (mData.getValueTypeface() != null)
                        valuePaint.setTypeface(mData.getValueTypeface());
                    canvas.drawText(mData.getValueFormatter().getFormattedValue(value, entry, 0, null),
                            cx + (float) Math.cos(middle) * labelRadius, cy + (float) Math.sin(middle) * labelRadius, valuePaint);
                }
                angle += sweep;
            }
            if (mDrawHole) {
                mPaint.setColor(mTransparentCircleColor);
                mPaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mPaint);
                mPaint.setColor(mHoleColor);
                canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mPaint);
            }
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mCenterTextPaint.getFontSpacing();
            float y = cy + mCenterTextOffsetY - lineHeight * (lines.length - 1) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx + mCenterTextOffsetX, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }
}
