package com.ti.ccstudio.controlsuite;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and parses the Training content XML file.
 *
 */
public class TrainingXmlReader extends BaseXmlReader {
	public TrainingXmlReader(final File contentXmlFile) {
		super(contentXmlFile, "../" + ContentProvider.TRAINING_FOLDER, "../" + ContentProvider.TRAINING_FOLDER);
		if (isValid()) {
			fContents.icon = "plugin://icons/obj16/Training.png";
		}
	}
	
   /**
   * Overrides the base method to parse only the ContentBox children of the given element.
   */
	@Override
	protected void parseContentBoxes(final Element boxesElem, final Contents contents) {
		// Only direct children named ContentBox are parsed. Text nodes, comments and other
		// elements are skipped, and nested boxes are not reached.
		final NodeList boxNodes = boxesElem.getChildNodes();
		for (int iElem = 0; iElem < boxNodes.getLength(); ++iElem) {
			final Node node = boxNodes.item(iElem);
			if (node instanceof Element) {
				final Element boxElem = (Element) node;
				if ("ContentBox".equals(boxElem.getNodeName())) {
					parseContentBox(boxElem, contents);
				}
			}
		}
	}
	
	@Override
	protected void parseContentEntry(final Element entryElem, final Contents contents) {
		// The base method runs first, so the genericNote page type set below replaces whatever it
		// assigned.
		super.parseContentEntry(entryElem, contents);
		
		// Overrides to "genericNote"
		contents.customPageType = "genericNote";
	}



}
