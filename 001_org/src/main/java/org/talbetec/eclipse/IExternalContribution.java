/*
 * Defines what an external contribution supplies: an info string, a path for each property key
 * declared here and its plugin location; TalbeTecPlugin instantiates the first registered one.
 */
package org.talbetec.eclipse;

public interface IExternalContribution {
	public final String PROPERTY_COCOA_TEXT_PATH = "org.talbetec.path.cocoa_text";
	public final String PROPERTY_TALBETEC_SERVER_PATH = "org.talbetec.path.talbetec_server";
	public final String PROPERTY_PACKAGES_PATH = "org.talbetec.path.packages";
	public final String PROPERTY_WORDLIST_PATH = "org.talbetec.path.wordlist";
	public final String PROPERTY_COCOARC_PATH = "org.talbetec.path.cocoarc";
	
	public String getInfo();
	public String getPathFor(String property);
	public String getPluginLocation();
}
