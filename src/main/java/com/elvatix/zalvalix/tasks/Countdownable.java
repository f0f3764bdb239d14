/*
 * Callbacks a countdown uses to report its state and start what follows.
 */
package com.elvatix.zalvalix.tasks;

public interface Countdownable
{
	void start();

	void stop();

	void setCountdownRunning( boolean countdown );

	boolean isCountdownRunning();	
}
