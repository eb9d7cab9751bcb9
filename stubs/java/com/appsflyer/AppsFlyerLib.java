// Stand-in for the AppsFlyer SDK (install attribution), which no registry serves.
// It keeps the key and the events the app tracks in memory and sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public final List<String> events = new ArrayList<>();
    private String devKey;
    private String gcmProjectNumber;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setGCMProjectNumber(Context context, String projectNumber) {
        gcmProjectNumber = projectNumber;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName);
    }
}
