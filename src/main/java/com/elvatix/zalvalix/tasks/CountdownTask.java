/*
 * Counts down once per second on a background thread, shows each number in a text view, then calls
 * start on the Countdownable. The running flag is set true before the first number and false after
 * the last.
 */
package com.elvatix.zalvalix.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

public class CountdownTask extends AsyncTask<Integer, Integer, Integer>
{
	private TextView tv;
	private Activity ctx;
	private Countdownable countdownable;

	public CountdownTask( Activity ctx, Countdownable countdownable, TextView tv )
	{
		this.ctx = ctx;
		this.tv = tv;
		this.countdownable = countdownable;
	}
	
	@Override
    protected Integer doInBackground( Integer... params )
	{
		// Only the first argument is used; a start of 3 shows 3, 2, 1, each held for one second.
		int countdownFrom = params[0];
		
		countdownable.setCountdownRunning( true );
		for ( int ii = countdownFrom; ii > 0; ii-- )
		{
			try
			{
				// The number is published before the sleep, so it appears at the start of its
				// second.
				publishProgress( ii );
				Thread.sleep( 1000 );
			}
			catch ( InterruptedException e )
			{
				// An interrupted sleep is logged and the loop goes on to the next number.
				Log.e( getClass().getName(), "Unexpected error during countdown", e );
			}
		}
		countdownable.setCountdownRunning( false );
				
		return null;

	}

    @Override
    protected void onProgressUpdate( final Integer... progress )
	{
    	ctx.runOnUiThread ( new Runnable()
    	{
    		@Override
    		public void run()
    		{
				tv.setText( Integer.toString( progress[0] ) );
			}
		} );
	}

    @Override
    protected void onPostExecute( Integer result )
	{
		countdownable.start();
	}
}
