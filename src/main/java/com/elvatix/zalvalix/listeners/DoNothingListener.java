package com.elvatix.zalvalix.listeners;

import android.view.View;

/**
 * Setting this listener makes a view clickable, so the view consumes the tap itself.
 */
public class DoNothingListener implements View.OnClickListener
{
	@Override
	public void onClick( View v )
	{
		// Swallows the click on purpose
	}
}
