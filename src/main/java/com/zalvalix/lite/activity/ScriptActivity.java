/*
 * Lite script viewer. It routes navigation to lite activities and carries the current script name
 * along as the single intent parameter. Mirror mode is replaced by the upgrade prompt. Any key-up
 * other than back opens the keyboard upgrade dialog. Entering full screen logs an analytics event
 * and opens FullScreenScriptActivity, whose inherited exitFullScreen brings back this normal view
 * of the same script.
 */
package com.zalvalix.lite.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.AnalyticsUtil;
import com.zalvalix.lite.R;
import com.zalvalix.lite.activity.dialog.KeyboardUpgradeDialog;
import com.zalvalix.lite.util.NagUtil;

import java.util.HashMap;
import java.util.Map;

public class ScriptActivity extends com.elvatix.zalvalix.activity.ScriptActivity {

    @Override
    public void backToMyScripts(View v) {
        ActivityUtil.loadActivity(this, MainActivity.class);
    }

    @Override
    public void editScript(View v) {
        ActivityUtil.loadActivity(this, EditScriptActivity.class, getScriptParams());
    }

    @Override
    public void exitFullScreen(View v) {
        // Runs from the full-screen subclass and opens a fresh normal ScriptActivity showing the
        // same script.
        ActivityUtil.loadActivity(this, ScriptActivity.class, getScriptParams());
    }

    @Override
    public void toggleMirrorMode(View v) {
        nag();
    }

    private void nag() {
        Map<String, String> extraParams = new HashMap<String, String>();
        Map<String, Object> objectParams = getScriptParams();
        // NagUtil accepts only string values, so each Object value is converted with toString;
        // here that is just the script name.
        for (Map.Entry<String, Object> objectParam : objectParams.entrySet()) {
            extraParams.put(objectParam.getKey(), objectParam.getValue().toString());
        }
        NagUtil.loadNag(this, NagUtil.RETURN_TO_SCRIPT, extraParams);
    }

    private Map<String, Object> getScriptParams() {
        // Builds a new one-entry map on each call, keyed by key_script_name, so callers can add to
        // or pass it on without affecting one another.
        Map<String, Object> extraParams = new HashMap<String, Object>();
        extraParams.put(getString(R.string.key_script_name), getScriptName());
        return extraParams;
    }

    @Override
    public void showKeyboardHelp(View v) {
        KeyboardUpgradeDialog dialog = KeyboardUpgradeDialog.newInstance();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removing any earlier fragment tagged "dialog" in the same transaction keeps repeated key
        // presses from stacking several dialogs.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets the back key undo it.
        ft.addToBackStack(null);

        dialog.show(ft, "dialog");
    }

    /**
     * Used to detect key input from a bluetooth keyboard.
     *
     * @param keyCode code
     * @param event   event
     * @return true if handled, false otherwise
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean returnVal;
        // Back still reaches the parent's handling. Every other released key, for example one from
        // an external keyboard, is consumed here and opens the upgrade dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnVal = super.onKeyUp(keyCode, event);
        } else {
            showKeyboardHelp(null);
            returnVal = true;
        }
        return returnVal;
    }

    @Override
    public void fullScreen(View v) {
        AnalyticsUtil.sendEvent(getApplication(), AnalyticsUtil.CAT_USER_BEHAVIOUR, AnalyticsUtil.ACT_APP_USE, AnalyticsUtil.EVT_FULL_SCREEN);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(getString(R.string.key_script_name), getScriptName());
        ActivityUtil.loadActivity(this, FullScreenScriptActivity.class, params);
    }
}
