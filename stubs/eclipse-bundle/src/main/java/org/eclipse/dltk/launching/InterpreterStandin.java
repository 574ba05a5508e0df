// Stand-in for Eclipse DLTK (not served by any registry): InterpreterStandin, only the members this project calls.
package org.eclipse.dltk.launching;

/**
 * A detached copy of an interpreter install, to be edited; convertToRealInterpreter writes it
 * into the registered install of the same type and id (creating it if needed) and saves.
 */
public class InterpreterStandin extends AbstractInterpreterInstall {

	public InterpreterStandin(IInterpreterInstallType type, String id) {
		super(type, id);
	}

	public InterpreterStandin(IInterpreterInstall real) {
		super(real.getInterpreterInstallType(), real.getId());
		setName(real.getName());
		setInstallLocation(real.getInstallLocation());
		setLibraryLocations(real.getLibraryLocations());
	}

	public IInterpreterInstall convertToRealInterpreter() {
		IInterpreterInstall real = convertNoSave();
		ScriptRuntime.saveInterpreterConfiguration();
		return real;
	}

	IInterpreterInstall convertNoSave() {
		synchronized (ScriptRuntime.class) {
			ScriptRuntime.init();
			IInterpreterInstallType type = getInterpreterInstallType();
			IInterpreterInstall real = type.findInterpreterInstall(getId());
			if (real == null)
				real = type.createInterpreterInstall(getId());
			real.setName(getName());
			real.setInstallLocation(getInstallLocation());
			real.setLibraryLocations(getLibraryLocations());
			return real;
		}
	}
}
