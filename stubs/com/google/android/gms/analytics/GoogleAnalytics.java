// Stand-in for Google Analytics of Play Services, which no registry here serves: only what the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers; the hits they are sent go to the log.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A tracker for the given configuration resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
