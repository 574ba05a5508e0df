/*
 * Asks the shared CoCoA process manager to interrupt the running TalbeTec instance whenever the
 * command runs, while holding the plug-in workbench as a lock.
 */
package org.talbetec.eclipse.handlers;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.cocoawrapper.CoCoAProcessManager;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * This handler is for invoking {@link CoCoAProcessManager#interruptTalbeTec()}
 * interrupting a running TalbeTec instance.
 */
public class InterruptCoCoAHandler extends AbstractHandler
{
  /**
   * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Locking the plug-in's workbench object serializes this interrupt with the restart and
    // server-start handlers, which lock the same object.
    synchronized(TalbeTecPlugin.getPlugin().getWorkbench())
    {
      CoCoAProcessManager.getCoCoAProcessManager().interruptTalbeTec();
    }
    // The command result is not used, so null is returned.
    return null;
  }
}
