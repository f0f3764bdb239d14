// Stand-in for Google Analytics of Play Services, which no registry here serves: only what the app calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Writes each hit it is sent to the log, under the tag "Tracker", with the current screen name.
 */
public class Tracker {

    private static final String TAG = "Tracker";

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<String, String>(hit);
        if (screenName != null) {
            fields.put("screenName", screenName);
        }
        Log.i(TAG, "hit " + fields);
    }
}
