// Stand-in for the CleverTap SDK (see CleverTapAPI): tells whether a push payload is CleverTap's.
package com.clevertap.android.sdk;

public class NotificationInfo {
    public final boolean fromCleverTap;

    NotificationInfo(boolean fromCleverTap) {
        this.fromCleverTap = fromCleverTap;
    }
}
