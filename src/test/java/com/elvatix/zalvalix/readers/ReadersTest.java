/*
 * Builds small .docx and text files in a temporary folder and checks three things: the text
 * ReaderFactory's readers return, how their failures are wrapped in ReaderException, and which
 * reader each extension selects. docx writes a zip whose entries are given as name and content
 * pairs. document wraps body XML in a WordprocessingML root, so each case only has to spell out
 * paragraphs and runs.
 */
package com.elvatix.zalvalix.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvatix.lib.ooxml.wordreader.exceptions.InvalidFileException;
import com.elvatix.lib.ooxml.wordreader.exceptions.ParseException;
import com.elvatix.zalvalix.exceptions.ReaderException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReadersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A .docx with the given parts, each a name followed by its content. */
    public static File docx(File file, String... parts) throws IOException {
        // Parts are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at
        // parts[i + 1] once the zip is already open.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < parts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(parts[i]));
                zip.write(parts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    /**
     * The w prefix is bound to the WordprocessingML namespace, so elements in the body resolve as
     * Word elements. The bad.docx case below leaves the prefix unbound and the XML unclosed.
     */
    public static String document(String body) {
        return "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                + body + "</w:body></w:document>";
    }

    @Test
    public void docxGivesEachParagraphOnALine() throws Exception {
        File file = docx(folder.newFile("speech.docx"), "word/document.xml", document(
                "<w:p><w:r><w:t>Good </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>evening</w:t></w:r></w:p>"
                + "<w:p><w:r><w:t>one</w:t><w:tab/><w:t>two</w:t><w:br/><w:t>three</w:t></w:r></w:p>"));
        // Tracing the expected string: "Good " and bold "evening" join into one line, because run
        // formatting is dropped. Tab becomes \t and br becomes \n. Every paragraph, the last
        // included, ends with \n. The upper-case "DOCX" also shows that the extension lookup
        // ignores case.
        assertEquals("Good evening\none\ttwo\nthree\n", ReaderFactory.getReader("DOCX").read(file.getPath()));
    }

    @Test
    public void docxFailuresAreTold() throws Exception {
        // Four failures, each with its expected cause: bytes that are not a zip, a zip without
        // word/document.xml, truncated XML, and a path that does not exist.
        File notZip = folder.newFile("plain.docx");
        Files.write(notZip.toPath(), "just text".getBytes(StandardCharsets.UTF_8));
        File noDocument = docx(folder.newFile("empty.docx"), "word/styles.xml", "<styles/>");
        File badXml = docx(folder.newFile("bad.docx"), "word/document.xml", "<w:document><w:body>");

        assertCause(notZip, InvalidFileException.class);
        assertCause(noDocument, InvalidFileException.class);
        assertCause(badXml, ParseException.class);
        assertCause(new File(folder.getRoot(), "missing.docx"), IOException.class);
    }

    /**
     * Calls DocXReader directly rather than through the factory, so only the reader's own wrapping
     * of the cause is tested.
     */
    private static void assertCause(File file, Class<?> cause) {
        try {
            new DocXReader().read(file.getPath());
            // fail throws AssertionError, which the ReaderException catch below does not trap, so
            // a read that succeeds still fails the test.
            fail("read " + file);
        } catch (ReaderException e) {
            // The cause's toString is the assertion message, so a wrong cause type shows up in the
            // failure report.
            assertTrue(e.getCause().toString(), cause.isInstance(e.getCause()));
        }
    }

    @Test
    public void plainTextIsReadWhole() throws Exception {
        File file = folder.newFile("notes.txt");
        // The CRLF ending and the non-ASCII character must come back unchanged: the whole file is
        // returned as one string with no line splitting or normalising.
        Files.write(file.toPath(), "Héllo\r\nworld".getBytes(StandardCharsets.UTF_8));
        assertEquals("Héllo\r\nworld", ReaderFactory.getReader("txt").read(file.getPath()));
        try {
            new PlainTextReader().read(new File(folder.getRoot(), "missing.txt").getPath());
            fail();
        } catch (ReaderException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }

    @Test
    public void readerIsChosenByExtension() {
        assertTrue(ReaderFactory.getReader("TXT") instanceof PlainTextReader);
        // A null extension falls back to the plain text reader instead of failing.
        assertTrue(ReaderFactory.getReader(null) instanceof PlainTextReader);
        assertTrue(ReaderFactory.getReader("docx") instanceof DocXReader);
        // Unsupported extensions return null, and that includes the older "doc" format.
        assertNull(ReaderFactory.getReader("pdf"));
        assertNull(ReaderFactory.getReader("doc"));
    }
}
