package lorritra.dynamicGrid;

import android.view.View;

import java.util.List;

/**
 * Collection of utility methods for Dynamic Grid
 */
public class DynamicGridUtils {

    /**
     * Moves a element of a list from one place to other
     *
     * @param list ArrayList
     * @param from index
     * @param to   index
     */
    public static void moveElement(List list, int from, int to) {
        // Removing first shifts later items down, so `to` indexes the shortened list: moving
        // [A,B,C] from 0 to 2 gives [B,C,A].
        Object movedElement = list.remove(from);
        list.add(to, movedElement);
    }

    /**
     * Get half of the width from the view
     */
    public static float getHalfWidth(View view) {
        // Integer division happens before the conversion to float: a 101-px view gives 50.0, not
        // 50.5.
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    /**
     * Get half of the height from the view
     */
    public static float getHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }

}
