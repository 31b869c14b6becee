package com.ti.ccstudio.controlsuite;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a controlSUITE content XML file into a tree of Contents: the file's own name, description
 * and header file, one node per ContentBox and one per ContentEntry under it.
 *
 */
public class BaseXmlReader {
	/** The top node of the content read; never null, even when the file is not valid. */
	public Contents fContents = new Contents();

	/** Directory given to every entry, or null to leave it as it is. */
	private String fContentDir;

	private boolean fValid = false;

	/**
	 * Read and parse a content XML file.
	 * 
	 * @param xmlFile - the content XML file
	 * @param dir - directory of the top node
	 * @param contentDir - directory of every entry, or null
	 */
	public BaseXmlReader(final File xmlFile, final String dir, final String contentDir) {
		fContents.dir = dir;
		fContentDir = contentDir;
		try {
			final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile).getDocumentElement();
			fValid = true;
			final NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				final Node node = nodes.item(i);
				if (node instanceof Element && !"ContentBox".equals(node.getNodeName())) {
					parseContentEntities((Element) node, fContents);
				}
			}
			parseContentBoxes(root, fContents);
		} catch (Exception e) {
			if (Activator.DEBUG) System.out.println("controlSUITE - Cannot read " + xmlFile + ": " + e);
		}
	}

	/**
	 * @return true if the file was parsed
	 */
	public boolean isValid() {
		return fValid;
	}

	/**
	 * Parse every ContentBox below the given element, at any depth.
	 */
	protected void parseContentBoxes(final Element element, final Contents parentContents) {
		final NodeList boxes = element.getElementsByTagName("ContentBox");
		for (int i = 0; i < boxes.getLength(); i++) {
			parseContentBox((Element) boxes.item(i), parentContents);
		}
	}

	/**
	 * Add a node for the box to the parent, with a node for each of its ContentEntry children.
	 */
	protected void parseContentBox(final Element boxElem, final Contents parentContents) {
		final Contents box = new Contents();
		parentContents.children.add(box);
		final NodeList nodes = boxElem.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			final Node node = nodes.item(i);
			if (node instanceof Element) {
				if ("ContentEntry".equals(node.getNodeName())) {
					final Contents entry = new Contents();
					box.children.add(entry);
					parseContentEntry((Element) node, entry);
				} else {
					parseContentEntities((Element) node, box);
				}
			}
		}
	}

	/**
	 * Fill the entry's own node from the ContentEntry element.
	 */
	protected void parseContentEntry(final Element entryElem, final Contents contents) {
		if (fContentDir != null) {
			contents.dir = fContentDir;
		}
		final NodeList nodes = entryElem.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				parseContentEntities((Element) nodes.item(i), contents);
			}
		}
	}

	/**
	 * Set the field of the node that the element names.
	 */
	protected void parseContentEntities(final Element element, final Contents contents) {
		final String nodeName = element.getNodeName();
		if ("Name".equals(nodeName)) {
			contents.name = fixString(element.getTextContent());
		} else if ("Description".equals(nodeName)) {
			contents.desc = fixString(element.getTextContent());
		} else if ("SearchMeta".equals(nodeName)) {
			contents.searchTag = fixString(element.getTextContent());
		} else if ("ContentHeaderFile".equals(nodeName) || "ContentLink".equals(nodeName)) {
			contents.href = fixString(element.getTextContent());
		} else if ("ContentType".equals(nodeName)) {
			contents.type = fixString(element.getTextContent());
		}
	}

	/**
	 * @return the text trimmed, escaped for an XML attribute
	 */
	protected String fixString(final String text) {
		return text.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
