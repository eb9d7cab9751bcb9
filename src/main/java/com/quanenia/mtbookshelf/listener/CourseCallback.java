/*
 * Single-method callback through which a ProductInfo course result is delivered.
 */
package com.quanenia.mtbookshelf.listener;

import com.quanenia.model.ProductInfo;

public interface CourseCallback {
    public void onCourseReceived(ProductInfo productInfo);
}
