/*
 * A background thread that scrolls a ScrollView one step every interval milliseconds, posting each
 * scroll to the UI thread. The interval can change while it runs, setReverse flips the direction,
 * and the loop ends only when the thread is interrupted.
 */
package com.elvatix.zalvalix.tasks;

import android.app.Activity;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.elvatix.zalvalix.listeners.ScrollSpeedListener;

public class ScrollTask extends Thread
{
	private static final int DEFAULT_STEP = 1;

	private Activity activity;
	private ScrollView scrollView;
	private int step;
	/**
	 * Volatile, so an interval set from the UI thread is read by the next sleep.
	 */
	private volatile int interval;
	private boolean isInReverse;
	
	public ScrollTask( Activity activity, ScrollView scrollView, SeekBar scrollBar, int initialSpeed )
	{
		this.activity = activity;
		this.scrollView = scrollView;

		// TODO: Take the range from the scrollbar
		setStep( DEFAULT_STEP );
		// Same mapping as ScrollSpeedListener: a speed of 10 gives 25 - 10 + 1 = 16 ms.
		interval = ( ScrollSpeedListener.RANGE - initialSpeed )+ ScrollSpeedListener.SPEED_FACTOR;
	}

	@Override
	public void run()
	{
		// The sleep sits inside the try, so an interrupt breaks the endless loop and ends the
		// thread.
		try
		{
			while ( true )
			{
				Thread.sleep( interval );
				activity.runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						if( isInReverse )
						{
							scrollView.smoothScrollBy( 0, -step );
						}
						else
						{
							scrollView.smoothScrollBy( 0, step );
						}
					}
				} );
			}
		}
		catch ( InterruptedException e )
		{
		}
	}
	
	public int getStep()
	{
		return step;
	}

	public int getInterval()
	{
		return interval;
	}

	public void setStep( int step )
	{
		this.step = step;
	}

	public void setInterval( int interval )
	{
		this.interval = interval;
	}

	public void setReverse( boolean reversed )
	{
		isInReverse = reversed;
	}

	public boolean isReversed()
	{
		return isInReverse;
	}
}
