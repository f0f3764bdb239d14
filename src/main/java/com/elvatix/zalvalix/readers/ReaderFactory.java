/*
 * Hands out shared Reader instances for a file type from a fixed map.
 */
package com.elvatix.zalvalix.readers;

import com.elvatix.zalvalix.util.FileExtensions;

import java.util.HashMap;
import java.util.Map;

public class ReaderFactory implements FileExtensions
{
	private static final String DEFAULT = "default";
	private static final String DOCX = "docx";
	private static final String TXT = "txt";

	private static final Map<String, Reader> readers = new HashMap<String, Reader>();

	static
	{
		readers.put( DEFAULT, new PlainTextReader() );
		readers.put( DOCX, new DocXReader() );
		readers.put( TXT, new PlainTextReader() );
	}

	/**
	 * Lookup is case-insensitive, so "DOCX" finds the DOCX reader. Null gets the plain-text
	 * default, and a type missing from the map, such as "pdf", returns null.
	 */
	public static Reader getReader( String fileType )
	{
		Reader reader;
		
		if ( fileType == null )
		{
			reader = readers.get( DEFAULT);
		}
		else
		{
			reader = readers.get( fileType.toLowerCase() );
		} 
		
		return reader;
	}
}
