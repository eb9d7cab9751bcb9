/*
 * Rectangle outline stored centred on the origin and moved to the requested centre when drawn. Its
 * height follows the given rectangle or target, and so does its width unless fullWidth is set,
 * which makes the width Integer.MAX_VALUE.
 */
package lorritra.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import lorritra.target.Target;

public class RectShape implements Shape {
    private Rect rect;
    private boolean fullWidth = false;
    private int width = 0;
    private int height = 0;
    private boolean adjustToTarget = true;


    public RectShape(Rect rect, boolean fullWidth) {
        this.fullWidth = fullWidth;
        height = rect.height();
        if (fullWidth) {
            width = Integer.MAX_VALUE;
        } else {
            width = rect.width();
        }
        updateRect();
    }


    // Rect of the current size, centered on the origin
    private void updateRect() {
        // Integer division drops odd pixels, e.g. width 101 and height 40 give (-50,-20,50,20).
        rect = new Rect(-width / 2, -height / 2, width / 2, height / 2);

    }

    @Override
    public void draw(Canvas canvas, Paint paint, int center_x, int center_y, int ringWidth) {
        // Rect.isEmpty is true when either side is zero or negative, and then nothing is drawn.
        if (!rect.isEmpty()) {
            // Each edge moves outward by ringWidth, so the drawn rectangle is 2*ringWidth larger
            // in each direction.
            canvas.drawRect(rect.left + center_x - ringWidth, rect.top + center_y - ringWidth, rect.right + center_x + ringWidth, rect.bottom + center_y + ringWidth, paint);
        }
    }

    @Override
    public void fitToTarget(Target target) {
        if (adjustToTarget) {
            Rect bounds = target.getBounds();
            height = bounds.height();
            if (fullWidth) {
                width = Integer.MAX_VALUE;
            } else {
                width = bounds.width();
            }
            updateRect();
        }
    }

    @Override
    public int getSize() {
        // Only the height counts; the width is left out.
        return height;
    }
}
