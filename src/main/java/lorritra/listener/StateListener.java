/*
 * Reports a state change with its checked flag, and visibility changes.
 */
package lorritra.listener;

public interface StateListener {
    void onStateChanged(int state, boolean isChecked);

    void onVisibilityChanged(boolean isVisible);
}
