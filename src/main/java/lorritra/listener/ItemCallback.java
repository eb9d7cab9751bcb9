/*
 * Single callback reporting the changed item as a plain Object.
 */
package lorritra.listener;

public interface ItemCallback {
    void onItemChanged(Object selectedItem);
}
