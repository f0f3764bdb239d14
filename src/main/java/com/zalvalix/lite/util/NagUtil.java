/*
 * Launches the upgrade prompt, NagActivity, with the activity to return to and any extra string
 * parameters. The RETURN_TO_ values are fully qualified class names that NagActivity resolves by
 * reflection, so renaming or moving those activities requires updating these strings.
 * getAppStoreUrl gives the store link used by all three upgrade buttons.
 */
package com.zalvalix.lite.util;

import android.app.Activity;

import com.elvatix.zalvalix.util.ActivityUtil;
import com.zalvalix.lite.R;
import com.zalvalix.lite.activity.NagActivity;

import java.util.HashMap;
import java.util.Map;

public class NagUtil {

    public static final String RETURN_TO_MAIN = "com.zalvalix.lite.activity.MainActivity";
    public static final String RETURN_TO_NEW = "com.zalvalix.lite.activity.NewScriptActivity";
    public static final String RETURN_TO_EDIT = "com.zalvalix.lite.activity.EditScriptActivity";
    public static final String RETURN_TO_SCRIPT = "com.zalvalix.lite.activity.ScriptActivity";

    public static void loadNag(Activity src, String dest) {
        // An empty map means the prompt receives only the return destination.
        loadNag(src, dest, new HashMap<String, String>());
    }

    public static void loadNag(Activity src, String dest, Map<String, String> extraParams) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(src.getString(R.string.key_activity_name), dest);
        // putAll runs after the destination is set, so an extra that uses the key_activity_name
        // key would replace the destination.
        params.putAll(extraParams);
        ActivityUtil.loadActivity(src, NagActivity.class, params);
    }

    public static String getAppStoreUrl() {
        // market: link to the store listing for package com.zalvalix.
        return "market://details?id=com.zalvalix";
    }
}
