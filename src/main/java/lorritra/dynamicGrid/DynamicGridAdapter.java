/*
 * Holds the grid's items in its own list, filled once at construction, and answers count, item
 * lookups and a fixed column count from that list. moveItem reorders the list in place and then
 * calls notifyDataSetChanged.
 */
package lorritra.dynamicGrid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to be used for Dynamic Grid elements
 */
public abstract class DynamicGridAdapter extends BaseGridAdapter {

    private Context mContext;
    private ArrayList<Object> mItems = new ArrayList<Object>();
    private int mColumnCount;

    public DynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        initItems(items);
    }


    /**
     * Passes the items to the inherited addAll and also copies them into mItems, which getCount
     * and getItem read.
     */
    private void initItems(List<?> items) {
        addAll(items);
        mItems.addAll(items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public void moveItem(int oldPosition, int newPosition) {
        // Only a target inside the list is accepted; e.g. [A,B,C,D] moving 0 to 2 removes A, then
        // inserts it at 2, giving [B,C,A,D].
        if (newPosition < getCount()) {
            DynamicGridUtils.moveElement(mItems, oldPosition, newPosition);
            notifyDataSetChanged();
        }
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public boolean isItemMovable(int position) {
        return true;
    }
}
