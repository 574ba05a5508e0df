package org.talbetec.eclipse.handlers;

import org.talbetec.eclipse.editors.TalbeTecEditor;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class SendCommandHandler extends AbstractHandler
{
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    IWorkbenchPage page = window.getActivePage();
    IEditorPart editor = page.getActiveEditor();
    // When no editor is active, or the active one is not an TalbeTecEditor, nothing is sent and
    // null is returned.
    if (editor != null)
    {
      if (editor instanceof TalbeTecEditor)
      {
        ((TalbeTecEditor) editor).sendContent();
      }
    }
    return null;
  }
}
