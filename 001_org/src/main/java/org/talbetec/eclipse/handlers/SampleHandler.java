package org.talbetec.eclipse.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Our sample handler extends AbstractHandler, an IHandler base class.
 * @see org.eclipse.core.commands.IHandler
 * @see org.eclipse.core.commands.AbstractHandler
 */
public class SampleHandler extends AbstractHandler
{
  /**
   * The constructor.
   */
  public SampleHandler()
  {
    // Empty
  }

  /**
   * the command has been executed, so extract the needed information
   * from the application context.
   */
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Throws ExecutionException when no workbench window is active.
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    // The dialog is modal, so execute returns only after the user closes it.
    MessageDialog.openInformation(
      window.getShell(),
      "TalbeTec Eclipse Plug-in",
      "Hello, Eclipse world");
    return null;
  }
}
