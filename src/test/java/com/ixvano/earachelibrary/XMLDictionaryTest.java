/*
 * Parses small XML documents with XMLDictionary, from a stream and from a file path. It checks
 * dotted-path lookups, errors for missing or malformed files, and that whitespace and empty
 * elements stay out of the result.
 */
package com.ixvano.earachelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.ixvano.earachelibrary.xmlparser.XMLDictionary;
import com.ixvano.earachelibrary.xmlparser.XMLObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class XMLDictionaryTest extends AppTestBase {

	/**
	 * Three sibling Item elements exercise list lookups, and the single One element exercises
	 * plain object lookups.
	 */
	private static final String XML = "<Root><Item><N>a</N></Item><Item><N>b</N></Item><Item><N>c</N></Item><One><N>x</N></One></Root>";

	@Test
	public void pathsReachRepeatedAndSingleElements() throws Exception {
		XMLDictionary dictionary = new XMLDictionary(new ByteArrayInputStream(XML.getBytes()));

		// Repeated siblings come back as an ArrayList, here with 3 entries.
		assertEquals(3, ((ArrayList<?>) dictionary.getObjectAtPath("Root.Item")).size());
		// Numeric path segments are zero-based: 1 picks the second Item, "b".
		assertEquals("b", dictionary.getObjectAtPath("Root.Item.1.N"));
		// "last" picks the final entry, "c".
		assertEquals("c", dictionary.getObjectAtPath("Root.Item.last.N"));
		// Index 3 is past the end of the three Items and yields null rather than an exception.
		assertNull(dictionary.getObjectAtPath("Root.Item.3"));
		assertEquals("x", dictionary.getXMLDictionary().get(0).getObjectAtPath("Root.One.N"));
		assertEquals(1, dictionary.getXmlObjectCount());
	}

	@Test
	public void dictionaryReadsAFilePath() throws Exception {
		File file = File.createTempFile("feed", ".xml");
		Files.write(file.toPath(), XML.getBytes());

		assertEquals("x", new XMLDictionary(file.getPath()).getObjectAtPath("Root.One.N"));
		// A missing path fails with FileNotFoundException, and the truncated document written next
		// fails with IOException.
		assertThrows(FileNotFoundException.class, () -> new XMLDictionary(file.getPath() + ".missing"));
		Files.write(file.toPath(), "<Root><One>".getBytes());
		assertThrows(IOException.class, () -> new XMLDictionary(file.getPath()));
	}

	@Test
	public void indentationIsNoPartOfTheValuesAndEmptyElementsAreDropped() throws Exception {
		XMLDictionary dictionary = new XMLDictionary(new ByteArrayInputStream("<Root>\n\t<One>\n\t\t<N>x</N>\n\t\t<Empty></Empty>\n\t</One>\n</Root>".getBytes()));

		assertEquals("x", dictionary.getObjectAtPath("Root.One.N"));
		// The empty element is dropped, so One holds only N and counts 1.
		assertEquals(1, ((XMLObject) dictionary.getObjectAtPath("Root.One")).count());
	}
}
