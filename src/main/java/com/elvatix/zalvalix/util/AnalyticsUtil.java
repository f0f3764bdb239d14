/*
 * Holds fixed strings for analytics events and sends one event through the application's global
 * tracker. sendEvent casts the application to ZalvalixProApplication; a ClassCastException from
 * another type, or any exception from the tracker, is caught and dropped, so no exception reaches
 * the caller.
 */
package com.elvatix.zalvalix.util;

import android.app.Application;

import com.elvatix.zalvalix.activity.ZalvalixProApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsUtil
{
	/**
	 * Constants are grouped by prefix; ACT_REVIEW_DIALOG and CAT_REVIEW hold the same string.
	 */
	public static final String ACT_APP_USE = "APP_USE";
	public static final String ACT_REVIEW_DIALOG = "REVIEW_DIALOG";
	public static final String ACT_UNLOCK_PRO_VERSION = "UNLOCK_PRO_VERSION";
	public static final String CAT_USER_BEHAVIOUR = "USER_BEHAVIOUR";
	public static final String CAT_PRO_UPGRADE = "PRO_UPGRADE";
	public static final String CAT_REVIEW = "REVIEW_DIALOG";
	public static final String EVT_UNLOCK_NAG_SCREEN = "UnlockFromNagScreen";
	public static final String EVT_NEW_SCRIPT = "CreatedNewScript";
	public static final String EVT_UNLOCK_BLUETOOTH = "UnlockFromBluetoothAlert";
	public static final String EVT_KEYBOARD_USED = "KeyboardUse";
	public static final String EVT_KEYBOARD_HELP = "KeyboardHelp";
	public static final String EVT_CONFIGURE_KEYBOARD = "CONFIGURE_KEYBOARD";
	public static final String EVT_FILE_IMPORTED = "FileImported";
	public static final String EVT_RATE_THE_APP = "RATE_THE_APP";
	public static final String EVT_NO_THANKS = "NO_THANKS";
	public static final String EVT_REMIND_LATER = "REMIND_ME_LATER";
	public static final String EVT_FULL_SCREEN = "FULL_SCREEN";

	public static void sendEvent( Application app, String catName, String actionName, String eventName )
	{
		try
		{
			ZalvalixProApplication tpApp = (ZalvalixProApplication) app;
			Tracker t = tpApp.getTracker( ZalvalixProApplication.TrackerName.GLOBAL_TRACKER );
			// The three strings become the event's category, action and label, in that order.
			t.send( new HitBuilders.EventBuilder().setCategory( catName ).setAction( actionName ).setLabel( eventName ).build() );
		}
		catch ( Exception ignore )
		{
			// Ignore failure to send analytics
		}
	}
}
