/*
 * Tests the main script list through AppDriver, with scripts written straight into preferences by
 * saveScript. The tests cover the welcome screen when nothing is saved, the list's order and rows,
 * the two sort buttons and the order kept across launches, delete mode, opening a script, the
 * review request rules stored under "apprater", and screen-view logging. shownNames reads the
 * order back from the views, and tracked reads logging from ShadowLog.
 */
package com.elvatix.zalvalix.activity;

import static com.elvatix.zalvalix.AppDriver.click;
import static com.elvatix.zalvalix.AppDriver.findText;
import static com.elvatix.zalvalix.AppDriver.launch;
import static com.elvatix.zalvalix.AppDriver.next;
import static com.elvatix.zalvalix.AppDriver.saveScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.AppDriver;
import com.elvatix.zalvalix.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * 86,400,000 ms, used to set the first-launch date some days back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The script names in the order the list shows them. */
    private static List<String> shownNames(Activity activity) {
        List<String> names = new ArrayList<String>();
        // The content layout holds rows, each row holds one group per script, and child 1 of that
        // group is the name. Reading rows in order and items left to right gives the display
        // order.
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.main_scriptContentlayout);
        for (int r = 0; r < content.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) content.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                names.add(((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(1)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void withoutScriptsShowsWelcomeAndNoSortBar() {
        Activity main = launch();
        assertNotNull(findText(main.getWindow().getDecorView(), main.getString(R.string.welcome_to_zalvalix_pro)));
        // Without scripts, the sort bar and the list are not in the view tree at all, rather than
        // only hidden.
        assertNull(main.findViewById(R.id.sortBar));
        assertNull(main.findViewById(R.id.main_scriptContentlayout));
    }

    @Test
    public void listsSavedScriptsNewestFirstInRows() {
        for (int i = 1; i <= 8; i++) {
            // Creation times run from 1000 to 8000 ms, so "Script 8" is the newest and must come
            // first.
            saveScript("Script " + i, "text", i * 1000L);
        }
        Activity main = launch();
        List<String> names = shownNames(main);
        assertEquals(8, names.size());
        assertEquals("Script 8", names.get(0));
        assertEquals("Script 1", names.get(7));
        ViewGroup content = (ViewGroup) main.findViewById(R.id.main_scriptContentlayout);
        // Eight items must wrap into more than one row.
        assertTrue("one row is not enough for eight items", content.getChildCount() > 1);
        assertNotNull(main.findViewById(R.id.sortBar));
    }

    @Test
    public void sortByNameFlipsOnEachTapAndIsShownOnTheNextStart() {
        saveScript("beta", "b", 2000);
        saveScript("Alpha", "a", 1000);
        saveScript("gamma", "g", 3000);
        Activity main = launch();

        // From the newest-first start order, the first tap on the name button gives Z to A here,
        // and the second gives A to Z.
        click(main, R.id.main_sort_alpha);
        assertEquals(List.of("gamma", "beta", "Alpha"), shownNames(main));
        click(main, R.id.main_sort_alpha);
        assertEquals(List.of("Alpha", "beta", "gamma"), shownNames(main));

        // A fresh launch keeps the last order. The left compound drawable (index 0) marks the
        // active sort button, and the other button has none.
        Activity again = launch();
        assertEquals(List.of("Alpha", "beta", "gamma"), shownNames(again));
        assertNotNull(((Button) again.findViewById(R.id.main_sort_alpha)).getCompoundDrawables()[0]);
        assertNull(((Button) again.findViewById(R.id.main_sort_date)).getCompoundDrawables()[0]);
        click(again, R.id.main_sort_alpha);
        assertEquals(List.of("gamma", "beta", "Alpha"), shownNames(again));
    }

    @Test
    public void sortByDateFlipsBetweenOldestAndNewestFirst() {
        saveScript("old", "o", 1000);
        saveScript("new", "n", 3000);
        saveScript("mid", "m", 2000);
        Activity main = launch();

        // The first tap on the date button turns the newest-first start order into oldest first.
        click(main, R.id.main_sort_date);
        assertEquals(List.of("old", "mid", "new"), shownNames(main));
        click(main, R.id.main_sort_date);
        assertEquals(List.of("new", "mid", "old"), shownNames(main));
        assertNotNull(((Button) main.findViewById(R.id.main_sort_date)).getCompoundDrawables()[0]);
        assertNull(((Button) main.findViewById(R.id.main_sort_alpha)).getCompoundDrawables()[0]);
    }

    @Test
    public void deleteModeAsksThenRemovesTheScript() {
        saveScript("keep", "k", 1000);
        saveScript("drop", "d", 2000);
        // "drop.v2" shares the "drop." prefix of the keys saved for "drop", so the test shows that
        // deleting "drop" leaves the text of "drop.v2" in place.
        saveScript("drop.v2", "d2", 500);
        Activity main = launch();

        click(main, R.id.deleteMode);
        assertEquals(main.getString(R.string.stop_deleting), ((Button) main.findViewById(R.id.deleteMode)).getText());
        // Delete mode gives each item's group, the parent of its name view, a running animation.
        assertNotNull("items shake", ((View) findText(main.getWindow().getDecorView(), "keep").getParent()).getAnimation());

        findText(main.getWindow().getDecorView(), "drop").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        assertFalse(new PreferencesUtil(main).getScripts().contains("drop"));
        // After deleting, the screen finishes and starts itself again, and follow opens that new
        // instance.
        assertTrue(main.isFinishing());
        Activity rebuilt = AppDriver.follow(main);
        // The remaining two appear newest first: keep at 1000, then drop.v2 at 500.
        assertEquals(List.of("keep", "drop.v2"), shownNames(rebuilt));
        assertEquals("d2", new PreferencesUtil(main).getScriptText("drop.v2"));
    }

    @Test
    public void tappingAScriptOpensIt() {
        saveScript("Speech", "Hello", 1000);
        Activity main = launch();
        findText(main.getWindow().getDecorView(), "Speech").performClick();
        Intent open = next(main);
        assertEquals(ScriptActivity.class.getName(), open.getComponent().getClassName());
        // The name is passed under the key from R.string.key_script_name.
        assertEquals("Speech", open.getStringExtra(main.getString(R.string.key_script_name)));
    }

    @Test
    public void reviewRequestComesAfterTwelveLaunchesFiveDaysAndOneScript() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Stores ten launches and a first launch six days back, so the next launch makes eleven.
        ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launchCount", 10).putLong("dateFirstlaunch", System.currentTimeMillis() - 6 * DAY).commit();
        launch();
        // Eleven launches, with no script yet, give no prompt.
        assertNull("eleven launches are not enough", ShadowAlertDialog.getLatestAlertDialog());

        saveScript("One", "1", 1000);
        // Now there are twelve launches, more than five days and one script, so the prompt shows.
        Activity main = launch();
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(review.isShowing());
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The positive button opens the store page by a market URI and logs a RATE_THE_APP event.
        assertEquals("market://details?id=com.zalvalix", next(main).getDataString());
        assertTrue(tracked("event", "RATE_THE_APP"));

        ShadowAlertDialog.reset();
        launch();
        // After rating, the next launch shows no prompt.
        assertNull("rated: never asked again", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateWithoutAStoreAppClosesTheDialog() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launchCount", 20).putLong("dateFirstlaunch", System.currentTimeMillis() - 6 * DAY).commit();
        saveScript("One", "1", 1000);
        // Makes starting an intent that no activity resolves throw, as on a device without a store
        // app; the dialog must close anyway.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertFalse(review.isShowing());
    }

    @Test
    public void reviewRequestWaitsFiveDaysFromRemindMeLater() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launchCount", 20).putLong("dateFirstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        saveScript("One", "1", 1000);
        launch();
        // Four days are too few, even with twenty launches and a script.
        assertNull("four days are not enough", ShadowAlertDialog.getLatestAlertDialog());

        ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("dateFirstlaunch", System.currentTimeMillis() - 6 * DAY).commit();
        launch();
        // After the neutral button, the very next launch shows no prompt, although six days had
        // passed before it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppDriver.idle();
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static boolean tracked(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            boolean all = true;
            for (String part : parts) {
                // Accumulates over all parts, so an item counts only when its message holds every
                // one of them.
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screenViewsGoToTheTracker() {
        launch();
        // Launching the main screen must log a screenview that names its class.
        assertTrue(tracked("screenview", MainActivity.class.getName()));
    }
}
