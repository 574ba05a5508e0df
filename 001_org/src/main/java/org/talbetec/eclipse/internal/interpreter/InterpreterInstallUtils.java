package org.talbetec.eclipse.internal.interpreter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.core.environment.EnvironmentPathUtils;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.internal.launching.InterpreterDefinitionsContainer;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.InterpreterStandin;
import org.eclipse.dltk.launching.LibraryLocation;
import org.eclipse.dltk.launching.ScriptRuntime;

public class InterpreterInstallUtils
{
  /**
   * Returns the path to the package folder of an active CoCoA installation. The
   * CoCoA installation is the one registered as interpreter with the
   * TalbeTec nature.
   * 
   * @return the path to the package folder, <code>null</code> if none is
   *         configured
   */
  static public String getCoCoAPackagesPath()
  {
    IInterpreterInstall interpreter = getInstallByNatureID("org.talbetec.eclipse.nature");
    if (interpreter == null)
    {
      return null;
    }

    IInterpreterInstallType installType = interpreter.getInterpreterInstallType();
    LibraryLocation[] locations = interpreter.getLibraryLocations();
    if (locations == null)
    {
      locations = installType.getDefaultLibraryLocations(interpreter.getInstallLocation());
    }
    if ((locations == null) || locations.length == 0)
    {
      return null;
    }
    String libDir = null;
    for (LibraryLocation loc : locations)
    {
      IPath libraryPath = loc.getLibraryPath();
      if (libraryPath.lastSegment().equalsIgnoreCase("packages"))
      {
        libDir = EnvironmentPathUtils.getLocalPath(libraryPath).toOSString();
      }
    }
    if (libDir == null)
    {
      IPath libraryPath = locations[0].getLibraryPath();
      libDir = EnvironmentPathUtils.getLocalPath(libraryPath).toOSString();
    }
    return libDir;
  }

  /**
   * Returns the full path to a CoCoA executable. The CoCoA installation is the
   * one registered as interpreter with the TalbeTec nature.
   * 
   * @return the path the CoCoA executable, <code>null</code> if none is
   *         configured
   */
  public static IPath getCoCoAExecutable()
  {
    IInterpreterInstall interpreter = getInstallByNatureID("org.talbetec.eclipse.nature");
    if (interpreter == null)
    {
      return null;
    }

    IFileHandle installLocation = interpreter.getInstallLocation();
    return installLocation.getPath();
  }

  /**
   * Returns the default interpreter for the given nature id
   */
  public static IInterpreterInstall getInstallByNatureID(String natureId)
  {
    ScriptRuntime.DefaultInterpreterEntry[] entries = ScriptRuntime.getDefaultInterpreterIDs();

    for (ScriptRuntime.DefaultInterpreterEntry entry : entries)
    {
      if (entry.getNature().equals(natureId))
      {
        return ScriptRuntime.getDefaultInterpreterInstall(entry);
      }
    }
    return null;
  }

  /**
   * Checks the registered interpreters: the contributed interpreter is reset to
   * the contributed install location, and TalbeTec interpreters of the user are
   * reset when their location no longer exists or points into the current
   * installation but not to the contributed interpreter.
   * 
   * @throws CoreException
   */
  public static void checkInterpreters() throws CoreException
  {
    InterpreterDefinitionsContainer container = getInterpreterContainer();
    List<IInterpreterInstall> interpreters = container.getInterpreterList();

    for (IInterpreterInstall install : interpreters)
    {
      if (isContributedInterpreter(install))
      {
        checkContributedInterpreter(install);
      }
      else
      {
        if (isTalbeTecInstallType(install))
        {
          checkUserInterpreter(install);
        }
      }
    }
  }

  private static InterpreterDefinitionsContainer getInterpreterContainer()
  {
    InterpreterDefinitionsContainer container = new InterpreterDefinitionsContainer();

    String interpreterXML = ScriptRuntime.getPreferences().getString(ScriptRuntime.PREF_INTERPRETER_XML);

    if (interpreterXML.length() > 0)
    {
      try
      {
        InterpreterDefinitionsContainer.parseXMLIntoContainer(new ByteArrayInputStream(interpreterXML.getBytes()), container);
      }
      catch (IOException e)
      {
        TalbeTecPlugin.log("InterpreterInstallUtils.checkInterpreters()", e);
      }
    }
    return container;
  }

