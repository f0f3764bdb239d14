/*
 * Explains remote keyboard control, filling the help text with the labels of the keys currently
 * assigned to each action. newInstance puts the script name into the fragment's arguments, and
 * that name is read back only when the user picks the configure option. That click sends an
 * analytics event and then opens ConfigureKeyboardActivity with the script name in its parameter
 * map, while OK just closes the dialog.
 */
package com.elvatix.zalvalix.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.activity.ConfigureKeyboardActivity;
import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.AnalyticsUtil;
import com.elvatix.zalvalix.util.KeyboardPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/*******************************************************************************
 * <p/>
 * Provides information to the user in a dialog about how to setup 
 * and control the zalvalix with a keyboard.
 * <p/>
 ******************************************************************************/

public class KeyboardHelpDialog extends DialogFragment {

    /**
     * Set on every onCreateDialog call and used there to read the key labels.
     */
    private KeyboardPreferencesUtil keybPrefs;

    /**
     * newInstance is the SOLE method for creating the dialog.
     * @param scriptName
     * @return
     */
    public static KeyboardHelpDialog newInstance(String scriptName) {
        // The script name goes into the arguments bundle rather than a field, because Android
        // keeps fragment arguments when it re-creates the fragment.
        KeyboardHelpDialog k = new KeyboardHelpDialog();
        Bundle args = new Bundle();
        args.putString("scriptName", scriptName);
        k.setArguments(args);
        return k;
    }

    public String getScriptName() {
        // Needs an instance built by newInstance; a fragment built any other way has no arguments
        // bundle, and this call then fails.
        return getArguments().getString("scriptName");
    }

    /**
     * Display a dialog respecting previous preferences with the user
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity ctx = getActivity();

        // Built from the current activity, so the labels read below reflect the key assignments as
        // they are when the dialog opens.
        keybPrefs = new KeyboardPreferencesUtil(ctx);

        TextView tv = new TextView(ctx);
        // The six labels are passed in this order (start/stop, restart, slow down, speed up,
        // scroll up, scroll down), and the placeholders in the remote_keyboard_help string must
        // expect them in the same order.
        tv.setText(String.format(ctx.getString(R.string.remote_keyboard_help),
                keybPrefs.getStartStopKeyLabel(),
                keybPrefs.getRestartKeyLabel(),
                keybPrefs.getSlowdownKeyLabel(),
                keybPrefs.getSpeedupKeyLabel(),
                keybPrefs.getScrollupKeyLabel(),
                keybPrefs.getScrolldownKeyLabel()
        ));
        // Allows up to fifteen lines, since this help text is longer than the full screen one.
        tv.setMaxLines(15);
        tv.setPadding(10, 10, 10, 10);

        AlertDialog.Builder alert = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.dialog))
                .setTitle(ctx.getString(R.string.remote_keyboard_control))
                .setIcon(R.drawable.bluetooth)
                .setCancelable(false)
                .setView(tv)
                .setPositiveButton(ctx.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Do nothing.
                        }
                    }
                )
                .setNegativeButton(ctx.getString(R.string.configure_keys),
                    new DialogInterface.OnClickListener() {
                        // getString and getScriptName run at click time and need the fragment still
                        // attached to its activity.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Pass the script name on to the keyboard configuration screen
                            Map<String,Object> params = new HashMap<String, Object>();
                            // The map key comes from a string resource, so the sender here and the
                            // reader of the parameter must use that same resource.
                            params.put(
                                    getString(R.string.key_script_name),
                                    getScriptName()
                            );

                            // The event is sent before the new screen is started, so it is
                            // recorded even if loading the activity goes wrong.
                            AnalyticsUtil.sendEvent(
                                    ctx.getApplication(),
                                    AnalyticsUtil.CAT_USER_BEHAVIOUR,
                                    AnalyticsUtil.ACT_APP_USE,
                                    AnalyticsUtil.EVT_CONFIGURE_KEYBOARD
                            );

                            // Starts the configuration screen from the captured activity and hands
                            // it the parameter map built above.
                            ActivityUtil.loadActivity(
                                    ctx,
                                    ConfigureKeyboardActivity.class,
                                    params
                            );
                        }
                    }
                );

        return alert.create();
    }
}
