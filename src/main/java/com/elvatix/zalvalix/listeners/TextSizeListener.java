/*
 * Resizes the script text as the seek bar moves and saves that size as the global text size.
 */
package com.elvatix.zalvalix.listeners;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvatix.zalvalix.util.GlobalPreferencesUtil;

public class TextSizeListener implements SeekBar.OnSeekBarChangeListener
{
	private Activity ctx;
	private TextView textView;

	public TextSizeListener( Activity ctx, TextView textView )
	{
		this.ctx = ctx;
		this.textView = textView;
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		// Progress is offset by 30, so 45 gives 75, the stored default size; setTextSize(float)
		// reads the value in scaled pixels.
		float textSize = 30 + progress;
		textView.setTextSize( textSize );

		GlobalPreferencesUtil prefs = new GlobalPreferencesUtil( ctx );
		prefs.setTextSize( textSize );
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
