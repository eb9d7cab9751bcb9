/*
 * Supplies the cells of a DynamicGridAdapter grid in which test titles, given as strings, are
 * shown for reordering. getView reuses a recycled cell when there is one, keeping its
 * ReorderViewHolder in the view tag, and sets the title for the position. The holder sets the
 * indicator icon text once, when a cell is inflated.
 */
package com.quanenia.roboassessment.test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.roboassessment.AppResources;

import java.util.ArrayList;

import lorritra.dynamicGrid.DynamicGridAdapter;
import lorritra.lorritra.AppUtils;

public class TestReorderAdapter extends DynamicGridAdapter {

    /**
     * The same list passed to the base constructor; getView reads titles from it by position.
     */
    ArrayList<String> items;
    Context context;
    int columns;

    public TestReorderAdapter(Context context, ArrayList<String> items, int columns) {
        super(context, items, columns);

        this.context = context;
        this.columns = columns;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReorderViewHolder viewHolder;
        // A new cell is inflated and tagged only when no view is recycled. A recycled view gets
        // its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.list_item_dynamic_grid_test_reorder, null);
            viewHolder = new ReorderViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReorderViewHolder) convertView.getTag();
        }

        viewHolder.setTitle(items.get(position));
        return convertView;
    }

    private class ReorderViewHolder {
        private TextView titleText;
        private TextView tvIndicator;

        private ReorderViewHolder(View view) {
            titleText = (TextView) view.findViewById(AppResources.Id.item_title);
            tvIndicator = (TextView) view.findViewById(AppResources.Id.item_indicator);
            // The indicator is the same for every position, so it is styled here, at inflation,
            // and not in getView.
            AppUtils.setIconText(context, tvIndicator, "į", context.getResources().getColor(AppResources.Color2.test_order_handle_color), 0, -1);
        }

        void setTitle(String title) {
            titleText.setText(title);
        }
    }
}
