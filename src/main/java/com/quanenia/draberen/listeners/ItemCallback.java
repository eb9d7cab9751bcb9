/*
 * Callback that delivers one ProductInfo result to whoever implements it.
 */
package com.quanenia.draberen.listeners;

import com.quanenia.model.ProductInfo;

public interface ItemCallback {
    void onResult(ProductInfo productInfo);
}
