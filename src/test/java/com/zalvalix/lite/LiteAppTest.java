/*
 * Runs the lite app under Robolectric and checks which features open the upgrade screen
 * (NagActivity) and where the user lands afterwards. AppDriver's helpers do the driving: launch
 * starts the app, click presses a view, follow returns the activity that a screen started, and
 * next returns its next started intent. Every gated path shares one pattern: NagActivity receives
 * the class to return to in the key_activity_name extra, and "no thanks" goes back to that class.
 * Tests that need an existing script save "Speech" first, so the main list has an entry to open.
 */
package com.zalvalix.lite;

import static com.elvatix.zalvalix.AppDriver.click;
import static com.elvatix.zalvalix.AppDriver.findText;
import static com.elvatix.zalvalix.AppDriver.follow;
import static com.elvatix.zalvalix.AppDriver.launch;
import static com.elvatix.zalvalix.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvatix.zalvalix.AppDriver;
import com.elvatix.zalvalix.util.GlobalPreferencesUtil;
import com.elvatix.zalvalix.util.PreferencesUtil;
import com.elvatix.zalvalix.view.MirroredTextView;
import com.zalvalix.lite.activity.EditScriptActivity;
import com.zalvalix.lite.activity.FullScreenScriptActivity;
import com.zalvalix.lite.activity.MainActivity;
import com.zalvalix.lite.activity.NagActivity;
import com.zalvalix.lite.activity.NewScriptActivity;
import com.zalvalix.lite.activity.ScriptActivity;
import com.zalvalix.lite.activity.dialog.KeyboardUpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LiteAppTest {

    /**
     * This store URI is expected as the intent data from the banner, the nag's buy button and the
     * keyboard upgrade dialog.
     */
    private static final String STORE = "market://details?id=com.zalvalix";

    private static void assertOpens(Class<?> expected, Activity from) {
        assertEquals(expected.getName(), next(from).getComponent().getClassName());
    }

    /** The upgrade screen that the given screen opened, checked to return to the given class. */
    private static Activity upgradeScreen(Activity from, Class<?> returnTo) {
        // Also checks the recorded return class, since "no thanks" relies on that extra to pick
        // the next screen.
        Activity nag = follow(from);
        assertTrue(nag instanceof NagActivity);
        assertEquals(returnTo.getName(), nag.getIntent().getStringExtra(nag.getString(R.string.key_activity_name)));
        return nag;
    }

    private static Activity continueFrom(Activity nag) {
        click(nag, R.id.nag_no_thanks_button);
        return follow(nag);
    }

    private static ScriptActivity openSavedScript() {
        // The script must be saved before launch so that the main list already shows "Speech" when
        // it is searched for by its text.
        AppDriver.saveScript("Speech", "text", 1000);
        Activity main = launch();
        findText(main.getWindow().getDecorView(), "Speech").performClick();
        return (ScriptActivity) follow(main);
    }

    @Test
    public void theBannerShowsOneOfTwoImagesAndOpensTheStore() {
        Set<Integer> banners = new HashSet<Integer>();
        Activity main = null;
        // The banner can differ from one launch to the next, so up to 60 launches run until two
        // distinct drawables have been seen. The set assertion then fails if only one image ever
        // appears or if some other resource does.
        for (int i = 0; i < 60 && banners.size() < 2; i++) {
            main = launch();
            ImageView ad = (ImageView) main.findViewById(R.id.imageAd);
            banners.add(shadowOf(ad.getDrawable()).getCreatedFromResId());
        }
        assertEquals(Set.of(R.drawable.upgrade_ad_3, R.drawable.upgrade_ad_4), banners);
        click(main, R.id.imageAd);
        assertEquals(STORE, next(main).getDataString());

        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent. The second click therefore tests that a missing store app is handled
        // and main keeps running.
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, R.id.imageAd);
        assertFalse("no store app: nothing opens", main.isFinishing());
    }

    @Test
    public void theFirstScriptIsWrittenAndSavedInLite() {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        click(main, R.id.newScript);
        Activity editor = follow(main);
        assertTrue(editor instanceof NewScriptActivity);
        ((EditText) editor.findViewById(R.id.editScriptName)).setText("First");
        click(editor, R.id.saveButton);
        Activity script = follow(editor);
        assertTrue(script instanceof ScriptActivity);
        assertEquals("First", ((TextView) script.findViewById(R.id.script_scriptName)).getText().toString());

        // The editor is still alive after the script screen opens, so its cancel button can be
        // pressed afterwards to check that it also returns to the main list.
        click(script, R.id.script_myScriptsButton);
        assertOpens(MainActivity.class, script);
        click(editor, R.id.cancelButton);
        assertOpens(MainActivity.class, editor);
    }

    @Test
    public void aSecondScriptNeedsTheUpgrade() {
        // One saved script fills the lite allowance, so "new script" goes to the upgrade screen
        // instead of the editor.
        AppDriver.saveScript("Speech", "text", 1000);
        Activity main = launch();
        click(main, R.id.newScript);
        Activity nag = upgradeScreen(main, MainActivity.class);

        click(nag, R.id.nag_buy_button);
        assertEquals(STORE, next(nag).getDataString());
        assertTrue(continueFrom(nag) instanceof MainActivity);
        // Buying only opens the store and then continuing leaves, so the script count stays at the
        // single saved one.
        assertEquals(1, new PreferencesUtil(nag).getScripts().size());
    }

    @Test
    public void importOnTheNewScreenNeedsTheUpgrade() {
        Activity main = launch();
        click(main, R.id.newScript);
        Activity editor = follow(main);
        click(editor, R.id.importButton);
        Activity nag = upgradeScreen(editor, NewScriptActivity.class);
        assertTrue(continueFrom(nag) instanceof NewScriptActivity);
    }

    @Test
    public void importOnTheEditScreenNeedsTheUpgradeAndReturnsToTheScript() {
        ScriptActivity script = openSavedScript();
        click(script, R.id.script_editScriptButton);
        Activity edit = follow(script);
        assertTrue(edit instanceof EditScriptActivity);
        click(edit, R.id.importButton);
        Activity nag = upgradeScreen(edit, EditScriptActivity.class);
        Activity back = continueFrom(nag);
        assertTrue(back instanceof EditScriptActivity);
        assertEquals("Speech", ((EditText) back.findViewById(R.id.editScriptName)).getText().toString());

        // Save goes back to the script screen and cancel goes to the main list, both from the
        // screen that came back after the nag.
        click(back, R.id.saveButton);
        assertOpens(ScriptActivity.class, back);
        click(back, R.id.cancelButton);
        assertOpens(MainActivity.class, back);
    }

    @Test
    public void mirrorModeNeedsTheUpgradeAndReturnsToTheScript() {
        ScriptActivity script = openSavedScript();
        click(script, R.id.script_settings);
        // Tapping mirror mode changes nothing in lite: the view stays a plain text view and the
        // global preference stays off before the nag opens.
        click(script, R.id.settings_mirror_mode);
        assertFalse(script.findViewById(R.id.script_mainScript) instanceof MirroredTextView);
        assertFalse(new GlobalPreferencesUtil(script).isMirrorMode());
        Activity nag = upgradeScreen(script, ScriptActivity.class);
        Activity back = continueFrom(nag);
        assertTrue(back instanceof ScriptActivity);
        assertEquals("Speech", ((TextView) back.findViewById(R.id.script_scriptName)).getText().toString());
    }

    @Test
    public void keysNeedTheUpgradeAndUnlockOpensTheStore() {
        ScriptActivity script = openSavedScript();
        // Back is let through, so no fragment tagged "dialog" appears. Space is gated: the script
        // does not start and a KeyboardUpgradeDialog is shown under that tag.
        script.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
        assertNull("back is not gated", script.getFragmentManager().findFragmentByTag("dialog"));
        script.onKeyUp(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        AppDriver.idle();
        assertFalse(script.isRunning());
        DialogFragment upgrade = (DialogFragment) script.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(upgrade instanceof KeyboardUpgradeDialog);
        ((AlertDialog) upgrade.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(STORE, next(script).getDataString());
    }

    @Test
    public void fullScreenStaysInLite() {
        ScriptActivity script = openSavedScript();
        // Pressing full screen again leaves through an intent to ScriptActivity that names the
        // script. The original script screen starts nothing further, so exiting full screen needs
        // no upgrade.
        click(script, R.id.script_fullscreen);
        Activity full = follow(script);
        assertTrue(full instanceof FullScreenScriptActivity);
        click(full, R.id.script_fullscreen);
        Intent exit = next(full);
        assertEquals(ScriptActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Speech", exit.getStringExtra(full.getString(R.string.key_script_name)));
        assertNull(shadowOf(script).getNextStartedActivity());
    }
}
