/*
 * Holds one notification parsed by Gson from keys such as NotificationId, Type and Feature, and
 * maps its text Type onto AppConstants.NotificationType.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lorritra.lorritra.AppConstants;

public class Notification2
{
    @SerializedName("NotificationId")
    @Expose
    private String mNotificationId;
    @SerializedName("Type")
    @Expose
    private String mType;
    @SerializedName("URL")
    @Expose
    private String mUrl;
    /**
     * The int Feature value is what getTypeCode returns.
     */
    @SerializedName("Feature")
    @Expose
    private int mFeatureName;
    @SerializedName("CourseCode")
    @Expose
    private String mCourseCode;
    @SerializedName("SubPaperCorSummaryId")
    @Expose
    private String mSubPaperSummeryID;
    /**
     * Filled from the UserCode key but exposed as getStudentCode.
     */
    @SerializedName("UserCode")
    @Expose
    private String mStudentCode;
    @SerializedName("ProductCode")
    @Expose
    private String mProductCode;
    @SerializedName("BatchCode")
    @Expose
    private String mBatchCode;

    private boolean mIsSynced;

    /**
     * Compares mType case-insensitively against App, Market, banner, Deeplink and RoboConnect, and
     * any other text falls back to APP. For example, "MARKET" yields MARKETTING and "promo" yields
     * APP. A missing Type key leaves mType null, and calling equalsIgnoreCase on it throws
     * NullPointerException.
     */
    public AppConstants.NotificationType getNotificationType()
    {
        AppConstants.NotificationType type = AppConstants.NotificationType.APP;
        if (mType.equalsIgnoreCase("App"))
            type = AppConstants.NotificationType.APP;
        else if (mType.equalsIgnoreCase("Market"))
            type = AppConstants.NotificationType.MARKETTING;
        else if (mType.equalsIgnoreCase("banner"))
            type = AppConstants.NotificationType.BANNER;
        else if (mType.equalsIgnoreCase("Deeplink"))
            type = AppConstants.NotificationType.DEEPLINK;
        else if (mType.equalsIgnoreCase("RoboConnect"))
            type = AppConstants.NotificationType.ROBOCONNECT;

        return type;
    }

    public String getCourseCode()
    {
        return mCourseCode;
    }

    public int getTypeCode()
    {
        return mFeatureName;
    }

    public String getNotificationId()
    {
        return mNotificationId;
    }

    public String getStudentCode()
    {
        return mStudentCode;
    }

    public String getSubPaperSummaryId()
    {
        return mSubPaperSummeryID;
    }

    public String getProductCode()
    {
        return mProductCode;
    }

    public String getBatchCode()
    {
        return mBatchCode;
    }
}
