/*
 * Reads and writes app-wide settings in the private "global" SharedPreferences file. Each getter
 * returns the stored value or a fixed default. Each setter writes through apply, which updates
 * memory at once and saves to disk in the background. Instances are light wrappers, so the
 * listeners create one on each change.
 */
package com.elvatix.zalvalix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvatix.zalvalix.domain.Sort;

public class GlobalPreferencesUtil
{
	private static final String KEY_SCRIPT_SPEED = "globalScriptSpeed";
	private static final String KEY_TEXT_SIZE = "globalTextSize";
	private static final String KEY_MIRROR_MODE = "mirrorMode";
	private static final String KEY_SORT_TYPE = "sortType";
	private static final String KEY_SORT_DIRECTION = "sortDirection";
	private static final String KEY_FULL_SCREEN_DIALOG_DISABLED = "fullscreenDialogDisabled";

	/**
	 * The defaults fit the listeners: speed 10 gives a 16 ms scroll interval, and text size 75
	 * matches seek bar progress 45.
	 */
	private static final int DEFAULT_SCROLL_SPEED = 10;
	private static final int DEFAULT_TEXT_SIZE = 75;
	private static final boolean DEFAULT_MIRROR_MODE = false;
	private static final String DEFAULT_SORT_TYPE = "DATE_CREATED";
	private static final String DEFAULT_SORT_DIRECTION = "DESC";
	private static final boolean DEFAULT_FULL_SCREEN_DIALOG_DISABLED = false;

	private SharedPreferences prefs;
	private Context ctx;

	public GlobalPreferencesUtil( Context ctx )
	{
		this.prefs = ctx.getSharedPreferences( "global", Context.MODE_PRIVATE );

		this.ctx = ctx;
	}

	public SharedPreferences getPreferences()
	{
		return prefs;
	}

	public int getScrollSpeed()
	{
		return prefs.getInt( KEY_SCRIPT_SPEED, DEFAULT_SCROLL_SPEED );
	}

	public void setScrollSpeed( int scrollSpeed )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( KEY_SCRIPT_SPEED, scrollSpeed );
		editor.apply();
	}

	public float getTextSize()
	{
		// The int default is widened to 75.0f; the stored value must have been written with
		// putFloat for getFloat to read it.
		return prefs.getFloat( KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE );
	}

	public void setTextSize( float textSize )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat( KEY_TEXT_SIZE, textSize );
		editor.apply();
	}

	public boolean isMirrorMode()
	{
		return prefs.getBoolean( KEY_MIRROR_MODE, DEFAULT_MIRROR_MODE );
	}

	public void setMirrorMode( boolean mirrorMode )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( KEY_MIRROR_MODE, mirrorMode );
		editor.apply();
	}

	public void setSort( Sort sort )
	{
		SharedPreferences.Editor editor = prefs.edit();
		// Enums are saved by constant name so that getSort can rebuild them with valueOf.
		editor.putString( KEY_SORT_TYPE, sort.getType().name() );
		editor.putString( KEY_SORT_DIRECTION, sort.getDirection().name() );
		editor.apply();
	}

	public Sort getSort()
	{
		Sort sort;
		String direction = prefs.getString( KEY_SORT_DIRECTION, DEFAULT_SORT_DIRECTION );
		String type = prefs.getString( KEY_SORT_TYPE, DEFAULT_SORT_TYPE );

		try
		{
			// A stored name that matches no enum constant makes valueOf throw.
			sort = new Sort( Sort.Type.valueOf( type ), Sort.Direction.valueOf( direction ) );
		}
		catch ( Exception e )
		{
			// On that failure the sort falls back to DATE_CREATED, DESC, the same pair as the
			// stored defaults.
			sort = new Sort( Sort.Type.DATE_CREATED, Sort.Direction.DESC );
		}

		return sort;
	}


	public boolean isFullScreenDialogDisabled()
	{
		return prefs.getBoolean( KEY_FULL_SCREEN_DIALOG_DISABLED, DEFAULT_FULL_SCREEN_DIALOG_DISABLED );
	}

	public void setKeyFullScreenDialogDisabled( boolean fullScreenDialogDisabled )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( KEY_FULL_SCREEN_DIALOG_DISABLED, fullScreenDialogDisabled );
		editor.apply();

	}

}
