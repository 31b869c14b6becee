package com.ti.ccstudio.controlsuite;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {
	/** The ID of this plug-in */
	public static final String PLUGIN_ID = "com.ti.ccstudio.controlsuite";

	/** True if debug is enabled */
	public static boolean DEBUG = false;

	/** This plug-in */
	private static Activator plugin;

	/**
	 * Called when this plug-in is started.
	 * 
	 * @param context
	 * @throws Exception
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		// The instance is stored only after the base start succeeds, so getDefault() returns null
		// until then.
		plugin = this;
		
		// True if debug is enabled
		DEBUG = Boolean.TRUE.toString().equals(Platform.getDebugOption(PLUGIN_ID + "/debug"));
	}

	/**
	 * Called when this plug-in is stopped.
	 * 
	 * @param context
	 * @throws Exception
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		
		// When the plug-in is stopped, save the preferences
		getPreferences().flush();
	}

	/**
	 * Return the reference to this plug-in.
	 * 
	 * @return Return the reference to this plug-in.
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	/**
	 * Return the preference node for this plug-in.
	 * 
	 * @return Return the preference node for this plug-in.
	 */
	public IEclipsePreferences getPreferences() {
		// The node is keyed by the bundle's symbolic name and fails if start() has not run yet.
		return InstanceScope.INSTANCE.getNode(getDefault().getBundle().getSymbolicName());
	}
}
