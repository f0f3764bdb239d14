/*
 * Returns the text after the last dot in a file name, or null when there is no dot.
 */
package com.elvatix.zalvalix.util;

public class FileUtil
{
	public static String getExtension( String filename )
	{
		String ext = null;

		if ( filename.indexOf( '.' ) > - 1 )
		{
			// Limit -1 keeps a trailing empty part, so "notes." gives an empty extension and
			// "a.b.docx" gives "docx".
			String[] parts = filename.split( "\\.", -1 );
			ext = parts[ parts.length - 1 ];
		}
		return ext;
	}
}
