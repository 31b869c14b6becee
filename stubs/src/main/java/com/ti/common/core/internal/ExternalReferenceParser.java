// Stand-in for the host's external reference file reader (the host is not served anywhere).
package com.ti.common.core.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ExternalReferenceParser {
	/** System property naming the folder of external reference files. */
	private static final String FOLDER_PROPERTY = "external.references.dir";

	/**
	 * @return the files of the reference folder, or none when it is not set
	 */
	public static File[] getReferenceFiles() {
		String folder = System.getProperty(FOLDER_PROPERTY);
		File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
		return files == null ? new File[0] : files;
	}

	/**
	 * @return the value of key in a file of key=value lines, or "" when absent
	 */
	public static String getReferenceFilePropertyValue(File file, String key) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			// an unreadable file has no values
		}
		return properties.getProperty(key, "");
	}
}
