package com.ti.ccstudio.controlsuite;

import java.io.File;

/**
 * Reads and parses the devices XML file.
 *
 */
public class DevicesXmlReader extends BaseXmlReader {
	public DevicesXmlReader(final File contentXmlFile) {
		super(contentXmlFile, "./", "../../");
		// The icon is set only when isValid() holds after the base constructor.
		if (isValid()) {
			fContents.icon = "plugin://icons/obj16/devices.png";
		}
	}
}
