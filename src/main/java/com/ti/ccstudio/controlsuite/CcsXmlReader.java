package com.ti.ccstudio.controlsuite;

import java.io.File;

public class CcsXmlReader extends BaseXmlReader {
	/**
	 * Construct an instance of this object.
	 * 
	 * @param contentXml - the manifest file for the CCS content
	 */
	public CcsXmlReader(File contentXml) {
		super(contentXml, "../" + ContentProvider.CCS_FOLDER, "../" + ContentProvider.CCS_FOLDER);
		
		// The icon is set only when the manifest read as valid.
		if (isValid()) {
			fContents.icon = "plugin://icons/obj16/ccs.png";
		}
	}
}
