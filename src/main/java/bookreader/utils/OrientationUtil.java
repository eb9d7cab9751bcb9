package bookreader.utils;

import android.app.Activity;

/**
 * Reads the screen orientation of an activity.
 */
public class OrientationUtil {

    /**
     * Configuration.ORIENTATION_PORTRAIT or Configuration.ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
