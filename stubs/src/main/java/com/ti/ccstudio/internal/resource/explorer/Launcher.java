// Stand-in for the Resource Explorer host's launcher (the host is not served anywhere).
package com.ti.ccstudio.internal.resource.explorer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Starts Equinox with the bundles named by the arguments (jars or folders), runs the host's part
 * through the host bundle and stops the framework. Needs only org.eclipse.osgi on the class path.
 */
public class Launcher {
	public static void main(String[] args) throws Exception {
		Map<String, String> config = new HashMap<>();
		// Lets -Dosgi.instance.area, -Dosgi.install.area and -Dosgi.debug reach the framework.
		config.put("osgi.framework.useSystemProperties", "true");
		config.put("eclipse.noRegistryCache", "true");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		Bundle host = null;
		for (String arg : args) {
			Bundle bundle = context.installBundle("reference:" + new File(arg).getAbsoluteFile().toURI());
			if ("com.ti.ccstudio.resource.explorer".equals(bundle.getSymbolicName())) {
				host = bundle;
			}
		}
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		try {
			host.loadClass("com.ti.ccstudio.internal.resource.explorer.ResourceExplorerHost").getMethod("run").invoke(null);
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
	}
}
