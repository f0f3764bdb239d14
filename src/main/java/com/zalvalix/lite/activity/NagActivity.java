/*
 * Upgrade prompt reached through NagUtil.loadNag. Its intent extras carry a fully qualified
 * activity class name under key_activity_name, plus any extras the caller passed. onCreate copies
 * every extra into passedParams. The continue button resolves the class by reflection and opens it
 * with those params, and the store button logs an analytics event before opening the market
 * listing.
 */
package com.zalvalix.lite.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.AnalyticsUtil;
import com.zalvalix.lite.R;
import com.zalvalix.lite.util.NagUtil;

import java.util.HashMap;
import java.util.Map;

public class NagActivity extends BaseActivity {

    /**
     * Stays null when the intent has no extras; otherwise it holds every extra, including the
     * activity-name entry itself.
     */
    private Map<String, Object> passedParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nag);

        // if there are any extra params passed, rebundle the intent
        Bundle bundle = getIntent().getExtras();
        if (bundle.keySet() != null && bundle.keySet().size() > 0) {
            passedParams = new HashMap<>();
            for (String key : bundle.keySet()) {
                passedParams.put(key, bundle.get(key));
            }
        }
    }

    public void loadAppInMarket(View v) {
        AnalyticsUtil.sendEvent(getApplication(), AnalyticsUtil.CAT_PRO_UPGRADE, AnalyticsUtil.ACT_UNLOCK_PRO_VERSION, AnalyticsUtil.EVT_UNLOCK_NAG_SCREEN);

        ActivityUtil.loadApp(this, NagUtil.getAppStoreUrl());
    }

    public void continueToActivity(View v) {
        Bundle bundle = getIntent().getExtras();
        // The stored name must be a fully qualified class name, such as one of NagUtil's
        // RETURN_TO_ constants, for Class.forName to resolve it.
        String activityClassName = bundle.getString(getString(R.string.key_activity_name));
        try {
            Class<?> activityClass = Class.forName(activityClassName);
            ActivityUtil.loadActivity(this, activityClass, passedParams);
        }
        catch (ClassNotFoundException e) {
            // An unknown class name is only logged, and the user remains on the prompt.
            Log.e(this.getClass().getName(), "Could not find class " + activityClassName, e);
        }
    }
}
