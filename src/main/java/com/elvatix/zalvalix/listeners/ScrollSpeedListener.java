/*
 * Maps the speed seek bar to the scroll thread's sleep interval, saves the chosen speed, and shows
 * it in a speed text field when that field exists.
 */
package com.elvatix.zalvalix.listeners;

import android.app.Activity;
import android.widget.EditText;
import android.widget.SeekBar;

import com.elvatix.zalvalix.R;
import com.elvatix.zalvalix.tasks.ScrollTask;
import com.elvatix.zalvalix.util.GlobalPreferencesUtil;

public class ScrollSpeedListener implements SeekBar.OnSeekBarChangeListener
{
	public static final int RANGE = 25;
	public static final int SPEED_FACTOR = 1;
	private ScrollTask scrollTask;
	private Activity ctx;

	public ScrollSpeedListener( Activity ctx, ScrollTask scrollTask )
	{
		this.scrollTask = scrollTask;
		this.ctx = ctx;
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		// Higher progress gives a shorter interval: progress 10 yields 25 - 10 + 1 = 16 ms between
		// scroll steps, the same formula the ScrollTask constructor uses.
		int multiplier =  RANGE - progress;
		int interval = SPEED_FACTOR + multiplier;
		scrollTask.setInterval( interval );

		// The raw progress is saved, not the interval.
		GlobalPreferencesUtil globalPrefs = new GlobalPreferencesUtil( ctx );
		globalPrefs.setScrollSpeed( progress );

		EditText textComponent = (EditText) ctx.findViewById( R.id.script_change_speed_text );
		// The text field may be absent from the current layout.
		if ( textComponent != null )
		{
			textComponent.setText( progress + "" );
		}
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{
	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{		
	}
}
