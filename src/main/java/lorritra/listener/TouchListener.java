/*
 * Forwards a raw MotionEvent to the implementer's onMotion method.
 */
package lorritra.listener;

import android.view.MotionEvent;

public interface TouchListener {
    void onMotion(MotionEvent motionEvent);
}
