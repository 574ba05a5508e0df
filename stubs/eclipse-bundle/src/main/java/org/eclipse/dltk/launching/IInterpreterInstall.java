// Stand-in for Eclipse DLTK (not served by any registry): IInterpreterInstall, only the members this project calls.
package org.eclipse.dltk.launching;

import org.eclipse.dltk.core.environment.IEnvironment;
import org.eclipse.dltk.core.environment.IFileHandle;

/** One configured interpreter: id (unique within its type), name, executable, library locations. */
public interface IInterpreterInstall {
	String getId();

	String getName();

	void setName(String name);

	IFileHandle getInstallLocation();

	void setInstallLocation(IFileHandle location);

	/** The explicit library locations, or null to use the type's default ones. */
	LibraryLocation[] getLibraryLocations();

	void setLibraryLocations(LibraryLocation[] locations);

	IInterpreterInstallType getInterpreterInstallType();

	String getNatureId();

	IEnvironment getEnvironment();
}
