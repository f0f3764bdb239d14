/*
 * Shared lowercase file extension constants, without the leading dot.
 */
package com.elvatix.zalvalix.util;

public interface FileExtensions
{
	public static final String DOCX = "docx";
	public static final String DOC = "doc";
	public static final String PDF = "pdf";
}
