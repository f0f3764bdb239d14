/*
 * Turns seek bar progress into the brightness of this activity's window, and applies it on every
 * change.
 */
package com.elvatix.zalvalix.listeners;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.SeekBar;

public class BrightnessListener implements SeekBar.OnSeekBarChangeListener
{
	private Activity ctx;

	public BrightnessListener( Activity ctx )
	{
		this.ctx = ctx;
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		// Progress is scaled to a fraction, so 50 becomes 0.5; the float cast avoids integer
		// division.
		float brightness = (float) progress / 100;

		WindowManager.LayoutParams layout = ctx.getWindow().getAttributes();
		layout.screenBrightness = brightness;
		// The attributes must be set back on the window for the new brightness to take effect.
		ctx.getWindow().setAttributes( layout );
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
