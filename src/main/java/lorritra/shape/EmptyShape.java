/*
 * Shape that draws nothing, ignores targets and reports size 0, for use where a Shape is required
 * but nothing should appear.
 */
package lorritra.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import lorritra.target.Target;

public class EmptyShape implements Shape{
    @Override
    public void draw(Canvas canvas, Paint paint, int center_x, int center_y, int ringWidth) {

    }

    @Override
    public void fitToTarget(Target target) {

    }

    @Override
    public int getSize() {
        return 0;
    }
}
