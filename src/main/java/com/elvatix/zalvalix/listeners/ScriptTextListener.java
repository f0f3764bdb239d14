/*
 * Makes a tap on the script text work as one control for the script activity.
 */
package com.elvatix.zalvalix.listeners;

import android.view.View;

import com.elvatix.zalvalix.activity.ScriptActivity;

public class ScriptTextListener implements View.OnClickListener
{
	private ScriptActivity ctx;

	public ScriptTextListener( ScriptActivity ctx )
	{
		this.ctx = ctx;
	}

	@Override
	public void onClick( View v )
	{
		// Checks run in priority order: open settings are closed first, then a running script
		// stops, otherwise a countdown begins.
		if ( ctx.isSettingsOpen() )
		{
			ctx.closeSettings( v );
		}
		else if ( ctx.isRunning() )
		{
			ctx.stop( null );
		}
		else
		{
			ctx.countdown( null );
		}
	}
}