  /**
   * Resets the contributed interpreter to the contributed install location and
   * its default name.
   * 
   * @param interpreter
   * @throws CoreException
   */
  private static void checkContributedInterpreter(IInterpreterInstall interpreter) throws CoreException
  {
    if (!isContributedInterpreter(interpreter))
    {
      return;
    }
    InterpreterStandin standin = new InterpreterStandin(interpreter);
    standin.setInstallLocation(getContributedInstallLocation());
    standin.setName("TalbeTec Default Interpreter (DO NOT EDIT)");
    standin.convertToRealInterpreter();
  }

  /**
   * Existing user setups are also checked for a too old location.
   * 
   * @param interpreter
   * @throws CoreException
   */
  private static void checkUserInterpreter(IInterpreterInstall interpreter) throws CoreException
  {
    IFileHandle root = interpreter.getInstallLocation();
    if (!root.exists())
    {
      resetPathToContribution(interpreter);
      TalbeTecPlugin.log("Resetting path because it does not exist anymore for " + interpreter.getName(), null, IStatus.WARNING);
    }
    else
    {
      if (isPartOfCurrentInstallation(interpreter))
      {
        if (!isDefaultInstallation(interpreter))
        {
          resetPathToContribution(interpreter);
          TalbeTecPlugin.log("Resetting path because it does not point to the current contribution: " + interpreter.getName(), null, IStatus.WARNING);
        }
      }
    }
  }

  private static void resetPathToContribution(IInterpreterInstall interpreter) throws CoreException
  {
    InterpreterStandin standin = new InterpreterStandin(interpreter);
    standin.setInstallLocation(getContributedInstallLocation());
    standin.convertToRealInterpreter();
  }

  private static IFileHandle getContributedInstallLocation() throws CoreException
  {
    return EnvironmentManager.getLocalEnvironment().getFile(new Path(substitute("${org.talbetec.cocoaInstallDir}")));
  }

  private static boolean isDefaultInstallation(IInterpreterInstall interpreter) throws CoreException
  {
    return interpreter.getInstallLocation().equals(getContributedInstallLocation());
  }

  private static boolean isPartOfCurrentInstallation(IInterpreterInstall interpreter) throws CoreException
  {
    IFileStore platform = EFS.getStore(getPluginsURI());
    IFileStore otherStore = EFS.getStore(getInstallURI(interpreter));
    return platform.isParentOf(otherStore);
  }

  private static URI getInstallURI(IInterpreterInstall interpreter)
  {
    return interpreter.getInstallLocation().toURI();
  }

  private static URI getPluginsURI() throws CoreException
  {
    URL url = Platform.getBundle("org.talbetec.contribution").getEntry("/"); //$NON-NLS-1$//$NON-NLS-2$
    try
    {
      url = FileLocator.resolve(url);
      URI uri = url.toURI();
      uri = URIUtil.makeAbsolute(new URI("./../"), uri);
      return uri;
    }
    catch (Exception e)
    {
      throw new CoreException(TalbeTecPlugin.stat("Could not resolve the location of the contribution bundle.", e));
    }
  }

  private static boolean isContributedInterpreter(IInterpreterInstall interpreter)
  {
    return interpreter.getId().equals("org.talbetec.eclipse.contributedInterpreterInstall");
  }

  private static boolean isTalbeTecInstallType(IInterpreterInstall install)
  {
    if (install == null)
    {
      return false;
    }
    return install.getInterpreterInstallType().getId().equals("org.talbetec.eclipse.debug.ui.launcher.interpreterInstallType");
  }

  static private String getCoCoARootDirPath()
  {
    String rootDirPath = null;
    try
    {
      Path installDir = new Path(substitute("${org.talbetec.cocoaInstallDir}"));
      rootDirPath = installDir.toString();
    }
    catch (CoreException e)
    {
      TalbeTecPlugin.log("InterpreterInstallUtils.getCoCoARootDirPath()", e);
    }
    return rootDirPath;
  }

  private static String substitute(String expression) throws CoreException
  {
    IStringVariableManager m = VariablesPlugin.getDefault().getStringVariableManager();
    return m.performStringSubstitution(expression);
  }
}
