// Stand-in for Eclipse DLTK (not served by any registry): EnvironmentPathUtils, only the members this project calls.
package org.eclipse.dltk.core.environment;

import org.eclipse.core.runtime.IPath;

/** Converts between environment-qualified and local paths; with only the local environment both are the same. */
public final class EnvironmentPathUtils {
	private EnvironmentPathUtils() {
	}

	public static IPath getLocalPath(IPath path) {
		return path;
	}

	public static IPath getFullPath(IEnvironment environment, IPath path) {
		return path;
	}
}
