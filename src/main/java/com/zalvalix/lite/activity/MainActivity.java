/*
 * Lite home screen. On creation it may swap in an upgrade ad, and it opens scripts in the lite
 * ScriptActivity. It lets the user create a new script only while no scripts are stored, and
 * otherwise sends them to the upgrade prompt, which returns here.
 */
package com.zalvalix.lite.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.PreferencesUtil;
import com.zalvalix.lite.R;
import com.zalvalix.lite.util.NagUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MainActivity extends com.elvatix.zalvalix.activity.MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectAd();
    }

    public void loadAppInMarket(View v) {
        ActivityUtil.loadApp(this, NagUtil.getAppStoreUrl());
    }

    public void selectAd() {
        Random rand = new Random();
        // nextInt(100) gives 0 to 99, and only 51 to 99 pass the test below, which is 49 of 100
        // values. So about 49% of launches show upgrade_ad_4, and the rest keep whatever image the
        // layout sets.
        int rInt = rand.nextInt(100);
        if (rInt > 50) {
            ImageView iv = (ImageView) findViewById(R.id.imageAd);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.upgrade_ad_4));
        }
    }

    @Override
    protected void loadScriptActivity(String scriptName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(getString(R.string.key_script_name), scriptName);
        ActivityUtil.loadActivity(this, ScriptActivity.class, params);
    }

    @Override
    public void newScript(View v) {
        // check if the user already has a script loaded
        PreferencesUtil prefUtil = new PreferencesUtil(this);
        Set<String> existingScripts = prefUtil.getScripts();
        // A null set and an empty set both count as having no scripts, so the first script can be
        // created freely; any existing one triggers the prompt.
        if (existingScripts != null && existingScripts.size() > 0) {
            NagUtil.loadNag(this, NagUtil.RETURN_TO_MAIN);
        } else {
            ActivityUtil.loadActivity(this, NewScriptActivity.class);
        }
    }
}
