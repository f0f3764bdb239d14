/*
 * Reads the main document part of a DOCX file into a DOM tree and turns its paragraphs into plain
 * text. parse opens the file as a zip, finds the part named by OOXMLConstants, parses it
 * namespace-aware and keeps the tree in the document field. getPlainText then walks that tree
 * through appendText. parse must succeed before getPlainText is called, since document is null
 * until then.
 */
package com.elvatix.lib.ooxml.wordreader;

import com.elvatix.lib.ooxml.wordreader.exceptions.InvalidFileException;
import com.elvatix.lib.ooxml.wordreader.exceptions.ParseException;
import com.elvatix.lib.ooxml.wordreader.util.OOXMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A DOCX file's text: the paragraphs of its word/document.xml part.
 */
public class WordDocument {

	private static final String WORDML_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

	private Document document;

	public void parse(String filename) throws IOException, InvalidFileException, ParseException {
		ZipFile zip;
		try {
			// Only ZipException becomes InvalidFileException; other IOExceptions, such as a
			// missing file, leave parse unchanged.
			zip = new ZipFile(filename);
		} catch (ZipException e) {
			throw new InvalidFileException("Not a zip file: " + filename, e);
		}
		try {
			ZipEntry entry = zip.getEntry(OOXMLConstants.WORD_DOCUMENT_XML_FILE);
			if (entry == null) {
				throw new InvalidFileException("No " + OOXMLConstants.WORD_DOCUMENT_XML_FILE + " in " + filename, null);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness, getNamespaceURI and getLocalName give null, so nothing
			// below would match.
			factory.setNamespaceAware(true);
			try (InputStream in = zip.getInputStream(entry)) {
				document = factory.newDocumentBuilder().parse(in);
			} catch (SAXException | ParserConfigurationException e) {
				throw new ParseException("Bad XML in " + OOXMLConstants.WORD_DOCUMENT_XML_FILE, e);
			}
		} finally {
			// Runs on every exit, including the missing-entry and bad-XML throws.
			zip.close();
		}
	}

	/**
	 * Each paragraph's text on a line of its own; tabs and breaks inside it are kept.
	 */
	public String getPlainText() {
		StringBuilder text = new StringBuilder();
		// Finds w:p elements at any depth, table cells included, in document order.
		NodeList paragraphs = document.getElementsByTagNameNS(WORDML_NS, "p");
		for (int i = 0; i < paragraphs.getLength(); i++) {
			appendText(paragraphs.item(i), text);
			text.append('\n');
		}
		return text.toString();
	}

	private void appendText(Node node, StringBuilder text) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Skips text nodes, such as whitespace between runs, and elements outside
			// WordprocessingML.
			if (!(child instanceof Element) || !WORDML_NS.equals(child.getNamespaceURI())) {
				continue;
			}
			String name = child.getLocalName();
			if (name.equals("t")) {
				text.append(child.getTextContent());
			} else if (name.equals("tab")) {
				text.append('\t');
			} else if (name.equals("br") || name.equals("cr")) {
				text.append('\n');
			} else if (!name.equals("p")) {
				appendText(child, text);
			}
		}
	}
}
