package com.ti.ccstudio.controlsuite;

import java.io.File;

/**
 * Reads and parses the kits XML file.
 *
 */
public class KitsXmlReader extends BaseXmlReader {
	public KitsXmlReader(final File contentXmlFile) {
		// The path arguments differ: the first is "./" and the second climbs two levels.
		super(contentXmlFile, "./", "../../");
		if (isValid()) {
			fContents.icon = "plugin://icons/obj16/kits.png";
		}
	}
}
