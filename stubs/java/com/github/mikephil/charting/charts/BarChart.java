/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), which no registry serves
 * here: only the classes and members the app calls, under their real public names. This BarChart
 * is a plain View that keeps its data and axes, draws one bar per entry with its value and x label,
 * and reports a tap on a bar to its OnChartValueSelectedListener.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {
    private BarData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private float mExtraLeftOffset, mExtraRightOffset, mExtraBottomOffset;
    private float mPhaseX = 1f, mPhaseY = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    /** Recomputes the data's range and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** The bars grow from 0 to full width and height over the given times. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animX = ValueAnimator.ofFloat(0f, 1f);
        animX.setDuration(durationMillisX);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animY = ValueAnimator.ofFloat(0f, 1f);
        animY.setDuration(durationMillisY);
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animX.start();
        animY.start();
    }

    private float contentLeft() {
        return getPaddingLeft() + mExtraLeftOffset;
    }

    private float contentRight() {
        return getWidth() - getPaddingRight() - mExtraRightOffset;
    }

    private float contentBottom() {
        return getHeight() - getPaddingBottom() - mExtraBottomOffset - mXAxis.getTextSize() * 2;
    }

    private int entryCount() {
        return mData == null || mData.getDataSetCount() == 0 ? 0 : mData.getDataSetByIndex(0).getEntryCount();
    }

    /** The width of one x step; entry i is centred at left + (i + 0.5) steps. */
    private float step() {
        int count = entryCount();
        return count == 0 ? 0f : (contentRight() - contentLeft()) / count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            return;
        }
        BarDataSet set = mData.getDataSetByIndex(0);
        float top = getPaddingTop() + set.getValueTextSize() * 2;
        float bottom = contentBottom();
        float min = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : 0f;
        float range = Math.max(mData.getYMax() - min, 1f);
        float step = step();
        int shown = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        for (int i = 0; i < shown; i++) {
            BarEntry e = set.getEntryForIndex(i);
            float centre = contentLeft() + (i + 0.5f) * step;
            float half = step * mData.getBarWidth() / 2f;
            float barTop = bottom - (bottom - top) * ((e.getY() - min) / range) * mPhaseY;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(centre - half, barTop, centre + half, bottom, mPaint);

            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(set.getValueTextSize());
            String value = set.getValueFormatter() != null
                    ? set.getValueFormatter().getFormattedValue(e.getY(), e, 0, null) : String.valueOf(e.getY());
            canvas.drawText(value, centre, barTop - 4f, mPaint);

            if (mXAxis.getValueFormatter() != null) {
                mPaint.setTextSize(mXAxis.getTextSize());
                mPaint.setTypeface(mXAxis.getTypeface());
                canvas.save();
                canvas.rotate(mXAxis.getLabelRotationAngle(), centre, bottom + mXAxis.getTextSize());
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(e.getX(), mXAxis), centre,
                        bottom + mXAxis.getTextSize(), mPaint);
                canvas.restore();
            }
        }
    }

    /** A tap on a bar's column selects that bar; a tap elsewhere selects nothing. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getDataSetCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mSelectionListener != null) {
            float step = step();
            int index = step == 0f ? -1 : (int) Math.floor((event.getX() - contentLeft()) / step);
            BarDataSet set = mData.getDataSetByIndex(0);
            if (index >= 0 && index < set.getEntryCount()) {
                BarEntry e = set.getEntryForIndex(index);
                mSelectionListener.onValueSelected(e, new Highlight(e.getX(), e.getY(), 0));
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
        return true;
    }
}
