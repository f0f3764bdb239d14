/*
 * Decides on each call whether to ask the user to rate the app, keeping its counters in a private
 * preferences file. reviewRequest adds one to a launch counter, records the first launch time when
 * none is stored, and counts saved scripts; it shows the dialog only when all three limits are
 * met. The rate and no-thanks buttons set a flag that makes later calls return at once, and
 * remind-me-later moves the stored first launch time to the present.
 */
package com.elvatix.zalvalix.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.activity.ZalvalixProApplication;
import com.elvatix.zalvalix.util.ActivityUtil;
import com.elvatix.zalvalix.util.AnalyticsUtil;
import com.elvatix.zalvalix.util.PreferencesUtil;

import java.util.Set;

/**
 * Asks the user to rate the app once it has been launched often enough, used long enough
 * and at least one script exists. <br>
 * DAYS_UNTIL_PROMPT - Threshold number of days that need to have passed before dialog appears<br>
 */
public class ReviewRequestDialog {

    /**
     * Compared with the counter after it has been incremented, so the twelfth call is the first
     * one that can show the dialog.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 12;

    private static final int SCRIPTS_PRESENT_UNTIL_PROMPT = 1;

    /**
     * Turned into milliseconds below: 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms.
     */
    private static final int DAYS_UNTIL_PROMPT = 5;

    /**
     * Used to build the store link opened by the rate button.
     */
    private static final String APP_PKG_NAME = "com.zalvalix";

    public final static String PREFS_NAME = "apprater";
    public final static String PREF_APP_HAS_CRASHED = "pref_app_has_crashed";

    public static void reviewRequest(Activity ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, the method returns before the launch counter is touched, so the
        // counter stops growing.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launchCount", 0) + 1;
        editor.putLong("launchCount", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("dateFirstlaunch", 0);
        // Zero means no time has been stored yet, so the first call stores the current time and
        // uses that value straight away.
        if (date_firstLaunch == 0) {
            date_firstLaunch = resetDateFirstLaunch(editor);
        }

        // Get number of scripts
        PreferencesUtil prefsUtil = new PreferencesUtil(ctx);
        Set<String> scripts = prefsUtil.getScripts();
        // A null set is treated as zero scripts, which keeps the dialog hidden.
        final int numScripts = (scripts == null) ? 0 : scripts.size();

        // The counter and date are committed before the dialog can appear; the same editor is
        // later passed to setShowAgain, which writes and commits again.
        editor.commit();

        boolean launchedEnough = launch_count >= LAUNCHES_UNTIL_PROMPT;
        // Multiplying by 1000L makes the product a long. For example, with a first launch at
        // 1,000,000 ms the prompt becomes possible from 433,000,000 ms.
        boolean longEnough = System.currentTimeMillis() >= date_firstLaunch +
                (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L);
        boolean hasScripts = numScripts >= SCRIPTS_PRESENT_UNTIL_PROMPT;

        if (
            launchedEnough && longEnough &&
                    hasScripts
                ) {
            showRateDialog(ctx, editor);
        }

    }

    public static void showRateDialog(final Activity ctx, final SharedPreferences.Editor editor) {
        // Requires the activity's application to be ZalvalixProApplication.
        final ZalvalixProApplication app = (ZalvalixProApplication) ctx.getApplication();
        final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        String rateTitle = String.format(ctx.getString(R.string.rate_title), ctx.getString(R.string.app_name));
        alertDialog.setTitle(rateTitle);
        String dialogMessage = String.format(
                ctx.getString(R.string.rate_description),
                ctx.getString(R.string.app_name)
        );

        alertDialog.setMessage(dialogMessage);

        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                ctx.getString(R.string.rate_cta),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id
                    ) {
                        setShowAgain(editor, false);
                        //Analytics start
                        AnalyticsUtil.sendEvent(
                                app,
                                AnalyticsUtil.CAT_REVIEW,
                                AnalyticsUtil.ACT_REVIEW_DIALOG,
                                AnalyticsUtil.EVT_RATE_THE_APP
                        );
                        //Analytics end
                        // Nothing opens when no app on the device handles the store link.
                        ActivityUtil.loadApp(ctx, "market://details?id=" + APP_PKG_NAME);
                        dialog.dismiss();
                    }
                }
        );
        alertDialog.setButton(
                AlertDialog.BUTTON_NEUTRAL,
                ctx.getString(R.string.remind_me_later),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Analytics start
                        AnalyticsUtil.sendEvent(
                                app,
                                AnalyticsUtil.CAT_REVIEW,
                                AnalyticsUtil.ACT_REVIEW_DIALOG,
                                AnalyticsUtil.EVT_REMIND_LATER
                        );
                        //Analytics end
                        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, 0);
                        // A new editor that shadows the outer one. The first launch time is reset,
                        // but the launch count is left as it is, so the dialog comes back on the
                        // first call after another five days.
                        SharedPreferences.Editor editor = prefs.edit();
                        resetDateFirstLaunch(editor);
                        editor.commit();
                        alertDialog.dismiss();
                    }
                }
        );
        alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                ctx.getString(R.string.no_thanks),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setShowAgain(editor, false);
                        //Analytics start
                        AnalyticsUtil.sendEvent(
                                app,
                            AnalyticsUtil.CAT_REVIEW,
                            AnalyticsUtil.ACT_REVIEW_DIALOG,
                                AnalyticsUtil.EVT_NO_THANKS
                        );
                        //Analytics end
                    }
                }
        );

        alertDialog.show();
    }

    /**
     * Stores the current time as the date of first launch.
     *
     * @param editor
     * @return the stored time
     */
    private static long resetDateFirstLaunch(SharedPreferences.Editor editor) {
        long dateFirstLaunch = System.currentTimeMillis();
        editor.putLong("dateFirstlaunch", dateFirstLaunch);
        return dateFirstLaunch;
    }

    /**
     * Save whether a user wants to not see the dialog or not.
     *
     * @param editor
     * @param showAgain
     */
    private static void setShowAgain(SharedPreferences.Editor editor, final boolean showAgain) {
        // Inverted before storing: passing false writes true under the key that reviewRequest
        // checks, and the commit saves it at once.
        editor.putBoolean("dontshowagain", !showAgain);
        editor.commit();
    }
}
