/*
 * Describes the TalbeTec interpreter kind to DLTK. It supplies the display name, nature id,
 * accepted executable names, log and plug-in id, and creates installs. Default library locations
 * always consist of exactly one packages directory. That directory is taken next to the executable
 * when it exists, and otherwise comes from the external contribution.
 */
package org.talbetec.eclipse.internal.interpreter;

import java.io.IOException;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.IExternalContribution;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.core.environment.EnvironmentPathUtils;
import org.eclipse.dltk.core.environment.IDeployment;
import org.eclipse.dltk.core.environment.IEnvironment;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.internal.launching.AbstractInterpreterInstallType;
import org.eclipse.dltk.launching.EnvironmentVariable;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.LaunchingMessages;
import org.eclipse.dltk.launching.LibraryLocation;
import org.eclipse.osgi.util.NLS;

public class TalbeTecInterpreterInstallType extends AbstractInterpreterInstallType
{
  /**
   * File names accepted as TalbeTec interpreter executables when directories are searched.
   */
  private static final String[] interpreterNames = new String[] //
  {
    "cocoa_text", "talbetec_text", "TalbeTecText", "cocoa", "talbetec" //
  };

  @Override
  public String getName()
  {
    return "TalbeTec";
  }

  @Override
  public String getNatureId()
  {
    return "org.talbetec.eclipse.nature";
  }

  @Override
  protected IInterpreterInstall doCreateInterpreterInstall(String id)
  {
    return new TalbeTecInterpreterInstall(this, id);
  }

  @Override
  protected String[] getPossibleInterpreterNames()
  {
    return interpreterNames;
  }

  @Override
  protected String getPluginId()
  {
    return TalbeTecPlugin.PLUGIN_ID;
  }

  @Override
  protected ILog getLog()
  {
    return TalbeTecPlugin.getDefault().getLog();
  }

  /**
   * @see org.eclipse.dltk.internal.launching.AbstractInterpreterInstallType#createPathFile(org.eclipse.dltk.core.environment.IDeployment)
   */
  @Override
  protected IPath createPathFile(IDeployment deployment) throws IOException
  {
    // Deploys the root entry of the plug-in's bundle, named by the empty relative path, and
    // returns the path the deployment gives back for it.
    return deployment.add(TalbeTecPlugin.getDefault().getBundle(), "");
  }

  @Override
  public synchronized LibraryLocation[] getDefaultLibraryLocations(IFileHandle installLocation, EnvironmentVariable[] variables, IProgressMonitor monitor)
  {
    // The monitor is optional, and with null no progress is reported.
    if (monitor != null)
    {
      monitor.beginTask(NLS.bind(LaunchingMessages.AbstractInterpreterInstallType_resolvingLibraryPaths, getName()), 100);
    }

    // The packages folder is looked for as a sibling of the executable, so for an install location
    // /opt/cocoa/cocoa_text the candidate is /opt/cocoa/packages.
    IFileHandle packages = installLocation.getParent().getChild("packages");
    String packagesPath;
    if (packages.exists())
    {
      packagesPath = packages.toOSString();
    }
    else
    {
      // fall back to the packages path of the external contribution
      packagesPath = TalbeTecPlugin.getDefault().getExternalContribution().getPathFor(IExternalContribution.PROPERTY_PACKAGES_PATH);
    }
    IEnvironment environment = installLocation.getEnvironment();
    Path p = new Path(packagesPath);

    // The OS path is turned into a full path tied to the install location's environment, so it can
    // later be mapped back to a local path.
    LibraryLocation location = new LibraryLocation(EnvironmentPathUtils.getFullPath(environment, p));
    // A single location is returned whichever source supplied the path.
    LibraryLocation[] libs = new LibraryLocation[]
    {
      location
    };
    if (monitor != null)
    {
      monitor.done();
    }
    return libs;
  }

}
