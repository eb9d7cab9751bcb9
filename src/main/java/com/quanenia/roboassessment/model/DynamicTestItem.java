package com.quanenia.roboassessment.model;

import java.io.Serializable;

/**
 * One test series of a dashboard tab: the product it belongs to, its name and its store id.
 */
public class DynamicTestItem implements Serializable {
    private String mProductCode;
    private String mTestSeriesName;
    private String mStoreId;

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    public String getTestSeriesName() {
        return mTestSeriesName;
    }

    public void setTestSeriesName(String testSeriesName) {
        mTestSeriesName = testSeriesName;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public void setStoreId(String storeId) {
        mStoreId = storeId;
    }
}
