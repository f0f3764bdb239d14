/*
 * Stores and reads the user's keyboard shortcuts for a set of playback actions in the "global"
 * SharedPreferences file. Each action has a ref string. setKey writes the key code, a display
 * label and four modifier flags under that ref plus the suffix constants. The getters read the
 * code or label back with a built-in default. isPressedKey compares an incoming KeyEvent with the
 * stored entries for a ref and falls back to a default key code when nothing has been stored,
 * while isSpecialKey picks out modifier and back keys.
 */
package com.elvatix.zalvalix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

public class KeyboardPreferencesUtil {

    /**
     * Backed by the "global" file, which is separate from the "scripts" file that PreferencesUtil
     * opens; getPrefs hands out this same instance.
     */
    private SharedPreferences prefs;

    /**
     * Each ref is a prefix that a suffix from CODE_REF to FN_REF completes, so the speed-up code
     * is stored under "keyboard.speedup.code" and its Shift flag under "keyboard.speedup.shift".
     */
    public static final String KEY_STARTSTOP_REF = "keyboard.startstop";
    public static final String KEY_RESTART_REF = "keyboard.restart";
    public static final String KEY_SPEEDUP_REF = "keyboard.speedup";
    public static final String KEY_SLOWDOWN_REF = "keyboard.slowdown";
    public static final String KEY_HELP_REF = "keyboard.help";
    public static final String KEY_SCROLLUP_REF = "keyboard.scrollup";
    public static final String KEY_SCROLLDOWN_REF = "keyboard.scrolldown";
    public static final String KEY_TOGGLE_MIRROR_REF = "keyboard.togglemirror";
    public static final String KEY_TOGGLE_SOFT_KEYBOARD_REF = "keyboard.toggleSoftKeyboard";
    public static final String KEY_FULLSCREEN_REF = "keyboard.fullscreen";
    public static final String KEY_JUMP_TO_START_REF = "keyboard.jumptostart";
    public static final String KEY_JUMP_TO_END_REF = "keyboard.jumptoend";

    /**
     * CODE_REF and LABEL_REF hold the key code and display text; the last four hold the modifier
     * state captured when setKey ran.
     */
    public static final String CODE_REF = ".code";
    public static final String LABEL_REF = ".label";
    public static final String CTRL_REF = ".ctrl";
    public static final String SHIFT_REF = ".shift";
    public static final String ALT_REF = ".alt";
    public static final String FN_REF = ".fn";

