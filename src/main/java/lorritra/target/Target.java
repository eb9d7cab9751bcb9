package lorritra.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Something on screen a help overlay points at: its centre and its bounds, in window coordinates.
 */
public interface Target {
    Point getCenter();

    Rect getBounds();
}
