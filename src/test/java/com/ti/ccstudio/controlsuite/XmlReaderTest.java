/*
 * Checks the content readers directly on the NESTED text written to a temporary file, with no
 * framework running. The first case pins how BaseXmlReader walks the DOM: header elements of the
 * root fill the top node, every ContentBox at any depth becomes a child of the top node, and each
 * ContentEntry becomes a child of its box. The other cases show where the AppNotes, Training and
 * Update readers differ.
 */
package com.ti.ccstudio.controlsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The content readers on small content files.
 */
public class XmlReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A header, a box with an entry and a nested box, and a second box. */
	private static final String NESTED = "<Content><Name> Tools &amp; Utilities </Name><Description>Header</Description>"
			+ "<ContentHeaderFile>head.html</ContentHeaderFile>"
			+ "<ContentBox><Name>Box1</Name><ContentEntry><Name>Doc</Name><Description>a &lt;b&gt; \"c\"</Description>"
			+ "<ContentType>File</ContentType><ContentLink>docs\\a.pdf</ContentLink><SearchMeta>tag</SearchMeta></ContentEntry>"
			+ "<ContentBox><Name>Inner</Name><ContentEntry><Name>Web</Name><ContentType>Weblink</ContentType>"
			+ "<ContentLink>http://x/y.zip</ContentLink></ContentEntry></ContentBox></ContentBox>"
			+ "<ContentBox><Name>Box2</Name><ContentEntry><Name>Dir</Name><Description>first</Description>"
			+ "<Description> </Description><ContentType>Folder</ContentType></ContentEntry></ContentBox></Content>";

	/**
	 * tmp.newFile gives a new file on each call, so two readers in one test read separate copies.
	 */
	private File write(String text) throws Exception {
		File file = tmp.newFile();
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void baseReadsHeaderBoxesAtAnyDepthAndEntries() throws Exception {
		DevicesXmlReader reader = new DevicesXmlReader(write(NESTED));
		assertTrue(reader.isValid());
		Contents top = reader.fContents;
		// fixString trims and then escapes, so the parsed " Tools & Utilities " becomes "Tools
		// &amp; Utilities".
		assertEquals("Tools &amp; Utilities", top.name);
		assertEquals("Header", top.desc);
		assertEquals("head.html", top.href);
		assertEquals("./", top.dir);
		assertEquals("plugin://icons/obj16/devices.png", top.icon);
		// Nested boxes are reached too and hang from the top node, in document order.
		assertEquals(3, top.children.size());
		// getElementsByTagName lists boxes in document order, so the top node holds Box1, Inner,
		// Box2 and index 1 is the nested box.
		assertEquals("Inner", top.children.get(1).name);
		assertEquals("", top.children.get(0).dir);
		Contents doc = top.children.get(0).children.get(0);
		assertEquals("Doc", doc.name);
		// The parsed text a <b> "c" comes back with each of <, > and " escaped.
		assertEquals("a &lt;b&gt; &quot;c&quot;", doc.desc);
		assertEquals("docs\\a.pdf", doc.href);
		assertEquals("File", doc.type);
		assertEquals("tag", doc.searchTag);
		assertEquals("../../", doc.dir);
		assertEquals("", doc.customPageType);
		assertEquals("http://x/y.zip", top.children.get(1).children.get(0).href);
		// The base takes the last description, even an empty one.
		assertEquals("", top.children.get(2).children.get(0).desc);

		// The root reader gives the entries no directory.
		RootXmlReader root = new RootXmlReader(write(NESTED), "/cs");
		assertEquals("/cs", root.fContents.dir);
		// A null content directory leaves each entry's dir as the Contents default, which is ""
		// here.
		assertEquals("", root.fContents.children.get(0).children.get(0).dir);
	}

	@Test
	public void appNotesReadDirectBoxesKeepDescriptionsAndTurnBackslashes() throws Exception {
		AppNotesXmlReader reader = new AppNotesXmlReader(write(NESTED));
		Contents top = reader.fContents;
		assertEquals("plugin://icons/obj16/Document.png", top.icon);
		// Only the two boxes directly under the root are read, so the nested box is not a child of
		// the top node.
		assertEquals(2, top.children.size());
		assertEquals("Box2", top.children.get(1).name);
		Contents doc = top.children.get(0).children.get(0);
		// The backslash in the link becomes a forward slash.
		assertEquals("docs/a.pdf", doc.href);
		assertEquals("genericNote", doc.customPageType);
		assertEquals("../appnotes", doc.dir);
		assertEquals("first", top.children.get(1).children.get(0).desc);
	}

	@Test
	public void trainingReadsDirectBoxesAsGenericNotes() throws Exception {
		Contents top = new TrainingXmlReader(write(NESTED)).fContents;
		assertEquals(2, top.children.size());
		assertEquals("genericNote", top.children.get(0).children.get(0).customPageType);
		assertEquals("", top.children.get(0).customPageType);
	}

	@Test
	public void updateHidesEntriesAndIsAWebUpdateEvenWhenInvalid() throws Exception {
		UpdateXmlReader reader = new UpdateXmlReader(write(NESTED));
		assertTrue(reader.fContents.children.get(0).children.get(0).hiddenWhenHrefNotExist);
		assertFalse(reader.fContents.children.get(0).hiddenWhenHrefNotExist);

		// The unclosed Name makes parsing fail, so isValid is false, yet the node still carries
		// webupdate and an empty icon.
		UpdateXmlReader invalid = new UpdateXmlReader(write("<Content><Name>x</Content>"));
		assertFalse(invalid.isValid());
		assertEquals("webupdate", invalid.fContents.customPageType);
		assertEquals("", invalid.fContents.icon);
	}
}
