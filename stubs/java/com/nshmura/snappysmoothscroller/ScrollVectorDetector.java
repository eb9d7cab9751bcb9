/*
 * Stand-in for SnappySmoothScroller (com.nshmura:snappysmoothscroller), which no registry serves
 * here: only the classes and members the app calls, under their real public names.
 */
package com.nshmura.snappysmoothscroller;

import android.graphics.PointF;

/** The direction to scroll in to reach an adapter position. */
public interface ScrollVectorDetector {
    PointF computeScrollVectorForPosition(int targetPosition);
}
