/*
 * Stand-in for SnappySmoothScroller (com.nshmura:snappysmoothscroller), which no registry serves
 * here: only the classes and members the app calls, under their real public names.
 */
package com.nshmura.snappysmoothscroller;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

/** Scrolls smoothly to a position and snaps the item there as its SnapType says. */
public class SnappySmoothScroller extends LinearSmoothScroller {
    private final SnapType snapType;
    private final ScrollVectorDetector scrollVectorDetector;

    SnappySmoothScroller(Context context, int position, SnapType snapType, ScrollVectorDetector scrollVectorDetector) {
        super(context);
        this.snapType = snapType;
        this.scrollVectorDetector = scrollVectorDetector;
        setTargetPosition(position);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return scrollVectorDetector == null ? null : scrollVectorDetector.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (snapType) {
            case START:
                return boxStart - viewStart;
            case END:
                return boxEnd - viewEnd;
            case CENTER:
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            default:
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        }
    }

    public static class Builder {
        private int position = 0;
        private SnapType snapType = SnapType.VISIBLE;
        private ScrollVectorDetector scrollVectorDetector;

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setSnapType(SnapType snapType) {
            this.snapType = snapType;
            return this;
        }

        public Builder setScrollVectorDetector(ScrollVectorDetector scrollVectorDetector) {
            this.scrollVectorDetector = scrollVectorDetector;
            return this;
        }

        public SnappySmoothScroller build(Context context) {
            return new SnappySmoothScroller(context, position, snapType, scrollVectorDetector);
        }
    }
}
