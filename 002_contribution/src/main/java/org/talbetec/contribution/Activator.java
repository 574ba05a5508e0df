package org.talbetec.contribution;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Start-up code for the compatibility plugin.
 * Handles any initialization and shutdown.
 * The Activator class controls the plug-in life cycle.
 *
 */
public class Activator extends Plugin {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "org.talbetec.contribution";

	/**
	 * Singleton for this plug-in
	 */
	private static Activator plugin;
	
	private Properties contributionProperties;

	/**
	 * Standard constructor
	 */
	public Activator() {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		
		// Entries read from ac_path.properties override these defaults; any key the file omits
		// falls back to the built-in relative path.
		contributionProperties = new Properties(TalbeTecContribution.getDefaultProperties());
		// Without a resolvable root the properties are left null, and getPathProperty then returns
		// an empty string for every key.
		if (getContributionRoot() != null)
		{
			File propertiesFile = new File(new File(getContributionRoot()), "ac_path.properties");
			if (propertiesFile.exists() && propertiesFile.canRead())
			{
				// An IOException while reading the file propagates out of start.
				try (FileInputStream in = new FileInputStream(propertiesFile)) {
					contributionProperties.load(in);
				}
			}
			else
			{
				IStatus status = new Status(IStatus.WARNING, PLUGIN_ID, "Property file 'ac_path.properties' does not exist.");
				getDefaultLogger().log(status);
			}
		}
		else
			contributionProperties = null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault and getDefaultLogger return null from
		// here on.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Get a reference to the current plugin object.
	 * @return singleton for this plugin
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	public static ILog getDefaultLogger()
	{
		return plugin == null ? null : getDefault().getLog();
	}
	
	public String getContributionRoot() {
		// FileLocator replaces $os$ with the running operating system, so each platform has its
		// own talbetec directory.
		URL externalRoot = FileLocator.find(getBundle(), new Path("$os$/talbetec"), null);
		if (externalRoot == null)
			return null;
		try {
			// resolve turns the bundle URL into a concrete URL whose path is used as the root
			// directory.
			return FileLocator.resolve(externalRoot).getPath();
		} catch (IOException e) {
			IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, "[getContributionRoot()] Error while resolving '$os$/talbetec'.", e);
			getDefaultLogger().log(status);
		}			
		return null;
	}
	
	/**
	 * Resolves the configured relative path for the given key against the contribution root.
	 */
	public String getPathProperty( String key )
	{
		if (contributionProperties == null)
			return "";
		String contributionRoot = getContributionRoot();
		String relPath = contributionProperties.getProperty(key).trim();
		// With root /opt/ac and the default for org.talbetec.path.wordlist, this yields
		// /opt/ac/wordlist.txt.
		return new File(new File(contributionRoot), relPath).getAbsolutePath();
	}

}
