/*
 * Pair of callbacks reporting an object that was added or removed.
 */
package lorritra.listener;

public interface AddRemoveCallback {
    void onAdded(Object objectAdded);

    void onRemoved(Object objectRemoved);
}
