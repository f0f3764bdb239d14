package com.elvatix.lib.ooxml.wordreader.util;

/**
 * Utility class to provide values from the OOXML specification.
 */
public class OOXMLConstants {

	/* the name of the word document XML file, inside the zip file */
	public static final String WORD_DOCUMENT_XML_FILE = "word/document.xml";
	
}
