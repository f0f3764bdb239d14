/*
 * Checked exception that carries a message and the underlying cause of a failed file read.
 */
package com.elvatix.zalvalix.exceptions;

public class ReaderException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ReaderException( String message, Throwable thrown )
	{
		super( message, thrown );
	}
}
