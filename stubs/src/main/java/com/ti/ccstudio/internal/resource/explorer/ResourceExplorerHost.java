// Stand-in for the Resource Explorer host's part that loads content providers (the host is not served anywhere).
package com.ti.ccstudio.internal.resource.explorer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import com.ti.ccstudio.resource.explorer.IResourceContentProvider;

public class ResourceExplorerHost {
	private static final String EXTENSION_POINT = "com.ti.ccstudio.resource.explorer.contentProviders";

	/**
	 * Creates each registered provider, which starts its plug-in, asks it for its xml file and
	 * whether its content changed, and prints both.
	 */
	public static void run() throws CoreException {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			IResourceContentProvider provider = (IResourceContentProvider) element.createExecutableExtension("class");
			System.out.println("path: " + provider.getResourceXMLPath());
			System.out.println("changed: " + provider.contentChanged());
		}
	}
}
