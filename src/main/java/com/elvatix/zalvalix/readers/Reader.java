/*
 * Contract for turning a named file into its text, failing with ReaderException.
 */
package com.elvatix.zalvalix.readers;

import com.elvatix.zalvalix.exceptions.ReaderException;

public interface Reader
{
	public String read( String filename ) throws ReaderException;
}
