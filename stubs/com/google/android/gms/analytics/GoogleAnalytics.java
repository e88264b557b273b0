// Stand-in for Google Analytics (Play services, not runnable here): hands out trackers that write hits to the log; nothing leaves the machine.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource id only names the tracker in the log. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
