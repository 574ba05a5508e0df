/*
 * Lets the debug framework wrap a launched CoCoA process in ExtendedProcess, which CoCoAProcess
 * needs to interrupt it. CoCoAProcess selects this factory by writing ID into the launch
 * configuration.
 */
package org.talbetec.eclipse.cocoawrapper;

import java.util.Map;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IProcessFactory;
import org.eclipse.debug.core.model.IProcess;

/**
 * Process Factory for CoCoA processes.
 *
 */
public class CoCoAProcessFactory implements IProcessFactory {
	
	/**
	 * The launch configuration attribute value that selects this factory.
	 */
	public static final String ID = "org.talbetec.eclipse.cocoawrapper.CoCoAProcessFactory"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IProcessFactory#newProcess(org.eclipse.debug.core.ILaunch, java.lang.Process, java.lang.String, java.util.Map)
	 */
	public IProcess newProcess(ILaunch launch, Process process, String label,
			Map attributes) {
		// The launch, process, label and attribute map are passed on to ExtendedProcess unchanged.
		return new ExtendedProcess(launch, process, label, attributes);
	}

}
