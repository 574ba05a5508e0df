/*
 * Restarts TalbeTec through the plug-in's job-based start, under the same workbench lock taken by
 * the interrupt and server-start handlers.
 */
package org.talbetec.eclipse.handlers;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * This command restarts TalbeTec by invoking
 * {@link TalbeTecPlugin#startCoCoAByJob()}
 */
public class RestartTalbeTecHandler extends AbstractHandler
{
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // The lock keeps a restart from overlapping an interrupt or a server start running in another
    // handler.
    synchronized(TalbeTecPlugin.getPlugin().getWorkbench())
    {
      TalbeTecPlugin.getDefault().startCoCoAByJob();
    }
    return null;
  }
}
