/*
 * Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), which no registry
 * serves here: only the classes and members the app calls, under their real public names.
 */
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scroll bar beside a RecyclerView whose handle follows the list and can be dragged to move it;
 * while dragging, the indicator's text for the element reached is drawn on the handle.
 */
public class DragScrollBar extends View {
    private RecyclerView recyclerView;
    private Indicator indicator;
    private boolean dragging;
    private int draggedPosition;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DragScrollBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        handlePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public DragScrollBar setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        return this;
    }

    public DragScrollBar setIndicator(Indicator indicator, boolean addSpaceSide) {
        this.indicator = indicator;
        invalidate();
        return this;
    }

    private float handleHeight() {
        return Math.max(getHeight() / 8f, 24f * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null)
            return;
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0)
            return;
        float fraction = Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range);
        float top = fraction * (getHeight() - handleHeight());
        canvas.drawRect(0, top, getWidth(), top + handleHeight(), handlePaint);
        if (dragging && indicator != null && recyclerView.getAdapter() != null)
            canvas.drawText(indicator.getTextElement(draggedPosition, recyclerView.getAdapter()),
                    getWidth() / 2f, top + handleHeight() / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                draggedPosition = Math.round(fraction * (recyclerView.getAdapter().getItemCount() - 1));
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(draggedPosition, 0);
                else
                    recyclerView.scrollToPosition(draggedPosition);
                invalidate();
                return true;
            default:
                dragging = false;
                invalidate();
                return true;
        }
    }
}
