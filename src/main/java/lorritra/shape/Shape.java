/*
 * Contract for an outline: its size, drawing around a centre, and resizing to a target.
 */
package lorritra.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import lorritra.target.Target;

public interface Shape {
    int getSize();

    void draw(Canvas canvas, Paint paint, int center_x, int center_y, int ringWidth);

    void fitToTarget(Target target);
}
