/*
 * Dialog fragment telling the user that remote keyboard control requires the pro version. It
 * builds an alert around a TextView message. The positive button logs an analytics event and opens
 * the store listing, and the negative button only closes the dialog.
 */
package com.zalvalix.lite.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.AnalyticsUtil;
import com.zalvalix.lite.R;
import com.zalvalix.lite.util.NagUtil;

public class KeyboardUpgradeDialog extends DialogFragment {

    /**
     * Takes no arguments, so the fragment needs no saved state to rebuild itself.
     */
    public static KeyboardUpgradeDialog newInstance() {
        return new KeyboardUpgradeDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Held in a final local so that the button listeners can still reach the activity after
        // this method returns.
        final Activity ctx = getActivity();
        TextView tv = new TextView(ctx);
        tv.setText(ctx.getString(R.string.remote_keyboard_upgrade));
        // Caps the message at ten lines. The padding is in pixels, so its visible size depends on
        // screen density.
        tv.setMaxLines(10);
        tv.setPadding(10, 10, 10, 10);

        AlertDialog.Builder alert = new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.remote_keyboard_control))
                .setIcon(R.drawable.bluetooth)
                .setCancelable(false)
                .setView(tv)
                .setPositiveButton(R.string.unlock_pro_version, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AnalyticsUtil.sendEvent(ctx.getApplication(), AnalyticsUtil.CAT_PRO_UPGRADE, AnalyticsUtil.ACT_UNLOCK_PRO_VERSION, AnalyticsUtil.EVT_UNLOCK_BLUETOOTH);
                        // Uses the same store URL as the other upgrade buttons, from NagUtil.
                        ActivityUtil.loadApp(ctx, NagUtil.getAppStoreUrl());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // The listener is empty, and AlertDialog closes itself when either button is
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }
                });

        return alert.create();
    }
}
