package com.elvatix.zalvalix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.elvatix.zalvalix.util.ActivityUtil;

/**
 * Base of every screen: no title bar, a screen view sent to analytics, and the application told
 * which activity is current.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses set their content after this, as requestWindowFeature needs.
        ActivityUtil.initActivity(this);
        ((ZalvalixProApplication) getApplication()).track(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ZalvalixProApplication) getApplication()).setCurrentActivity(this);
    }

    /** A paused screen is no longer current; the next one to resume sets itself. */
    @Override
    protected void onPause() {
        super.onPause();
        ((ZalvalixProApplication) getApplication()).setCurrentActivity(null);
    }
}
