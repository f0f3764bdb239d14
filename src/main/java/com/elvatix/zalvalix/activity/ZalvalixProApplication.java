package com.elvatix.zalvalix.activity;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.elvatix.zalvalix.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;

/**
 * Application class that keeps analytics trackers and a reference to an activity set by callers.
 */
public class ZalvalixProApplication extends Application {

    public enum TrackerName {
        GLOBAL_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    // Adding the name for logging purpose
    private static final String TAG = ZalvalixProApplication.class.getName();

    // tracker instance in the application level, keep it synchronized as it can be accessed from
    // any activity and fragment running in multiple threads!
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Trackers are created lazily once per name and reused. The method is synchronized so
        // concurrent callers get the same instance.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Tracker configuration comes from the xml resource
            Tracker tracker = trackerId == TrackerName.GLOBAL_TRACKER ?
                    analytics.newTracker(R.xml.global_tracker) :
                    analytics.newTracker(R.xml.global_tracker);

            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Sends a screen view named after the activity class, only when Google Play Services is
     * available. Any failure is swallowed so analytics never disrupts the screen.
     */
    public void track(Activity activity) {
        // Only track when Google Play Services is available
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            try {
                Tracker tracker = ((ZalvalixProApplication) activity.getApplication()).getTracker(
                        ZalvalixProApplication.TrackerName.GLOBAL_TRACKER);
                tracker.setScreenName(activity.getClass().getName());
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
            catch (Exception e) {
                // Don't care, swallow as not a problem
            }
        }
        else {
            Log.e(TAG, "Google Play Services not available: " +
                    GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity));
        }
    }

    /**
     * Holds whatever activity was last set. Nothing here clears it.
     */
    private Activity currentActivity;
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
