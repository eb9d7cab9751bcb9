/*
 * Circle outline whose radius defaults to 200, is set directly, or is taken as half the longer
 * side of a rectangle or a target's bounds; fitToTarget recomputes it the same way.
 */
package lorritra.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import lorritra.target.Target;

public class CircleShape implements Shape {
    private int radius = 200;
    private boolean adjustToTarget = true;

    public CircleShape() {

    }

    public CircleShape(int radius) {
        this.radius = radius;
    }

    public CircleShape(Rect bounds) {
        this(radiusOf(bounds));
    }

    public CircleShape(Target target) {
        this(target.getBounds());
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int center_x, int center_y, int ringWidth) {
        if (radius > 0) {
            // The ring width enlarges the radius, e.g. radius 100 with ring 10 draws radius 110; a
            // radius of 0 or less draws nothing.
            canvas.drawCircle(center_x, center_y, radius + ringWidth, paint);
        }
    }


    @Override
    public int getSize() {
        return radius * 2;
    }


    public static int radiusOf(Rect bounds) {
        // Integer halving, e.g. bounds of 300x120 give 150.
        return (Math.max(bounds.width(), bounds.height()) / 2);
    }

    @Override
    public void fitToTarget(Target target) {
        if (adjustToTarget) {
            radius = radiusOf(target.getBounds());
        }
    }
}
