/*
 * Sets a view so that each click builds a new Intent and starts the given activity class from the
 * source activity.
 */
package com.elvatix.zalvalix.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ButtonUtil
{
	public static void setDestination( View button, final Activity src, final Class destClass )
	{
		button.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				Intent myIntent = new Intent( src, destClass );
				src.startActivity( myIntent );
			}
		} );
	}
}
