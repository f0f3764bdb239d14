/*
 * Full-screen variant of the lite script screen. It uses the fullscreen layout and skips title
 * setup. After the parent has finished creating the screen, it shows the full-screen dialog unless
 * the global preference disables it.
 */
package com.zalvalix.lite.activity;

import android.os.Bundle;

import com.zalvalix.lite.R;

public class FullScreenScriptActivity extends ScriptActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply settings
        if (!globalPrefs.isFullScreenDialogDisabled()) {
            showFullScreenDialog();
        }
    }

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_script_fullscreen;
    }

    @Override
    protected void initTitle() {
        // override to remove the title
    }
}
