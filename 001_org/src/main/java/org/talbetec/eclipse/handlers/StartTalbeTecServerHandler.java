package org.talbetec.eclipse.handlers;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.cocoawrapper.CoCoAServerManager;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * This handler is for the user command to start an TalbeTec-Server. 
 */
public class StartTalbeTecServerHandler extends AbstractHandler
{
  /*
   * Executing the command
   * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Same workbench lock as the interrupt and restart handlers, so starting the server cannot
    // overlap them.
    synchronized(TalbeTecPlugin.getPlugin().getWorkbench())
    {
      CoCoAServerManager.startTalbeTecServer();
    }
    return null;
  }
}
