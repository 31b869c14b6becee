package com.ti.ccstudio.controlsuite;

import java.io.File;

/**
 * Parse the Datasheets.content.xml file and provides the Contents structure
 * 
 */
public class DatasheetsXmlReader extends BaseXmlReader
{
	public DatasheetsXmlReader(File xmlFile)
	{
		// Passes the datasheets folder, one level up, as both path arguments.
		super(xmlFile, "../" + ContentProvider.DATASHEETS_FOLDER, "../" + ContentProvider.DATASHEETS_FOLDER);
		
		if (isValid())
		{
			// The icon is set only for valid content.
			fContents.icon = "plugin://icons/obj16/SupportFile.png";
		}
	}
}
