package com.elvatix.lib.ooxml.wordreader.exceptions;

/**
 * The file is not a zip, or holds no word document part.
 */
public class InvalidFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
