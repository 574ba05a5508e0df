// Stand-in for Eclipse DLTK (not served by any registry): IInterpreterInstallType, only the members this project calls.
package org.eclipse.dltk.launching;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dltk.core.environment.IFileHandle;

/** A kind of interpreter; keeps the installs of that kind. */
public interface IInterpreterInstallType {
	String getId();

	String getName();

	String getNatureId();

	/** Creates and registers an install with that id (returns the existing one if there is one). */
	IInterpreterInstall createInterpreterInstall(String id);

	IInterpreterInstall findInterpreterInstall(String id);

	void disposeInterpreterInstall(String id);

	IInterpreterInstall[] getInterpreterInstalls();

	LibraryLocation[] getDefaultLibraryLocations(IFileHandle installLocation);

	LibraryLocation[] getDefaultLibraryLocations(IFileHandle installLocation, EnvironmentVariable[] variables,
			IProgressMonitor monitor);

	/** Whether the file's name is one an interpreter of this type can have. */
	boolean validatePossiblyName(IFileHandle file);
}
