/*
 * Lite edit screen that keeps navigation inside the lite activities and replaces file loading with
 * the upgrade prompt. Cancel returns to the lite MainActivity, and a saved script opens in the
 * lite ScriptActivity under the script-name key.
 */
package com.zalvalix.lite.activity;

import android.view.View;

import com.elvatix.zalvalix.util.ActivityUtil;
import com.zalvalix.lite.R;
import com.zalvalix.lite.util.NagUtil;

import java.util.HashMap;
import java.util.Map;

public class EditScriptActivity extends com.elvatix.zalvalix.activity.EditScriptActivity {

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
        Map<String, String> extraParams = new HashMap<String, String>();
        // The current script name travels through NagActivity, so that continuing from the prompt
        // reopens EditScriptActivity on the same script.
        extraParams.put(getString(R.string.key_script_name), getScriptName());
        NagUtil.loadNag(this, NagUtil.RETURN_TO_EDIT, extraParams);
    }
}
