/*
 * Static helpers that start activities by class, optionally with extras, remove the title bar, and
 * open a URL in whatever app handles it.
 */
package com.elvatix.zalvalix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import java.util.Map;

public class ActivityUtil
{
	public static <T> void loadActivity( Activity src, Class<T> destClass )
	{
		Intent intent = new Intent( src, destClass );
		src.startActivity( intent );
	}
	
	public static <T> void loadActivity( Activity src, Class<T> destClass, Map<String, Object> params )
	{
		Intent intent = new Intent( src, destClass );
		
		// Only String and Integer values become extras; values of any other type are skipped
		// without notice.
		for ( Map.Entry<String, Object> entry: params.entrySet() )
		{			
			Object val = entry.getValue();
				
			if ( val instanceof String )
			{
				intent.putExtra( entry.getKey(), (String)entry.getValue() );
			}
			else if ( val instanceof Integer )
			{
				intent.putExtra( entry.getKey(), (Integer)entry.getValue() );
			}
		}
		
		src.startActivity( intent );
	}

	public static void initActivity( Activity activity )
	{
		// Android requires this call before the activity sets its content view.
		activity.requestWindowFeature( Window.FEATURE_NO_TITLE );
	}
	
	public static void loadApp( Activity activity, String url )
	{
		// Nothing opens when no installed app handles the URL.
		Intent intent = new Intent( Intent.ACTION_VIEW );
		intent.setData( Uri.parse( url ) );
		try
		{
			activity.startActivity( intent );
		}
		catch ( ActivityNotFoundException e )
		{
		}
	}
}