    public KeyboardPreferencesUtil(Context ctx) {
        this.prefs = ctx.getSharedPreferences("global", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        return this.prefs;
    }

    /**
     * These getters return the built-in default until setKey has stored a value. ScriptActivity
     * passes the same default keys to isPressedKey.
     */
    public int getStartStopKeyCode() {
        return prefs.getInt(KEY_STARTSTOP_REF + CODE_REF, KeyEvent.KEYCODE_SPACE);
    }

    public String getStartStopKeyLabel() {
        return prefs.getString(KEY_STARTSTOP_REF + LABEL_REF, "SPACE");
    }

    /**
     * Overwrites all six entries for this action at once, so a key set without modifiers clears
     * any flags left from an earlier setting.
     */
    public void setStartStopKey(KeyEvent e) {
        this.setKey(KEY_STARTSTOP_REF, e);
    }

    public int getRestartKeyCode() {
        return prefs.getInt(KEY_RESTART_REF + CODE_REF, KeyEvent.KEYCODE_R);
    }

    public String getRestartKeyLabel() {
        return prefs.getString(KEY_RESTART_REF + LABEL_REF, "R");
    }

    public void setRestartKey(KeyEvent e) {
        this.setKey(KEY_RESTART_REF, e);
    }

    public int getSpeedupKeyCode() {
        return prefs.getInt(KEY_SPEEDUP_REF + CODE_REF, KeyEvent.KEYCODE_S);
    }

    public String getSpeedupKeyLabel() {
        return prefs.getString(KEY_SPEEDUP_REF + LABEL_REF, "S");
    }

    public void setSpeedupKey(KeyEvent e) {
        this.setKey(KEY_SPEEDUP_REF, e);
    }

    public int getSlowdownKeyCode() {
        return prefs.getInt(KEY_SLOWDOWN_REF + CODE_REF, KeyEvent.KEYCODE_A);
    }

    public String getSlowdownKeyLabel() {
        return prefs.getString(KEY_SLOWDOWN_REF + LABEL_REF, "A");
    }

    public void setSlowdownKey(KeyEvent e) {
        this.setKey(KEY_SLOWDOWN_REF, e);
    }

    public int getHelpKeyCode() {
        return prefs.getInt(KEY_HELP_REF + CODE_REF, KeyEvent.KEYCODE_F1);
    }

    public String getHelpKeyLabel() {
        return prefs.getString(KEY_HELP_REF + LABEL_REF, "F1");
    }

    public void setHelpKey(KeyEvent e) {
        this.setKey(KEY_HELP_REF, e);
    }

    /************************************************************
     * SCROLL UP
     */
    public int getScrollupKeyCode() {
        return prefs.getInt(KEY_SCROLLUP_REF + CODE_REF, KeyEvent.KEYCODE_Q);
    }

    public String getScrollupKeyLabel() {
        return prefs.getString(KEY_SCROLLUP_REF + LABEL_REF, "Q");
    }

    public void setScrollupKey(KeyEvent e) {
        this.setKey(KEY_SCROLLUP_REF, e);
    }

    /************************************************************
     *  SCROLL DOWN
     */
    public int getScrolldownKeyCode() {
        return prefs.getInt(KEY_SCROLLDOWN_REF + CODE_REF, KeyEvent.KEYCODE_W);
    }

    public String getScrolldownKeyLabel() {
        return prefs.getString(KEY_SCROLLDOWN_REF + LABEL_REF, "W");
    }

    public void setScrolldownKey(KeyEvent e) {
        this.setKey(KEY_SCROLLDOWN_REF, e);
    }

    /************************************************************
     *  TOGGLE MIRROR
     */
    public String getToggleMirrorKeyLabel() {
        // For this and the later actions only the label has a getter; their stored code is read
        // back only through isPressedKey with the matching ref.
        return prefs.getString(KEY_TOGGLE_MIRROR_REF + LABEL_REF, "M");
    }

    public void setToggleMirrorKey(KeyEvent e) {
        this.setKey(KEY_TOGGLE_MIRROR_REF, e);
    }

    public String getToggleSoftKeyboardKeyLabel() {
        return prefs.getString(KEY_TOGGLE_SOFT_KEYBOARD_REF + LABEL_REF, "EJECT");
    }

    public void setToggleSoftKeyboardKey(KeyEvent e) {
        this.setKey(KEY_TOGGLE_SOFT_KEYBOARD_REF, e);
    }

    /************************************************************
     *  FULLSCREEN
     */
    public String getFullscreenKeyLabel() {
        return prefs.getString(KEY_FULLSCREEN_REF + LABEL_REF, "F");
    }

    public void setFullscreenKey(KeyEvent e) {
        this.setKey(KEY_FULLSCREEN_REF, e);
    }

    public String getJumpToStartKeyLabel() {
        return prefs.getString(KEY_JUMP_TO_START_REF + LABEL_REF, "Z");
    }

    public void setJumpToStartKey(KeyEvent e) {
        this.setKey(KEY_JUMP_TO_START_REF, e);
    }

    public String getJumpToEndKeyLabel() {
        return prefs.getString(KEY_JUMP_TO_END_REF + LABEL_REF, "X");
    }

    public void setJumpToEndKey(KeyEvent e) {
        this.setKey(KEY_JUMP_TO_END_REF, e);
    }

    /************************************************************
     *  UTIL METHODS
     */
    private void setKey(String keyRef, KeyEvent key) {
        // All entries go through one editor and are committed with apply, which writes to disk in
        // the background; reads in this process see the new values as soon as apply returns.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyRef + CODE_REF, key.getKeyCode());
        // The label comes from the same event, so Ctrl+Shift+R is stored as "CTRL+SHIFT+R".
        editor.putString(keyRef + LABEL_REF, getKeyLabel(key));
        editor.putBoolean(keyRef + CTRL_REF, key.isCtrlPressed());
        editor.putBoolean(keyRef + SHIFT_REF, key.isShiftPressed());
        editor.putBoolean(keyRef + ALT_REF, key.isAltPressed());
        editor.putBoolean(keyRef + FN_REF, key.isFunctionPressed());
        editor.apply();
    }

    public String getKeyLabel(KeyEvent e) {
        // A name such as "KEYCODE_PAGE_UP" becomes "PAGE_UP"; a name without the prefix is kept as
        // given.
        String keyName = KeyEvent.keyCodeToString(e.getKeyCode());
        if (keyName.startsWith("KEYCODE")) {
            keyName = keyName.replace("KEYCODE_", "");
        }
        String keyLabel = "";

        // Modifiers are always listed in the order Ctrl, Shift, Alt, Fn, so Alt+Shift+Q and
        // Shift+Alt+Q both give "SHIFT+ALT+Q".
        if (e.isCtrlPressed()) {
            keyLabel += "CTRL+";
        }
        if (e.isShiftPressed()) {
            keyLabel += "SHIFT+";
        }
        if (e.isAltPressed()) {
            keyLabel += "ALT+";
        }
        if (e.isFunctionPressed()) {
            keyLabel += "FN+";
        }
        keyLabel += keyName.toUpperCase();
        return keyLabel;
    }

    public boolean isPressedKey(KeyEvent pressedKey, String targetRef, int defaultKeyCode) {
        boolean result = true;

        // -1 serves as the "never set" marker, because only setKey writes this entry and it stores
        // the event's real key code.
        int targetKeyCode = prefs.getInt(targetRef + CODE_REF, -1);
        boolean targetIsCtrl = prefs.getBoolean(targetRef + CTRL_REF, false);
        boolean targetIsShift = prefs.getBoolean(targetRef + SHIFT_REF, false);
        boolean targetIsAlt = prefs.getBoolean(targetRef + ALT_REF, false);
        boolean targetIsFn = prefs.getBoolean(targetRef + FN_REF, false);

        // On the default path only the key code is compared, so with a Space default, Shift+Space
        // also counts as a press.
        if (targetKeyCode == -1) {
            //No key has been set yet, use default key code
            if (defaultKeyCode != pressedKey.getKeyCode()) {
                result = false;
            }
        } else {
            // Once a key is stored, the code and all four modifier flags must match exactly: a
            // stored Ctrl+R does not fire on a plain R, and a stored R does not fire on Ctrl+R.
            if (targetKeyCode != pressedKey.getKeyCode() ||
                    targetIsCtrl != pressedKey.isCtrlPressed() ||
                    targetIsShift != pressedKey.isShiftPressed() ||
                    targetIsAlt != pressedKey.isAltPressed() ||
                    targetIsFn != pressedKey.isFunctionPressed()
                    ) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Determine if this is a key that is used for changing keyboard settings...and not part of the
     * sequence to trigger an event
     */
    public boolean isSpecialKey(KeyEvent event) {
        boolean result = true;
        // Returns true for the back key and for any key whose name starts with a Shift, Ctrl or
        // Alt prefix, such as KEYCODE_SHIFT_LEFT or KEYCODE_CTRL_RIGHT; KEYCODE_A and
        // KEYCODE_FUNCTION give false.
        String keyLabel = KeyEvent.keyCodeToString(event.getKeyCode());
        String[] specialKeyPrefixes = {"KEYCODE_SHIFT_", "KEYCODE_CTRL_", "KEYCODE_ALT_"};

        // The back key skips the prefix loop and keeps the initial true.
        if (!keyLabel.equals("KEYCODE_BACK")) {
            for (String prefix : specialKeyPrefixes) {
                if (keyLabel.startsWith(prefix)) {
                    return result;
                }
            }
            result = false;
        }

        return result;
    }
}
