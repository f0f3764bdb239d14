/*
 * Robolectric tests of the script playback screen: the countdown, play, pause and restart, taps on
 * the text, the speed bar and box, the settings menu, key shortcuts, help dialogs, full screen,
 * and the soft keyboard service. Every test saves a 200-line "Speech" script with chosen countdown
 * settings and opens it by tapping its name on the list screen. AsyncTask work is set to run on
 * the calling thread before each test so that idling drives the countdown to its end. The opened
 * activity is kept in a field so the teardown can stop any scrolling still running when a test
 * ends.
 */
package com.elvatix.zalvalix.activity;

import static com.elvatix.zalvalix.AppDriver.click;
import static com.elvatix.zalvalix.AppDriver.findText;
import static com.elvatix.zalvalix.AppDriver.follow;
import static com.elvatix.zalvalix.AppDriver.launch;
import static com.elvatix.zalvalix.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvatix.zalvalix.AppDriver;
import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.services.SoftKeyboardService;
import com.elvatix.zalvalix.util.GlobalPreferencesUtil;
import com.elvatix.zalvalix.util.KeyboardPreferencesUtil;
import com.elvatix.zalvalix.view.MirroredTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScriptScreenTest {

    /**
     * Two hundred lines make the content tall enough to scroll, so scroll positions such as 1000
     * are reachable.
     */
    private static final String TEXT = "Line\n".repeat(200);

    /**
     * Kept in a field rather than a local so that stopScrolling can reach it after each test.
     */
    private ScriptActivity script;

    @Before
    public void runCountdownsOnTheCallingThread() {
        // Runnable::run makes AsyncTask background work run inline, so the countdown finishes
        // during AppDriver.idle instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopScrolling() {
        if (script != null && script.isRunning()) {
            // null is passed as stop's argument here, the only argument the teardown has to give.
            script.stop(null);
        }
    }

    /**
     * The countdown flag is stored inverted as "disableCountdown"; commit writes at once, so the
     * values are in place before the script screen reads them.
     */
    private static void saveScript(boolean countdown, int seconds) {
        AppDriver.saveScript("Speech", TEXT, 1000);
        RuntimeEnvironment.getApplication().getSharedPreferences("scripts", Context.MODE_PRIVATE).edit()
                .putBoolean("Speech.disableCountdown", !countdown).putInt("Speech.countdownSeconds", seconds).commit();
    }

    /** Opens the saved script from the list screen. */
    private static ScriptActivity open() {
        android.app.Activity main = launch();
        // The script is opened by clicking the view that shows its name on the list screen, the
        // same path a user takes.
        findText(main.getWindow().getDecorView(), "Speech").performClick();
        return (ScriptActivity) follow(main);
    }

    private static int image(ScriptActivity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends a full down-then-up pair, since some shortcuts may act on either event, then idles so
     * any work the key posts can run.
     */
    private static void press(ScriptActivity activity, int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        AppDriver.idle();
    }

    private static SeekBar speed(ScriptActivity activity) {
        return (SeekBar) activity.findViewById(R.id.script_change_speed);
    }

    @Test
    public void playCountsDownThenScrolls() {
        saveScript(true, 3);
        script = open();
        assertEquals("\n" + TEXT + "\n\n", ((TextView) script.findViewById(R.id.script_mainScript)).getText().toString());

        List<String> shown = new ArrayList<String>();
        script.findViewById(R.id.script_start).performClick();
        TextView number = (TextView) script.findViewById(R.id.countdown_text);
        // The watcher is attached after the play click, so it records only the changes made while
        // idle runs the countdown: "3", "2", "1".
        number.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        AppDriver.idle();

        assertEquals(List.of("3", "2", "1"), shown);
        assertTrue(script.isRunning());
        // Once the countdown finishes its layout is removed from the view tree, not just hidden.
        assertNull(script.findViewById(R.id.countdown_layout));
        assertEquals(R.drawable.disabledplaybutton, image(script, R.id.script_start));
        assertEquals(R.drawable.pausebutton, image(script, R.id.script_pause));
    }

    @Test
    public void withoutCountdownPlayStartsAtOnceAndPauseAndRestartWork() {
        saveScript(false, 3);
        script = open();
        click(script, R.id.script_start);
        assertTrue(script.isRunning());
        assertNull(script.findViewById(R.id.countdown_layout));

        ScrollView scroll = (ScrollView) script.findViewById(R.id.script_contentScroll);
        scroll.setScrollY(300);
        click(script, R.id.script_restart);
        assertEquals(0, scroll.getScrollY());
        assertTrue(script.isRunning());

        click(script, R.id.script_pause);
        assertFalse(script.isRunning());
        assertEquals(R.drawable.playbutton, image(script, R.id.script_start));
        assertEquals(R.drawable.disabledpausebutton, image(script, R.id.script_pause));
        click(script, R.id.script_start);
        assertTrue("play works again after pause", script.isRunning());
    }

    @Test
    public void tappingTheTextStartsStopsOrClosesTheSettings() {
        saveScript(false, 3);
        script = open();
        click(script, R.id.script_mainScript);
        assertTrue(script.isRunning());
        click(script, R.id.script_mainScript);
        assertFalse(script.isRunning());

        click(script, R.id.script_settings);
        assertTrue(script.isSettingsOpen());
        click(script, R.id.script_mainScript);
        assertFalse(script.isSettingsOpen());
        assertNull(script.findViewById(R.id.settings_menu));
        assertFalse(script.isRunning());
    }

    @Test
    public void speedFromTheBarAndTheBoxIsSavedForAllScripts() {
        saveScript(false, 3);
        script = open();
        EditText box = (EditText) script.findViewById(R.id.script_change_speed_text);
        // The speed starts at 10 when no speed has been saved.
        assertEquals("10", box.getText().toString());

        box.setText("20");
        assertEquals(20, speed(script).getProgress());
        // A speed of 20 gives a scroll-task interval of 6, and 25 gives 1, so a higher speed means
        // a shorter interval.
        assertEquals(6, script.scrollTask.getInterval());
        // Out-of-range or non-numeric input is refused and the box goes back to the last valid
        // value, 20.
        box.setText("26");
        assertEquals("20", box.getText().toString());
        box.setText("x");
        assertEquals("20", box.getText().toString());

        speed(script).setProgress(25);
        assertEquals("25", box.getText().toString());
        assertEquals(1, script.scrollTask.getInterval());
        assertEquals(25, new GlobalPreferencesUtil(script).getScrollSpeed());
        // A freshly opened screen shows 25 on its bar, proving that the speed is stored globally
        // and not per script.
        assertEquals(25, speed(open()).getProgress());
    }

    @Test
    public void settingsMenuSetsBrightnessTextSizeAndMirrorMode() {
        saveScript(false, 3);
        script = open();
        click(script, R.id.script_settings);
        ((SeekBar) script.findViewById(R.id.settings_brightness_control)).setProgress(40);
        // Brightness progress 40 sets the window's screenBrightness to 0.4.
        assertEquals(0.4f, script.getWindow().getAttributes().screenBrightness, 0.001);
        ((SeekBar) script.findViewById(R.id.settings_textsize_control)).setProgress(20);
        // Text-size progress 20 is stored as 50.
        assertEquals(50f, new GlobalPreferencesUtil(script).getTextSize(), 0);

        click(script, R.id.settings_mirror_mode);
        TextView mirrored = (TextView) script.findViewById(R.id.script_mainScript);
        assertTrue(mirrored instanceof MirroredTextView);
        // The size in pixels is the stored 50 times scaledDensity, which shows that switching to
        // the mirrored view keeps the text size.
        assertEquals("keeps its size", 50f * mirrored.getResources().getDisplayMetrics().scaledDensity, mirrored.getTextSize(), 0.01);
        assertFalse("the menu closes", script.isSettingsOpen());

        // Opening the script again must rebuild the text as a MirroredTextView at the same size,
        // because mirror mode is saved.
        ScriptActivity again = open();
        TextView text = (TextView) again.findViewById(R.id.script_mainScript);
        assertTrue("mirror mode is restored", text instanceof MirroredTextView);
        assertEquals(50f * text.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        click(again, R.id.script_settings);
        click(again, R.id.settings_mirror_mode);
        assertFalse(again.findViewById(R.id.script_mainScript) instanceof MirroredTextView);
        assertFalse(new GlobalPreferencesUtil(again).isMirrorMode());
    }

    @Test
    public void defaultKeysControlTheScript() {
        saveScript(false, 3);
        script = open();
        press(script, KeyEvent.KEYCODE_SPACE);
        assertTrue(script.isRunning());
        press(script, KeyEvent.KEYCODE_SPACE);
        assertFalse(script.isRunning());

        // S raises the speed by one and A lowers it by one: 10 becomes 11, then two presses of A
        // give 9.
        press(script, KeyEvent.KEYCODE_S);
        assertEquals(11, speed(script).getProgress());
        press(script, KeyEvent.KEYCODE_A);
        press(script, KeyEvent.KEYCODE_A);
        assertEquals(9, speed(script).getProgress());

        ScrollView scroll = (ScrollView) script.findViewById(R.id.script_contentScroll);
        scroll.setScrollY(1000);
        // R jumps back to the top and also starts playback.
        press(script, KeyEvent.KEYCODE_R);
        assertEquals(0, scroll.getScrollY());
        assertTrue(script.isRunning());
        // Space stops playback again so that the scroll positions below stay fixed.
        press(script, KeyEvent.KEYCODE_SPACE);

        // X jumps to the end; Q then moves back 200 pixels, W moves forward 200, and Z returns to
        // the top.
        press(script, KeyEvent.KEYCODE_X);
        int end = scroll.getScrollY();
        assertTrue(end > 1000);
        press(script, KeyEvent.KEYCODE_Q);
        assertEquals(end - 200, scroll.getScrollY());
        press(script, KeyEvent.KEYCODE_W);
        assertEquals(end, scroll.getScrollY());
        press(script, KeyEvent.KEYCODE_Z);
        assertEquals(0, scroll.getScrollY());

        press(script, KeyEvent.KEYCODE_M);
        assertTrue(script.findViewById(R.id.script_mainScript) instanceof MirroredTextView);

        press(script, KeyEvent.KEYCODE_F);
        assertEquals(FullScreenScriptActivity.class.getName(), next(script).getComponent().getClassName());

        // F1 opens the help dialog under the fragment tag "dialog".
        press(script, KeyEvent.KEYCODE_F1);
        assertNotNull(script.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void aConfiguredKeyReplacesItsDefault() {
        saveScript(false, 3);
        new KeyboardPreferencesUtil(RuntimeEnvironment.getApplication())
                .setStartStopKey(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));
        script = open();
        press(script, KeyEvent.KEYCODE_SPACE);
        assertFalse(script.isRunning());
        press(script, KeyEvent.KEYCODE_ENTER);
        assertFalse("the modifier is part of the key", script.isRunning());
        // Only a key-up that carries META_CTRL_ON starts playback; no key-down is sent here.
        script.onKeyUp(KeyEvent.KEYCODE_ENTER,
                new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));
        assertTrue(script.isRunning());
    }

    @Test
    public void helpDialogShowsTheCurrentKeysAndOpensTheConfiguration() {
        saveScript(false, 3);
        new KeyboardPreferencesUtil(RuntimeEnvironment.getApplication())
                .setRestartKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
        script = open();
        click(script, R.id.script_bluetooth);
        AlertDialog help = (AlertDialog) ((DialogFragment) script.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        String text = ((TextView) shadowOf(help).getView()).getText().toString();
        // The help text lists the current keys in the order start/stop, restart, slower, faster,
        // back, forward.
        assertEquals(script.getString(R.string.remote_keyboard_help, "SPACE", "B", "A", "S", "Q", "W"), text);

        // The negative button opens key configuration for this script, passing "Speech" as
        // scriptName.
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        Intent configure = next(script);
        assertEquals(ConfigureKeyboardActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals("Speech", configure.getStringExtra("scriptName"));
    }

    @Test
    public void fullScreenShowsItsHelpUntilToldNotToAndExits() {
        saveScript(false, 3);
        script = open();
        click(script, R.id.script_fullscreen);
        ScriptActivity full = (ScriptActivity) follow(script);
        assertTrue(full instanceof FullScreenScriptActivity);
        // The full-screen variant has no title bar and opens its help dialog on first entry.
        assertNull(full.findViewById(R.id.script_titlebar));
        AlertDialog help = (AlertDialog) ((DialogFragment) full.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(help.isShowing());
        // The negative button here acts as "don't show again", so the dialog is missing the next
        // time full screen is entered.
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();

        click(full, R.id.script_fullscreen);
        assertEquals(ScriptActivity.class.getName(), next(full).getComponent().getClassName());
        click(script, R.id.script_fullscreen);
        full = (ScriptActivity) follow(script);
        assertNull("don't show again", full.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void backToTheListAndEdit() {
        saveScript(false, 3);
        script = open();
        click(script, R.id.script_myScriptsButton);
        assertEquals(MainActivity.class.getName(), next(script).getComponent().getClassName());
        click(script, R.id.script_editScriptButton);
        assertEquals(EditScriptActivity.class.getName(), next(script).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "keysexposed-qwerty")
    public void softKeyboardShowsItsInputViewOnTheScriptScreenOnly() {
        saveScript(false, 3);
        SoftKeyboardService service = Robolectric.setupService(SoftKeyboardService.class);
        android.app.Activity main = launch();
        // The service reports no input view while the list screen is in front.
        assertFalse(service.onEvaluateInputViewShown());
        findText(main.getWindow().getDecorView(), "Speech").performClick();
        // Built with a controller from the intent main started so the test can pause it later, as
        // pressing Home would.
        ActivityController<ScriptActivity> controller =
                Robolectric.buildActivity(ScriptActivity.class, next(main)).setup();
        script = controller.get();
        assertTrue(service.onEvaluateInputViewShown());
        controller.pause();
        assertFalse("left with Home", service.onEvaluateInputViewShown());
    }

    @Test
    public void aHardwareKeyboardOpensTheInputMethodPicker() {
        saveScript(false, 3);
        android.app.Activity main = launch();
        findText(main.getWindow().getDecorView(), "Speech").performClick();
        ActivityController<ScriptActivity> controller =
                Robolectric.buildActivity(ScriptActivity.class, next(main)).setup();
        script = controller.get();
        // The configuration is copied before hardKeyboardHidden is changed so the activity's own
        // configuration object is left as it was.
        Configuration config = new Configuration(script.getResources().getConfiguration());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        controller.configurationChange(config);
        // The same instance after the change shows that the activity handles a keyboard change
        // itself rather than being recreated.
        assertTrue("not recreated", controller.get() == script);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Remote control detected"));
    }
}
