package lorritra.dynamicGrid;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose cells can be dragged to a new place. In edit mode a touch on a cell lifts it:
 * a picture of the cell follows the finger, and each time the finger enters another movable cell
 * the adapter (a BaseGridAdapter) moves the dragged item there and the OnDragListener is told.
 */
public class DynamicGridView extends GridView {

    /**
     * Told when a drag starts and each time the dragged item moves to another position.
     */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener mDragListener;
    private boolean mIsEditMode;
    private boolean mWobbleInEditMode;
    private final List<ObjectAnimator> mWobbleAnimators = new ArrayList<ObjectAnimator>();

    private BitmapDrawable mHoverCell;
    private Rect mHoverStartBounds;
    private long mMobileItemId = BaseGridAdapter.INVALID_ID;
    private int mMobilePosition = INVALID_POSITION;
    private int mDownX;
    private int mDownY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        mWobbleInEditMode = wobbleInEditMode;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Enters edit mode and lifts the cell at position, or none when position is INVALID_POSITION
     * (-1).
     */
    public void startEditMode(int position) {
        mIsEditMode = true;
        if (mWobbleInEditMode) {
            for (int i = 0; i < getChildCount(); i++) {
                ObjectAnimator wobble = ObjectAnimator.ofFloat(getChildAt(i), "rotation", -2f, 2f);
                wobble.setDuration(180);
                wobble.setRepeatMode(ValueAnimator.REVERSE);
                wobble.setRepeatCount(ValueAnimator.INFINITE);
                wobble.start();
                mWobbleAnimators.add(wobble);
            }
        }
        startDrag(position);
    }

    public void stopEditMode() {
        mIsEditMode = false;
        endDrag();
        for (ObjectAnimator wobble : mWobbleAnimators) {
            wobble.cancel();
            ((View) wobble.getTarget()).setRotation(0);
        }
        mWobbleAnimators.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) event.getX();
            mDownY = (int) event.getY();
        }
        // While rearranging, the grid takes every touch itself, so the cells' own clicks do not
        // fire.
        return mIsEditMode || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                if (mIsEditMode && isEnabled()) {
                    startDrag(pointToPosition(mDownX, mDownY));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHoverCell != null) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Rect bounds = new Rect(mHoverStartBounds);
                    bounds.offset(x - mDownX, y - mDownY);
                    mHoverCell.setBounds(bounds);
                    invalidate();
                    moveToPosition(pointToPosition(x, y));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Lifts the cell at position. A touch on no cell, or on the lifted cell itself (hidden, so it
     * has no position), keeps the cell already lifted, which then follows the finger.
     */
    private void startDrag(int position) {
        View cell = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (cell == null || !((BaseGridAdapter) getAdapter()).isItemMovable(position)) {
            return;
        }
        endDrag();
        Bitmap picture = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(picture));
        mHoverStartBounds = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        mHoverCell = new BitmapDrawable(getResources(), picture);
        mHoverCell.setBounds(mHoverStartBounds);
        mMobileItemId = getAdapter().getItemId(position);
        mMobilePosition = position;
        cell.setVisibility(INVISIBLE);
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    private void moveToPosition(int position) {
        BaseGridAdapter adapter = (BaseGridAdapter) getAdapter();
        if (position == INVALID_POSITION || position == mMobilePosition || !adapter.isItemMovable(position)) {
            return;
        }
        int oldPosition = mMobilePosition;
        adapter.moveItem(oldPosition, position);
        mMobilePosition = position;
        if (mDragListener != null) {
            mDragListener.onDragPositionsChanged(oldPosition, position);
        }
    }

    private void endDrag() {
        if (mHoverCell == null) {
            return;
        }
        mHoverCell = null;
        mMobileItemId = BaseGridAdapter.INVALID_ID;
        mMobilePosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Cells are rebound after each move: the one holding the dragged item stays hidden.
        if (mHoverCell != null) {
            for (int i = 0; i < getChildCount(); i++) {
                boolean dragged = getAdapter().getItemId(getFirstVisiblePosition() + i) == mMobileItemId;
                getChildAt(i).setVisibility(dragged ? INVISIBLE : VISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHoverCell != null) {
            mHoverCell.draw(canvas);
        }
    }
}
