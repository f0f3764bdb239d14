/*
 * Shows a script as ScriptActivity does, but with a fullscreen layout and no title, and opens a
 * fullscreen dialog on creation unless the global preference turns it off.
 */
package com.elvatix.zalvalix.activity;

import android.os.Bundle;

import com.elvatix.zalvalix.R;

public class FullScreenScriptActivity extends ScriptActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!globalPrefs.isFullScreenDialogDisabled()) {
            showFullScreenDialog();
        }

    }

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_script_fullscreen;
    }

    /**
     * Left empty on purpose, so no title is set up.
     */
    @Override
    protected void initTitle() {
        // No title in fullscreen view
    }
}
