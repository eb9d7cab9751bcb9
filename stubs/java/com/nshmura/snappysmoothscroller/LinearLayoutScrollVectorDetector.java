/*
 * Stand-in for SnappySmoothScroller (com.nshmura:snappysmoothscroller), which no registry serves
 * here: only the classes and members the app calls, under their real public names.
 */
package com.nshmura.snappysmoothscroller;

import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;

/** Asks the linear layout manager for the direction to a position. */
public class LinearLayoutScrollVectorDetector implements ScrollVectorDetector {
    private final LinearLayoutManager layoutManager;

    public LinearLayoutScrollVectorDetector(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }
}
