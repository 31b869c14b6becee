/*
 * Reads an application-notes manifest into a Contents tree by reusing BaseXmlReader's parsing and
 * overriding three of its steps: it walks only ContentBox child elements, marks the contents of
 * each parsed entry as a generic note page, and copies known child elements onto Contents fields.
 */
package com.ti.ccstudio.controlsuite;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppNotesXmlReader extends BaseXmlReader {
	/**
	 * Construct an instance of this object.
	 * 
	 * @param contentXml - the manifest file for the application notes
	 */
	public AppNotesXmlReader(File contentXml) {
		super(contentXml,
				"../" + ContentProvider.APPNOTES_FOLDER,
				"../" + ContentProvider.APPNOTES_FOLDER);
		
		// The icon is set only when the base constructor judged the manifest valid.
		if (isValid()) {
			fContents.icon = "plugin://icons/obj16/Document.png";
		}
	}
	
	@Override
	protected void parseContentBoxes(Element contents, Contents parentContents) {
		// Parse all ContentBox entries
		NodeList nodes = contents.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Child nodes also include text and comment nodes, so only elements are matched.
			if (node instanceof Element) {
				Element el = (Element) node;
				if ("ContentBox".equals(el.getNodeName())) {
					// Parse this entry
					parseContentBox(el, parentContents);
				}
			}
		}
	}
	
	/**
	 * Parse ContentEntry objects that are under a ContentBox
	 * object.
	 */
	@Override
	protected void parseContentEntry(Element contents, Contents parentContents) {
		super.parseContentEntry(contents, parentContents);
		// This is assigned after the base call, so it replaces whatever that call stored in the
		// field.
		parentContents.customPageType = "genericNote";
	}

	@Override
	protected void parseContentEntities(Element element, Contents contents) {
		String nodeName = element.getNodeName();
		if ("Name".equals(nodeName)) {
			contents.name = fixString(element.getTextContent());
		} else if ("Description".equals(nodeName)) {
			String desc = fixString(element.getTextContent());
			// When the cleaned text is empty, any earlier desc is kept.
			if (desc.length() > 0) {
				contents.desc = desc;
			}
		} else if ("SearchMeta".equals(nodeName)) {
			contents.searchTag = fixString(element.getTextContent());
		} else if ("ContentHeaderFile".equals(nodeName) || "ContentLink".equals(nodeName)) {
			contents.href = element.getTextContent();
			// Each backslash becomes a forward slash before cleanup, so docs\a.pdf becomes
			// docs/a.pdf.
			contents.href = contents.href.replaceAll("\\\\", "/");
			contents.href = fixString(contents.href);
		} else if ("ContentType".equals(nodeName)) {
			contents.type = fixString(element.getTextContent());
		}
	}
}
