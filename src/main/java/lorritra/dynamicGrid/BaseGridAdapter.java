package lorritra.dynamicGrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the adapters of DynamicGridView. Each item added through addAll keeps one id wherever it
 * is moved, so the grid can tell which cell is the one being dragged after a reorder.
 */
public abstract class BaseGridAdapter extends BaseAdapter {

    public static final int INVALID_ID = -1;

    private final HashMap<Object, Integer> mIdMap = new HashMap<Object, Integer>();
    private int mNextId = 0;

    /**
     * Gives every item its stable id; the subclass keeps the items themselves.
     */
    protected void addAll(List<?> items) {
        for (Object item : items) {
            mIdMap.put(item, mNextId++);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= getCount()) {
            return INVALID_ID;
        }
        Integer id = mIdMap.get(getItem(position));
        return id == null ? INVALID_ID : id;
    }

    public abstract int getColumnCount();

    /**
     * Moves the item at oldPosition to newPosition; the items between shift by one.
     */
    public abstract void moveItem(int oldPosition, int newPosition);

    public abstract boolean isItemMovable(int position);
}
