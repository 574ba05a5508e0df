// Stand-in for Eclipse DLTK (not served by any registry): LaunchingMessages, only the members this project calls.
package org.eclipse.dltk.launching;

/** Texts of the launching part; {0} is filled in with NLS.bind. */
public final class LaunchingMessages {
	public static String AbstractInterpreterInstallType_resolvingLibraryPaths = "Resolving library paths of {0}";

	private LaunchingMessages() {
	}
}
