package com.quanenia.roboassessment.testomania.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to manage selection in recyclerview.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private static final String TAG = "c";

    /**
     * Stores only selected positions. Unselected positions are deleted rather than stored as
     * false.
     */
    private SparseBooleanArray selectedItems;

    /**
     * constructor of class
     */
    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
    }


    public boolean isSelected(int position) {
        return getSelectedItems().contains(position);
    }

    /**
     * toggle selectioni on index
     */
    public void toggleSelection(int pos) {
        // A missing position reads as false, so the first toggle selects it and the second removes
        // it.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);

    }

    /**
     * Clear the selection status for all items
     */
    public void clearSelections() {
        // The selected positions are copied before clearing so each one that was selected can
        // still be passed to notifyItemChanged afterwards.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }


    /**
     * Indicates the list of selected items
     *
     * @return List of selected items ids
     */
    public List<Integer> getSelectedItems() {
        // Returns a new list each call. Keys come out in ascending order because
        // SparseBooleanArray keeps its keys sorted. For example, if 5 and then 2 are toggled on,
        // the result is [2, 5].
        List<Integer> items =
                new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
