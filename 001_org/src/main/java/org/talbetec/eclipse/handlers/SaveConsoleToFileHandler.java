/*
 * Saves the current text of the TalbeTec console to a file the user picks. The console text is
 * read first, and then a save dialog proposes output.out. An existing file is replaced only after
 * the user confirms. Write failures are shown in an error dialog rather than thrown. The remaining
 * IHandler methods are fixed: the handler is always enabled and handled, and listeners are
 * ignored.
 */
package org.talbetec.eclipse.handlers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class SaveConsoleToFileHandler implements IHandler
{
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // save console text to file
    TalbeTecPlugin.debugLog("Saving console content to file.");
    // The text is captured before the dialog opens, so output that arrives while the dialog is
    // shown is not saved.
    String toStore = TalbeTecPlugin.getPlugin().getConsole().getDocument().get();
    Shell shell = HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage().getWorkbenchWindow().getShell();
    FileDialog fileChooser = new FileDialog(shell, SWT.SAVE);
    fileChooser.setText("Save TalbeTec output as");
    fileChooser.setFilterExtensions(new String[] {"*.out", "*.*"});
    fileChooser.setFileName("output.out");
    // open returns null when the user cancels, which ends the command without writing anything.
    String selectedFile = fileChooser.open();
    if (selectedFile != null)
    {
      File file = new File(selectedFile);
      // Writing is the default, and the confirmation answer decides only when the file already
      // exists.
      boolean owrite = true;
      if (file.exists())
        owrite = MessageDialog.openQuestion(shell, "Owerwrite file?", "File " + file.getName() + " already exists." + "\nDo you want to overwrite it?");
      if (owrite)
      {
        // FileWriter replaces the existing content rather than appending; the writer is closed
        // even when writing fails.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file)))
        {
          writer.write(toStore);
        }
        catch (IOException e)
        {
          // The IOException is reported and not rethrown, so the command still returns normally.
          MessageDialog.openError(shell, "Error", "Could not write file " + file.getName() + ".");
        }
      }
    }
    return null;
  }

  @Override
  public void addHandlerListener(IHandlerListener handlerListener)
  {
    // do nothing
  }

  @Override
  public void dispose()
  {
    // do nothing
  }

  @Override
  public boolean isEnabled()
  {
    return true;
  }

  @Override
  public boolean isHandled()
  {
    return true;
  }

  @Override
  public void removeHandlerListener(IHandlerListener handlerListener)
  {
    // do nothing
  }

}
