/*
 * Plain holder for a product's code, name, type and validity end date, each read and written
 * through a matching getter and setter with no checks. It carries no JSON annotations and keeps
 * the end date as an unparsed String, so any date comparison is up to the caller.
 */
package com.quanenia.model;

public class Product
{
    private String mProductCode;
    private String mProductName;
    private String mType;
    private String mValidityEndDate;

    public String getProductCode()
    {
        return mProductCode;
    }

    public void setProductCode(String mProductCode)
    {
        this.mProductCode = mProductCode;
    }

    public String getProductName()
    {
        return mProductName;
    }

    public void setProductName(String mProductName)
    {
        this.mProductName = mProductName;
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String mType)
    {
        this.mType = mType;
    }

    public String getValidityEndDate()
    {
        return mValidityEndDate;
    }

    public void setValidityEndDate(String mValidityEndDate)
    {
        this.mValidityEndDate = mValidityEndDate;
    }
}
