// Stand-in for the Resource Explorer host's utilities (the host is not served anywhere).
package com.ti.ccstudio.internal.resource.explorer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

public class ResourceExplorerUtils {
	/** System property that makes the host run standalone. */
	private static final String STANDALONE_PROPERTY = "resource.explorer.standalone";

	/**
	 * @return the host's cache folder: its bundle's state location in the instance area
	 */
	public static IPath getCachePath() {
		return Platform.getStateLocation(FrameworkUtil.getBundle(ResourceExplorerUtils.class));
	}

	/**
	 * @return true if the host runs standalone rather than inside another product
	 */
	public static boolean isStandAloneMode() {
		return Boolean.getBoolean(STANDALONE_PROPERTY);
	}
}
