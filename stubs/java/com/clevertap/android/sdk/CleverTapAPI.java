// Stand-in for the CleverTap SDK (marketing analytics and push rendering), which no registry serves.
// It keeps the profile and the events the app pushes in memory and renders no campaigns.
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI instance;
    private static int debugLevel;

    public final DataHandler data = new DataHandler();
    public final ProfileHandler profile = new ProfileHandler();
    public final EventHandler event = new EventHandler();
    private boolean networkInfoReporting;

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public void enableDeviceNetworkInfoReporting(boolean value) {
        networkInfoReporting = value;
    }

    /** A payload is CleverTap's when it carries the "wzrk_pn" marker. */
    public static NotificationInfo getNotificationInfo(Bundle extras) {
        return new NotificationInfo(extras != null && extras.containsKey("wzrk_pn"));
    }

    public static void createNotification(Context context, Bundle extras) {
        // Campaign rendering belongs to the CleverTap service; nothing to render here.
    }

    public static class DataHandler {
        public String fcmRegistrationId;

        public void pushFcmRegistrationId(String token, boolean register) {
            fcmRegistrationId = register ? token : null;
        }
    }

    public static class ProfileHandler {
        public final Map<String, Object> values = new HashMap<>();

        public void push(Map<String, Object> profile) {
            values.putAll(profile);
        }
    }

    public static class EventHandler {
        public final List<String> names = new ArrayList<>();

        public void push(String name, Map<String, Object> properties) {
            names.add(name);
        }
    }
}
