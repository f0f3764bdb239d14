/*
 * Shows a help dialog about full screen mode: a text view holding the help string sits in an alert
 * themed with the dialog style, with an OK button that only closes it and a button that records
 * the user's wish not to see it again. The preference helper is created before the dialog is built
 * so the button listener can capture it.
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
import com.elvatix.zalvalix.util.GlobalPreferencesUtil;

/*******************************************************************************
 * <p/>
 * Provides information to the user in a dialog about how to use full screen mode.
 * <p/>
 ******************************************************************************/

public class FullScreenHelpDialog extends DialogFragment {

    /**
     * newInstance is the SOLE method for creating the dialog.
     *
     * @return
     */
    public static FullScreenHelpDialog newInstance() {
        return new FullScreenHelpDialog();
    }


    /**
     * Display a dialog respecting previous preferences with the user
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the negative button's anonymous listener can capture it; the same
        // instance is used when the click happens.
        final GlobalPreferencesUtil globalPrefs = new GlobalPreferencesUtil(getActivity());
        final Activity ctx = getActivity();

        TextView tv = new TextView(ctx);
        // The resource text goes through String.format with no arguments, so format escapes in the
        // string are resolved and any other placeholder would fail here.
        tv.setText(String.format(ctx.getString(R.string.full_screen_help)));
        // Limits the help text to ten lines.
        tv.setMaxLines(10);
        tv.setPadding(10, 10, 10, 10);

        AlertDialog.Builder alert = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.dialog))
            .setTitle(ctx.getString(R.string.full_screen_mode))
            .setIcon(R.drawable.fullscreenbutton)
            .setCancelable(false)
            .setView(tv)
            .setPositiveButton(ctx.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }
            )
            .setNegativeButton(ctx.getString(R.string.dont_show_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only writes the opt-out flag; nothing in this dialog reads it back, so
                        // it takes effect only where the caller checks it before showing the
                        // dialog.
                        globalPrefs.setKeyFullScreenDialogDisabled(true);
                    }
                }
            );

        return alert.create();
    }
}
