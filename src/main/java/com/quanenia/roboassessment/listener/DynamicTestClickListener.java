package com.quanenia.roboassessment.listener;

import com.quanenia.roboassessment.model.DynamicTestItem;

/**
 * Taps on the dynamic test tiles: the tile, its sample test and report, its test list, the store.
 */
public interface DynamicTestClickListener {
    void onItemClick(Object item, int position);

    void assignSampleTest(Object item);

    void openSampleReport(DynamicTestItem dynamicTestItem);

    void openTestList(Object item, int position);

    void onStoreClick(Object item, int position);
}
