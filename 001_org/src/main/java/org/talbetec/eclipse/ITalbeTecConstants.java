/*
 * Holds the shared keys, the image path and the names used across the plugin. The PREF_ keys name
 * values in the plugin's preference store, and TalbeTecPlugin reads two of them during start.
 */
package org.talbetec.eclipse;

public interface ITalbeTecConstants {
	public static final String IMG_AC = "images/TalbeTec.gif";
	
	public static final String PREF_AC_EXEC = "cocoaPath";
	public static final String PREF_AC_SERVER_EXEC = "cocoaServerPath";	
	public static final String PREF_AC_SERVER_PORT = "cocoaServerPort";
	
	public static final String PREF_COMMANDS_COLOR = "org.talbetec.prefCommandsColor";
	public static final String PREF_RESPONSE_COLOR = "org.talbetec.prefResponseColor";
	public static final String PREF_CONSOLE_WIDTH = "org.talbetec.prefConsoleWidth";
	
	public static final String PREF_AC_WORDLIST_FILE_PATH 		= "cocoaWordlistFilePath";
	public static final String PREF_AC_PACKAGES_PATH 			= "cocoaPackagesPath";
	public static final String PREF_AC_COCOARC_PATH 			= "cocoaRcPath";
	/**
	 * When true, TalbeTecPlugin.start restarts the CoCoA process as part of plugin activation.
	 */
	public static final String PREF_COCOA_AUTOSTART 			= "cocoaAutostart";
	
	/**
	 * Read at every start by checkConsoleWidthLimit, which asks the user whether to turn it off
	 * and stores false on a yes answer.
	 */
	public static final String PREF_USE_CONSOLE_WIDTH			= "org.talbetec.prefUseConsoleWidth";
	
	public final static String SRV_CONSOLE_NAME = "TalbeTec Server";
	
	/**
	 * Set as the workbench default perspective in TalbeTecPlugin.start.
	 */
	public final static String TALBETEC_PERSPECTIVE_ID = "org.talbetec.eclipse.TalbeTecPerspective";
}
