// Stand-in for Google Analytics' Tracker (Play services, not runnable here): each hit is written to android.util.Log; nothing leaves the machine.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Analytics";
    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Logs the hit's fields together with the current screen name. */
    public void send(Map<String, String> hit) {
        Log.i(TAG, "tracker " + configResId + " screen=" + screenName + " hit=" + hit);
    }
}
