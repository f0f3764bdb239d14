/*
 * Reads a whole file into memory in 4 KB chunks and decodes it once as UTF-8. Any IOException, a
 * missing file included, becomes a ReaderException.
 */
package com.elvatix.zalvalix.readers;

import com.elvatix.zalvalix.exceptions.ReaderException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file whole, as UTF-8.
 */
public class PlainTextReader implements Reader
{
	@Override
	public String read( String filename ) throws ReaderException
	{
		try ( InputStream in = new FileInputStream( filename ) )
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[ 4096 ];
			int count;
			while ( ( count = in.read( buffer ) ) != -1 )
			{
				out.write( buffer, 0, count );
			}
			// Decoding only after all the bytes are in keeps a multi-byte character that is split
			// across two chunks intact.
			return out.toString( "UTF-8" );
		}
		catch ( IOException e )
		{
			throw new ReaderException( "IOException reading text file.", e );
		}
	}
}
