// Stand-in for Eclipse DLTK (not served by any registry): AbstractInterpreterInstall, only the members this project calls.
package org.eclipse.dltk.launching;

import org.eclipse.dltk.core.environment.*;

/** An interpreter install keeping its values in fields. */
public abstract class AbstractInterpreterInstall implements IInterpreterInstall {
	private final IInterpreterInstallType type;
	private final String id;
	private String name;
	private IFileHandle location;
	private LibraryLocation[] libraries;

	public AbstractInterpreterInstall(IInterpreterInstallType type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * This stub only stores the name, as the other setters only store their values. DLTK's own
	 * install also notifies the interpreter-change listeners when such a property changes.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public IFileHandle getInstallLocation() {
		return location;
	}

	public void setInstallLocation(IFileHandle location) {
		this.location = location;
	}

	public LibraryLocation[] getLibraryLocations() {
		return libraries == null ? null : libraries.clone();
	}

	public void setLibraryLocations(LibraryLocation[] locations) {
		libraries = locations == null ? null : locations.clone();
	}

	public IInterpreterInstallType getInterpreterInstallType() {
		return type;
	}

	public String getNatureId() {
		return type.getNatureId();
	}

	public IEnvironment getEnvironment() {
		return location != null ? location.getEnvironment() : EnvironmentManager.getLocalEnvironment();
	}

	public String toString() {
		return name + " (" + location + ")";
	}
}
