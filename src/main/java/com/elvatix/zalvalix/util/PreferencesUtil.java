package com.elvatix.zalvalix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.domain.Script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility Class for obtaining data stored on the phone.
 * ============================================================================
 * Definition: {@link Set}<{@link String}> key_script_list
 * ============================================================================
 * Script text: {@link SharedPreferences#getString(String, String)} using scriptName + "." + key_script_text
 *
 * Font color: {@link SharedPreferences#getInt(String, int)} using scriptName + "." + key_font_color
 *
 * Background Color: {@link SharedPreferences#getInt(String, int)} using scriptName + "." + key_background_color
*/
public class PreferencesUtil {

    private SharedPreferences prefs;
    private Context ctx;

    public PreferencesUtil(Context ctx) {
        //Get project settings
        this.prefs = ctx.getSharedPreferences("scripts", Context.MODE_PRIVATE);
        // Scripts use a separate "scripts" file, not the "global" file used for keyboard bindings.
        this.ctx = ctx;
    }

    public Set<String> getScripts() {
        return prefs.getStringSet(ctx.getString(R.string.key_script_list), new HashSet<String>());
    }

    public List<Script> getScriptObjects() {
        Set<String> scriptNames = prefs.getStringSet(ctx.getString(R.string.key_script_list), new HashSet<String>());
        List<Script> scriptObjects = new ArrayList<Script>();

        //Convert to a list of objects for easy ordering in RecyclerView
        for (String name : scriptNames) {
            // A script with no stored creation time gets 1.
            scriptObjects.add(new Script(name, this.getScriptCreationTime(name)));
        }

        // The order comes from Script's own compareTo.
        Collections.sort(scriptObjects);

        return scriptObjects;
    }

    public String getScriptText(String scriptName) {
        return prefs.getString(scriptName + "." + ctx.getString(R.string.key_script_text), "Script Not Available");
    }

    public int getScriptColor(String scriptName) {
        return prefs.getInt(scriptName + "." + ctx.getString(R.string.key_font_color), ctx.getResources().getColor(R.color.text_primary));
    }

    public int getScriptBackground(String scriptName) {
        return prefs.getInt(scriptName + "." + ctx.getString(R.string.key_background_color), ctx.getResources().getColor(R.color.background_primary));
    }

    public long getScriptCreationTime(String scriptName) {
        return prefs.getLong(scriptName + "." + ctx.getString(R.string.key_script_creation_date), 1);
    }

    public boolean isCountdownDisabled(String scriptName) {
        return prefs.getBoolean(scriptName + "." + ctx.getString(R.string.key_disable_countdown), false);
    }

    public int getCountdownSeconds(String scriptName) {
        return prefs.getInt(scriptName + "." + ctx.getString(R.string.key_countdown_seconds), 3);
    }

    public void deleteScript(String scriptName) {
        SharedPreferences.Editor prefEditor = prefs.edit();

        // Removing the script's fields and updating the list share one editor, so they are applied
        // in one step.
        this.deleteScript(scriptName, prefEditor);

        //Remove the script from the master script list
        Set<String> scripts = this.getScripts();
        // A set returned by getStringSet must not be changed in place, so a copy is edited and
        // stored back.
        Set<String> updatedScripts = new HashSet<String>(scripts);
        updatedScripts.remove(scriptName);

        prefEditor.putStringSet(ctx.getString(R.string.key_script_list), updatedScripts);
        prefEditor.apply();
    }

    /**
     * The caller must apply or commit prefEditor; nothing is written here.
     */
    public void deleteScript(String scriptName, SharedPreferences.Editor prefEditor) {
        Map<String, ?> values = prefs.getAll();

        //delete everything for this script (including countdown settings)
        for (Map.Entry<String, ?> value : values.entrySet()) {
            // The trailing "." keeps "Demo" from matching "Demo2.x". Key names hold no dot, so the
            // keys of a script named "Demo.x", which go on with "x." after "Demo.", are kept.
            if (value.getKey().startsWith(scriptName + ".")
                    && value.getKey().indexOf('.', scriptName.length() + 1) < 0) {
                prefEditor.remove(value.getKey());
            }
        }
    }

    public SharedPreferences getPreferences() {
        return this.prefs;
    }

    public void setValidated() {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(ctx.getString(R.string.key_validated), true);
        prefEditor.apply();
    }

}
