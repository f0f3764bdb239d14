/*
 * Lite new-script screen that routes cancel and a created script to lite activities. It replaces
 * file loading with the upgrade prompt.
 */
package com.zalvalix.lite.activity;

import android.view.View;

import com.elvatix.zalvalix.util.ActivityUtil;
import com.zalvalix.lite.R;
import com.zalvalix.lite.util.NagUtil;

import java.util.HashMap;
import java.util.Map;

public class NewScriptActivity extends com.elvatix.zalvalix.activity.NewScriptActivity {

    @Override
    public void cancel(View v) {
        ActivityUtil.loadActivity(this, MainActivity.class);
    }

    @Override
    protected void loadScriptActivity(String scriptName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(getString(R.string.key_script_name), scriptName);
        ActivityUtil.loadActivity(this, ScriptActivity.class, params);
    }

    @Override
    public void getFile(View v) {
        nag();
    }

    private void nag() {
        // No script exists yet at this point, so only the return destination is sent and no script
        // name.
        NagUtil.loadNag(this, NagUtil.RETURN_TO_NEW);
    }
}
