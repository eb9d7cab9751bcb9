/*
 * Private fields describing a purchase flow: category, package, sale and product types,
 * transaction status, month count and three flags. The class declares no constructor or accessor
 * for them.
 */
package com.quanenia.model;

public class PurchaseInfo
{
    private String mStrProductCategory;
    private String mStrProductPackage;
    private String mStrScreenVisited;
    private String mStrSaleType;
    private String mStrProductType;
    private String mStrTransactionStatus;
    private String mStrNoOfMonths;

    private boolean mIsInAppCall;
    private boolean mIsProductAddedToCart;
    private boolean mIsViewMoreDetails;
}
