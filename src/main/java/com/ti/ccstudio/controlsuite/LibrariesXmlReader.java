package com.ti.ccstudio.controlsuite;

import java.io.File;

/**
 * Reads and parses the libraries XML file.
 *
 */
public class LibrariesXmlReader extends BaseXmlReader {
	public LibrariesXmlReader(final File contentXmlFile) {
		// The path arguments are the same as the devices and kits readers: "./" and two levels up.
		super(contentXmlFile, "./", "../../");
		if (isValid()) {
			fContents.icon = "plugin://icons/obj16/Libraries.png";
		}
	}
}
