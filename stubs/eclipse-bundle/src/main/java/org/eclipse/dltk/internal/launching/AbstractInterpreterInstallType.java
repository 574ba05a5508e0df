// Stand-in for Eclipse DLTK (not served by any registry): AbstractInterpreterInstallType, only the members this project calls.
package org.eclipse.dltk.internal.launching;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.*;
import org.eclipse.dltk.core.environment.IDeployment;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.launching.*;

/**
 * An install type created from extension point org.eclipse.dltk.launching.interpreterInstallTypes
 * (its id attribute becomes getId); keeps the installs of this type.
 */
public abstract class AbstractInterpreterInstallType implements IInterpreterInstallType, IExecutableExtension {
	private String id;
	private final List<IInterpreterInstall> installs = new ArrayList<>();

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		id = config.getAttribute("id");
	}

	public String getId() {
		return id;
	}

	public abstract String getName();

	public abstract String getNatureId();

	protected abstract IInterpreterInstall doCreateInterpreterInstall(String id);

	/** File names an interpreter of this type can have. */
	protected abstract String[] getPossibleInterpreterNames();

	protected abstract String getPluginId();

	protected abstract ILog getLog();

	/** Deploys a helper that prints the library paths; this stand-in does not run it. */
	protected abstract IPath createPathFile(IDeployment deployment) throws IOException;

	public synchronized IInterpreterInstall createInterpreterInstall(String id) {
		IInterpreterInstall install = findInterpreterInstall(id);
		if (install == null) {
			install = doCreateInterpreterInstall(id);
			installs.add(install);
		}
		return install;
	}

	public synchronized IInterpreterInstall findInterpreterInstall(String id) {
		for (IInterpreterInstall i : installs)
			if (i.getId().equals(id))
				return i;
		return null;
	}

	public synchronized void disposeInterpreterInstall(String id) {
		installs.removeIf(i -> i.getId().equals(id));
	}

	public synchronized IInterpreterInstall[] getInterpreterInstalls() {
		return installs.toArray(new IInterpreterInstall[0]);
	}

	public LibraryLocation[] getDefaultLibraryLocations(IFileHandle installLocation) {
		return getDefaultLibraryLocations(installLocation, null, null);
	}

	/** No library locations unless a subclass knows them. */
	public LibraryLocation[] getDefaultLibraryLocations(IFileHandle installLocation, EnvironmentVariable[] variables,
			IProgressMonitor monitor) {
		return new LibraryLocation[0];
	}

	/** Accepts a name from getPossibleInterpreterNames, also with the Windows suffix ".exe". */
	public boolean validatePossiblyName(IFileHandle file) {
		String name = file.getName();
		for (String possible : getPossibleInterpreterNames())
			if (name.equals(possible) || name.equalsIgnoreCase(possible + ".exe"))
				return true;
		return false;
	}
}
