/*
 * Adapts a View into a Target using its position in the window, recomputed on every call.
 * getCenter adds half the laid-out size to that origin, and getBounds spans the measured size from
 * it.
 */
package lorritra.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements Target {

    private final View mView;

    public ViewTarget(View view) {
        mView = view;
    }

    @Override
    public Point getCenter() {
        final int[] location = new int[2];
        mView.getLocationInWindow(location);

        // E.g. a view at (40,100) that is 200 wide and 50 high has its centre at (140,125).
        final int centerX = location[0] + (mView.getWidth() / 2);
        final int centerY = location[1] + (mView.getHeight() / 2);

        return new Point(centerX, centerY);
    }

    @Override
    public Rect getBounds() {
        final int[] location = new int[2];
        mView.getLocationInWindow(location);

        return new Rect(location[0], location[1],
                location[0] + mView.getMeasuredWidth(),
                location[1] + mView.getMeasuredHeight());
    }
}
