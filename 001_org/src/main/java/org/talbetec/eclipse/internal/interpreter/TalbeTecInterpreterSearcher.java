/*
 * Finds TalbeTec interpreter candidates quickly by scanning every directory on the environment's
 * PATH plus the directory holding the contributed executable. Each directory that exists is passed
 * to the inherited search with the given depth. Progress counts one unit per directory.
 */
package org.talbetec.eclipse.internal.interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.IExternalContribution;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.core.environment.IEnvironment;
import org.eclipse.dltk.core.environment.IExecutionEnvironment;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.launching.InterpreterSearcher;
import org.eclipse.dltk.launching.Messages;

public class TalbeTecInterpreterSearcher extends InterpreterSearcher
{
  /*
   * Searches the directories of the PATH variable and the directory of the
   * contributed TalbeTec executable.
   */
  protected void searchFast(IProgressMonitor monitor, IEnvironment environment, int depth)
  {
    // Cancellation is checked only once, before the scan begins.
    if (monitor.isCanceled())
    {
      return;
    }
    // Without an execution environment the variables cannot be read, so nothing is searched.
    IExecutionEnvironment execEnvironment = environment.getAdapter(IExecutionEnvironment.class);
    if (execEnvironment == null)
    {
      return;
    }
    monitor.subTask(Messages.InterpreterSearcher_0);
    Map<String, String> env = execEnvironment.getEnvironmentVariables(true);
    if (env == null)
    {
      return;
    }
    String path = null;
    // The name is matched ignoring case because it may be spelled Path, and the first match wins.
    for (String key : env.keySet())
    {
      if (key.equalsIgnoreCase("path")) //$NON-NLS-1$
      {
        path = env.get(key);
        break;
      }
    }
    if (path == null)
    {
      return;
    }
    // With separator ":" the value "/usr/bin:/opt/cocoa" yields two directories.
    String[] dirPaths = path.split(environment.getPathsSeparator());
    List<IPath> ps = new ArrayList<IPath>();
    for (int i = 0; i < dirPaths.length; i++)
    {
      ps.add(Path.fromOSString(dirPaths[i]));
    }

    // adding the directory of the contributed TalbeTec executable
    IPath p = Path.fromOSString(TalbeTecPlugin.getDefault().getExternalContribution().getPathFor(IExternalContribution.PROPERTY_COCOA_TEXT_PATH));
    // Dropping the last segment turns the executable path into its folder, so
    // /opt/cocoa/cocoa_text becomes /opt/cocoa.
    ps.add(p.removeLastSegments(1));

    monitor.beginTask(Messages.InterpreterSearcher_1, ps.size());

    for (IPath dir : ps)
    {
      IFileHandle dirFile = environment.getFile(dir);

      // Missing or non-directory entries are skipped but still counted, so the monitor reaches its
      // total.
      if (dirFile.isDirectory())
      {
        search(dirFile, monitor, depth);
      }
      monitor.worked(1);
    }
    monitor.done();

  }
}
