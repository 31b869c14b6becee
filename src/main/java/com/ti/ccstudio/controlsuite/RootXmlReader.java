package com.ti.ccstudio.controlsuite;

import java.io.File;

/**
 * Reads and parses the root content XML file.
 *
 */
public class RootXmlReader extends BaseXmlReader {
	public RootXmlReader(final File contentXmlFile, final String startingSection) {
		// The caller supplies the second argument, and the third is null, unlike every other
		// reader.
		super(contentXmlFile, startingSection, null);
	}
}
