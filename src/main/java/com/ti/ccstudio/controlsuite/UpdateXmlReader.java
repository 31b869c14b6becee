package com.ti.ccstudio.controlsuite;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Reads and parses the Update content XML file.
 *
 */
public class UpdateXmlReader extends BaseXmlReader {
	
	public UpdateXmlReader(final File contentXmlFile) {
		// Both path arguments name the same folder one level up.
		super(contentXmlFile, "../" + ContentProvider.UPDATE_FOLDER, "../" + ContentProvider.UPDATE_FOLDER);
		if (isValid()) {
			fContents.icon = "plugin://icons/obj16/WebUpdate.png";
		}
		
		// Overrides to "webupdate"
		fContents.customPageType = "webupdate";
	}
	
	/**
	 * Overrides the base class method to mark every entry as hidden when its href does not exist.
	 */
	@Override
	protected void parseContentEntry(final Element entryElem, final Contents contents) {
		// The base method runs first, so hiddenWhenHrefNotExist ends up true for every entry,
		// whatever the base assigned.
		super.parseContentEntry(entryElem, contents);
		
		contents.hiddenWhenHrefNotExist = true;
	}
}
