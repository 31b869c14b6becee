// Stand-in for the Resource Explorer host's provider interface (the host is not served anywhere).
package com.ti.ccstudio.resource.explorer;

import org.eclipse.core.runtime.IPath;

/**
 * Content provider registered at the host's contentProviders extension point.
 */
public interface IResourceContentProvider {
	/**
	 * @return the resource explorer xml file of this provider, or null if it has none
	 */
	IPath getResourceXMLPath();

	/**
	 * @return true if the content changed since the host last read it
	 */
	boolean contentChanged();
}
