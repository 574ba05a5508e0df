/*
 * Runs a process for a launch and adds a way to interrupt it through the CDT Spawner. Stream
 * access is blocked until construction has finished.
 */
package org.talbetec.eclipse.cocoawrapper;

import java.util.Map;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.cdt.utils.spawner.Spawner;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.core.model.RuntimeProcess;

public class ExtendedProcess extends RuntimeProcess
{
	
	private boolean enableStreamsProxy = false;
	
	public ExtendedProcess(ILaunch launch, Process process, String label, Map attributes)
	{
		super(launch, process, label, attributes);
		// Field initialisers run after super returns, so any getStreamsProxy call made during
		// super construction sees false and gets null.
		enableStreamsProxy = true;
	}
	
	public IStreamsProxy getStreamsProxy()
	{
		if (!enableStreamsProxy)
			return null;
		return super.getStreamsProxy();
	}
	
	public boolean interrupt()
	{
		Process p = this.getSystemProcess();
		if (p instanceof Spawner)
		{
			// A Spawner result of 0 counts as success; any other value returns false.
			if (((Spawner) p).interrupt() == 0)
				return true;
			else return false;
		}
		else TalbeTecPlugin.debugLog("Cannot interrupt: CoCoA process was not a Spawner!!");
		return false;
	}
	
}
