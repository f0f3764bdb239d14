package com.elvatix.lib.ooxml.wordreader.exceptions;

/**
 * The word document part is not well-formed XML.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
