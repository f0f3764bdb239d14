/*
 * Lets the user pick one of two preset remote configurations from a single-choice list. The chosen
 * position is handed straight to the hosting ConfigureKeyboardActivity, so this dialog must only
 * be shown from that activity. Cancel just dismisses it.
 */
package com.elvatix.zalvalix.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.activity.ConfigureKeyboardActivity;

public class RemotePresetsDialog extends DialogFragment {

    private static final String TAG = "RemotePresetsDialog";

    /**
     * newInstance is the SOLE method for creating the dialog.
     * @return
     */
    public static RemotePresetsDialog newInstance() {
        return new RemotePresetsDialog();
    }

    /**
     * Display a dialog letting the user pick a preset remote configuration
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity ctx = getActivity();

        AlertDialog.Builder selectionDialog =
            new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.dialog));
        selectionDialog.setTitle(getString(R.string.select_preset_remote_configuration));
        selectionDialog.setNegativeButton(
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                    }
                }
        );

        // Items are added in a fixed order, so the selected index is 0 for the default preset and
        // 1 for the second remote; loadPreset receives that index and depends on this order.
        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(ctx, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(getString(R.string.zalvalix_pro_default));
        arrayAdapter.add(getString(R.string.ikan_elite_remote));

        selectionDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selected) {
                // The cast throws ClassCastException if the dialog is hosted by any other
                // activity.
                final ConfigureKeyboardActivity keybActivity = (ConfigureKeyboardActivity) ctx;
                keybActivity.loadPreset(selected);
                // Dismissed after the preset is loaded.
                dialog.dismiss();

            }
        });

        return selectionDialog.create();
    }




}
