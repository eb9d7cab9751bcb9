package com.quanenia.roboassessment.dynamicTest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.listener.DynamicTestClickListener;
import com.quanenia.roboassessment.model.DynamicTestItem;

import java.util.ArrayList;
import java.util.List;

import lorritra.lorritra.AppUtils;

/**
 * The test series of one dashboard tab. A row opens the series' test list; its links assign the
 * free sample test, open the sample report, open the test list or the store page.
 */
public class DynamicTestAdapter extends RecyclerView.Adapter<DynamicTestAdapter.SeriesViewHolder> {
    private final Context context;
    private final DynamicTestClickListener listener;
    private final List<DynamicTestItem> items = new ArrayList<>();

    public DynamicTestAdapter(Context context, DynamicTestClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Takes the series to show; the caller then calls refreshList. */
    public void setItems(List<DynamicTestItem> list) {
        items.clear();
        items.addAll(list);
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dynamic_test_series, parent, false));
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        final DynamicTestItem item = items.get(position);
        final int pos = position;
        // Underscores in series names show as spaces, as in the tab titles.
        holder.name.setText(item.getTestSeriesName() == null ? "" : item.getTestSeriesName().replace("_", " "));
        AppUtils.applyFont(context, holder.name, context.getString(R.string.opensans_bold_3));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item, pos);
            }
        });
        holder.sampleTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.assignSampleTest(item);
            }
        });
        holder.sampleReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openSampleReport(item);
            }
        });
        holder.viewTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openTestList(item, pos);
            }
        });
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStoreClick(item, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SeriesViewHolder extends RecyclerView.ViewHolder {
        TextView name, sampleTest, sampleReport, viewTests, buy;

        SeriesViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtSeriesName);
            sampleTest = (TextView) itemView.findViewById(R.id.txtSampleTest);
            sampleReport = (TextView) itemView.findViewById(R.id.txtSampleReport);
            viewTests = (TextView) itemView.findViewById(R.id.txtViewTests);
            buy = (TextView) itemView.findViewById(R.id.txtBuySeries);
        }
    }
}
