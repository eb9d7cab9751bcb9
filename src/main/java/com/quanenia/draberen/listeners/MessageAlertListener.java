package com.quanenia.draberen.listeners;

/**
 * The copy action on a promo code row.
 */
public interface MessageAlertListener {
    void onPromoCodeCopy(String promoCode);
}
