package com.elvatix.zalvalix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.util.ColorUtil;
import com.elvatix.zalvalix.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is to load an editable script.
 */
public class EditScriptActivity extends NewScriptActivity {

    private PreferencesUtil prefsUtil;
    private ColorUtil colorUtil;
    private String scriptName;

    /**
     * The script name and utilities are set first because setTitle, populateScriptData and the
     * colour lookups read them. The intent must carry the script name extra.
     */
    @Override
    protected void prepareContent() {

        // get params
        Bundle bundle = getIntent().getExtras();
        this.scriptName = bundle.getString(getString(R.string.key_script_name));
        this.prefsUtil = new PreferencesUtil(this);
        this.colorUtil = new ColorUtil(this);


        // now the data
        setTitle();
        populateScriptData();

        // Get the selected colors
        String color = colorUtil.getColorName(prefsUtil
                .getScriptColor(scriptName));
        // Font colours are split across two button rows, so both are searched.
        List<ViewGroup> buttonParents = new ArrayList<ViewGroup>();
        buttonParents.add((ViewGroup) findViewById(R.id.new_fontColours));
        buttonParents.add((ViewGroup) findViewById(R.id.new_fontColours_2));

        // select the color
        Integer selectedColor = selectColours(buttonParents, color);
        // null means no button matched the stored colour, so selectedColour is left as it was.
        if (selectedColor != null) {
            selectedColour = selectedColor;
        }

        // now with the background colour
        color = colorUtil.getColorName(prefsUtil
                .getScriptBackground(scriptName));
        List<ViewGroup> backgroundParents = new ArrayList<ViewGroup>();
        backgroundParents.add((ViewGroup) findViewById(R.id.new_backgroundColours));

        // select the color
        selectedColor = selectColours(backgroundParents, color);
        if (selectedColor != null) {
            selectedBackground = selectedColor;
        }

        // load the countdown settings
        CheckBox disableCountdownComponent = (CheckBox) findViewById(R.id.new_disable_countdown);
        disableCountdownComponent.setChecked(prefsUtil.isCountdownDisabled(scriptName));

        int countdownLength = prefsUtil.getCountdownSeconds(scriptName);
        EditText countdownLengthComponent = (EditText) findViewById(R.id.new_countdown_length);
        countdownLengthComponent.setText(Integer.toString(countdownLength));
    }

    /**
     * Skipped so that only the script's stored colours, marked in prepareContent, show as
     * selected.
     */
    @Override
    protected void selectDefaultColors() {
        Log.d(getClass().getName(), "Not preseleting defaults as in edit screen");
    }

    /**
     * Every child must be an ImageButton with a content description. break leaves only the inner
     * loop, so a match in a later parent replaces an earlier one. Returns null when nothing matches.
     */
    private Integer selectColours(List<ViewGroup> buttonParents, String color) {
        ImageButton selected = null;
        for (ViewGroup parent : buttonParents) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                ImageButton current = ((ImageButton) parent.getChildAt(i));
                if (current.getContentDescription().equals(color)) {
                    selected = current;
                    break;
                }
            }
        }

        // mark the matching button and get its colour value
        Integer colorValue = null;
        if (selected != null) {
            colorUtil.markColorSelected(selected);
            colorValue = colorUtil.getColor(selected.getContentDescription().toString());
        }
        return colorValue;
    }

    protected void setTitle() {
        TextView titleTv = (TextView) findViewById(R.id.new_title);
        titleTv.setText(getString(R.string.edit_script));
    }

    /**
     * populate script data
     */
    private void populateScriptData( ) {
        // Both fields are looked up inside the right panel of the new-script layout.
        ViewGroup parent = (ViewGroup) findViewById(R.id.new_layout)
                .findViewById(R.id.new_rightPanel);

        // set the script name
        EditText scriptNameText = (EditText) parent
                .findViewById(R.id.editScriptName);
        scriptNameText.setText(this.scriptName);

        // set the script text
        EditText scriptText = (EditText) parent.findViewById(R.id.editScript);
        scriptText.setText(this.prefsUtil.getScriptText(this.scriptName));
    }

    /**
     * Editing stamps the modification date, under "<scriptName>." plus the key, in epoch
     * milliseconds. A renamed script keeps its creation date, read under the old name.
     */
    @Override
    protected void addDateTime(String scriptName, SharedPreferences.Editor editor) {
        if (!scriptName.equals(this.scriptName)) {
            editor.putLong(scriptName + "." + getString(R.string.key_script_creation_date),
                    prefsUtil.getScriptCreationTime(this.scriptName));
        }
        editor.putLong(scriptName + "."
                        + getString(R.string.key_script_modification_date),
                System.currentTimeMillis());
    }

    // Script name getter
    protected String getScriptName( ) {
        return this.scriptName;
    }

    @Override
    protected boolean validateScript() { return true; }

}
