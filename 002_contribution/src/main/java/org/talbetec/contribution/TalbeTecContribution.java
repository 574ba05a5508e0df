/*
 * Keeps one shared table of default relative paths and answers path queries by delegating to the
 * running Activator, which layers ac_path.properties over these defaults.
 */
package org.talbetec.contribution;

import java.util.Properties;

import org.talbetec.eclipse.IExternalContribution;

/**
 * Compatibility plug-in for integrating TalbeTec into the ApCoCo Framework.
 *
 */
public class TalbeTecContribution implements IExternalContribution {

	/**
	 * Default constructor. Can set default property values for TalbeTec.
	 */
	public TalbeTecContribution() {
		createDefaultProperties();
	}

	private static Properties defaultProps = null;
	private static void createDefaultProperties()
	{
		// Only the first call builds the table, so every caller and Activator share one instance.
		if (defaultProps == null)
		{
			defaultProps = new Properties();
			defaultProps.setProperty(PROPERTY_COCOA_TEXT_PATH, "TalbeTecText");
			defaultProps.setProperty(PROPERTY_TALBETEC_SERVER_PATH, "TalbeTecServer");
			defaultProps.setProperty(PROPERTY_WORDLIST_PATH, "wordlist.txt");
			defaultProps.setProperty(PROPERTY_PACKAGES_PATH, "packages");
			defaultProps.setProperty(PROPERTY_COCOARC_PATH, "gui.coc");			
		}
	}
	
	public static Properties getDefaultProperties()
	{
		if (defaultProps == null)
			createDefaultProperties();
		return defaultProps;
	}

	@Override
	public String getInfo() {
		return "";
	}

	@Override
	public String getPluginLocation() {
		// Uses the Activator singleton, which is null before start and after stop.
		return Activator.getDefault().getContributionRoot();
	}

	@Override
	public String getPathFor(String property) {
		// Gives an empty string when start found no contribution root.
		return Activator.getDefault().getPathProperty(property);
	}

}
