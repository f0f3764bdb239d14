/*
 * Reads a Word DOCX file into plain text through WordDocument. Each of that library's three
 * checked failures becomes a ReaderException with its own message and the original cause.
 */
package com.elvatix.zalvalix.readers;

import com.elvatix.lib.ooxml.wordreader.WordDocument;
import com.elvatix.lib.ooxml.wordreader.exceptions.InvalidFileException;
import com.elvatix.lib.ooxml.wordreader.exceptions.ParseException;
import com.elvatix.zalvalix.exceptions.ReaderException;

import java.io.IOException;

public class DocXReader implements Reader
{
	@Override
	public String read( String filename ) throws ReaderException
	{
		// A fresh document is made on every call, so the reader keeps no state between files.
		WordDocument wordDocument = new WordDocument();

		try
		{
			wordDocument.parse( filename );
			return wordDocument.getPlainText();
		}
		catch ( IOException e )
		{
			throw new ReaderException( "IOException parsing DOCX file.", e );
		}
		catch ( InvalidFileException e )
		{
			throw new ReaderException( "File is corrupt or not real word file.", e );
		}
		catch ( ParseException e )
		{
			throw new ReaderException( "ParseException parsing DOCX file.", e );
		}		
	}
}
