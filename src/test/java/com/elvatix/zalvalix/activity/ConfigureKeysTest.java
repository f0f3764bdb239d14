/*
 * Tests the keyboard configuration screen end to end through AppDriver. Each test reaches the
 * screen from a saved script "Speech": the main list opens the script screen, its bluetooth button
 * shows a help dialog, and the dialog's negative button starts the configuration screen. The tests
 * then tap rows, press keys and choose presets, and check both the shown labels and the values
 * stored through KeyboardPreferencesUtil. One test checks how XmlConverter reads preset entries.
 */
package com.elvatix.zalvalix.activity;

import static com.elvatix.zalvalix.AppDriver.click;
import static com.elvatix.zalvalix.AppDriver.findText;
import static com.elvatix.zalvalix.AppDriver.follow;
import static com.elvatix.zalvalix.AppDriver.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvatix.zalvalix.AppDriver;
import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.domain.KeyFunction;
import com.elvatix.zalvalix.util.KeyboardPreferencesUtil;
import com.elvatix.zalvalix.util.XmlConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigureKeysTest {

    /** Script screen, keyboard help, configure keys. */
    private static Activity configureKeys() {
        // Gives the main list an entry to tap.
        AppDriver.saveScript("Speech", "text", 1000);
        Activity main = launch();
        findText(main.getWindow().getDecorView(), "Speech").performClick();
        Activity script = follow(main);
        click(script, R.id.script_bluetooth);
        // The help dialog is a DialogFragment added under the tag "dialog", so it is found by that
        // tag and its AlertDialog is taken from it.
        AlertDialog help = (AlertDialog) ((DialogFragment) script.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the click's work run, so the started intent is recorded before follow reads it.
        AppDriver.idle();
        Activity configure = follow(script);
        assertTrue(configure instanceof ConfigureKeyboardActivity);
        return configure;
    }

    /** Taps the row, then presses the key. */
    private static void pressInRow(Activity activity, int row, KeyEvent down) {
        View view = activity.findViewById(row);
        // A touch down and up at (1, 1) make a tap, which marks this row as the one to take the
        // next key.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        activity.dispatchKeyEvent(down);
        // changeAction keeps the key code and meta state, so the up event carries the same
        // modifiers as the down, e.g. CTRL with G.
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        AppDriver.idle();
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aKeyPressedInATappedRowIsStoredAndTheScriptAnswersToIt() {
        Activity configure = configureKeys();
        // SPACE is the start/stop key while nothing is saved.
        assertEquals("SPACE", label(configure, R.id.keyb_startStop_key));
        pressInRow(configure, R.id.keyb_startStop, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        assertEquals("B", label(configure, R.id.keyb_startStop_key));
        pressInRow(configure, R.id.keyb_fullscreen,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G, 0, KeyEvent.META_CTRL_ON));
        // The label lists the held modifiers before the key, joined by "+".
        assertEquals("CTRL+G", label(configure, R.id.keyb_fullscreen_key));

        findText(configure.getWindow().getDecorView(), configure.getString(R.string.back_to_script)).performClick();
        android.content.Intent back = AppDriver.next(configure);
        assertEquals("Speech", back.getStringExtra("scriptName"));
        // A new script screen has to read the saved key rather than the default. A B key-up starts
        // the countdown, whose layout then exists.
        ScriptActivity script = (ScriptActivity) AppDriver.start(back);
        script.onKeyUp(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
        assertTrue("counting down", script.findViewById(R.id.countdown_layout) != null);
    }

    @Test
    public void modifierAloneAndBackAreNotStored() {
        Activity configure = configureKeys();
        // Modifiers alone and BACK must not be taken as the row's key. The label stays at its
        // default "R", and no code is stored, since -1 is getInt's fallback.
        pressInRow(configure, R.id.keyb_restart, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        pressInRow(configure, R.id.keyb_restart, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_RIGHT));
        pressInRow(configure, R.id.keyb_restart, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_LEFT));
        pressInRow(configure, R.id.keyb_restart, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("R", label(configure, R.id.keyb_restart_key));
        assertEquals(-1, new KeyboardPreferencesUtil(configure).getPrefs().getInt("keyboard.restart.code", -1));
    }

    @Test
    public void presetsLoadTheRemoteAndTheDefaultKeys() {
        Activity configure = configureKeys();
        // Item 1 of the preset list loads the remote layout, and item 0 loads the default keys.
        choosePreset(configure, 1);
        assertEquals("MEDIA_PLAY_PAUSE", label(configure, R.id.keyb_startStop_key));
        assertEquals("PAGE_DOWN", label(configure, R.id.keyb_jumptoend_key));
        assertEquals("DPAD_RIGHT", label(configure, R.id.keyb_fullscreen_key));
        KeyboardPreferencesUtil keys = new KeyboardPreferencesUtil(configure);
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.getStartStopKeyCode());
        assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, keys.getScrolldownKeyCode());
        // The third argument is the default key. PAGE_UP matches jumptostart only because the
        // preset stored it, which the assertFalse after the default preset confirms.
        assertTrue(keys.isPressedKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_UP), "keyboard.jumptostart", KeyEvent.KEYCODE_Z));

        choosePreset(configure, 0);
        assertEquals("SPACE", label(configure, R.id.keyb_startStop_key));
        assertEquals(KeyEvent.KEYCODE_SPACE, keys.getStartStopKeyCode());
        assertEquals("M", keys.getToggleMirrorKeyLabel());
        assertFalse(keys.isPressedKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_UP), "keyboard.jumptostart", KeyEvent.KEYCODE_Z));
    }

    private static void choosePreset(Activity configure, int index) {
        click(configure, R.id.keyb_presets_button);
        AlertDialog presets = (AlertDialog) ((DialogFragment) configure.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        // Clicks a row of the dialog's list through Robolectric's shadow, as a user tap would.
        shadowOf(presets).clickOnItem(index);
        AppDriver.idle();
    }

    @Test
    public void xmlConverterDropsBadEntriesAndReadsModifiers() {
        // Three entries: a valid one with CTRL and SHIFT written as "true" and "TRUE", one whose
        // label id names no resource, and one whose key code names no KeyEvent constant.
        String xml = "<keyfunctions>"
                + entry("setRestartKey", "R.id.keyb_restart_key", "KEYCODE_R", "<isCtrl>true</isCtrl><isShift>TRUE</isShift>")
                + entry("setSpeedupKey", "R.id.no_such_label", "KEYCODE_S", "")
                + entry("setSlowdownKey", "keyb_slowdown_key", "KEYCODE_NO_SUCH_KEY", "")
                + "</keyfunctions>";
        List<KeyFunction> functions = XmlConverter.convertXmlToKeyFunctions(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // A bad entry stays in the list as null, so positions still match the entries in the XML.
        assertEquals(3, functions.size());
        KeyFunction restart = functions.get(0);
        assertEquals("setRestartKey", restart.getName());
        assertEquals(R.id.keyb_restart_key, restart.getLabelId());
        assertTrue(restart.getKeyEvent().isCtrlPressed() && restart.getKeyEvent().isShiftPressed());
        assertFalse(restart.getKeyEvent().isAltPressed());
        // The extra configureKeys call only supplies an activity for KeyboardPreferencesUtil; the
        // label puts CTRL before SHIFT.
        assertEquals("CTRL+SHIFT+R", new KeyboardPreferencesUtil(configureKeys()).getKeyLabel(restart.getKeyEvent()));
        assertNull(functions.get(1));
        assertNull(functions.get(2));

        // With an unclosed root element, the whole result is null rather than an empty list.
        assertNull(XmlConverter.convertXmlToKeyFunctions(new ByteArrayInputStream("<keyfunctions>".getBytes())));
    }

    private static String entry(String name, String labelId, String keyCode, String modifiers) {
        // The modifiers string goes inside keyEvent right after keyCode, and is empty for none.
        return "<keyfunction name=\"" + name + "\" labelId=\"" + labelId + "\"><keyEvent><keyCode>"
                + keyCode + "</keyCode>" + modifiers + "</keyEvent></keyfunction>";
    }

    @Test
    public void aDefaultKeyMatchesWhateverTheModifiersAndASavedOneOnlyExactly() {
        KeyboardPreferencesUtil keys = new KeyboardPreferencesUtil(configureKeys());
        KeyEvent shiftSpace = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_SHIFT_ON);
        // With nothing saved for startstop, SPACE matches whatever modifiers are held, here SHIFT.
        assertTrue(keys.isPressedKey(shiftSpace, "keyboard.startstop", KeyEvent.KEYCODE_SPACE));
        keys.setStartStopKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        // Once SPACE is saved without modifiers, SHIFT+SPACE no longer matches, because a saved
        // key needs the same modifiers.
        assertFalse(keys.isPressedKey(shiftSpace, "keyboard.startstop", KeyEvent.KEYCODE_SPACE));
        // Modifier keys count as special, and F1 does not.
        assertTrue(keys.isSpecialKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_RIGHT)));
        assertFalse(keys.isSpecialKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1)));
    }
}
