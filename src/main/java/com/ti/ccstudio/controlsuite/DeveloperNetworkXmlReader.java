package com.ti.ccstudio.controlsuite;

import java.io.File;

/**
 * Reads and parses the Developer Network content XML file.
 *
 */
public class DeveloperNetworkXmlReader extends BaseXmlReader {
	public DeveloperNetworkXmlReader(final File contentXmlFile) {
		// Both path arguments point to the same folder one level up, unlike the devices, kits and
		// libraries readers.
		super(contentXmlFile, "../" + ContentProvider.DEV_NETWK_FOLDER, "../" + ContentProvider.DEV_NETWK_FOLDER);
		if (isValid()) {
			fContents.icon = "plugin://icons/obj16/PremierPartners.png";
		}
	}
}
