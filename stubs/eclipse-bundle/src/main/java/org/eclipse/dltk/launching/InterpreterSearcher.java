// Stand-in for Eclipse DLTK (not served by any registry): InterpreterSearcher, only the members this project calls.
package org.eclipse.dltk.launching;

import java.util.*;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.*;
import org.eclipse.dltk.core.environment.*;

/**
 * Looks in folders for files whose name an install type of a nature accepts, skipping the
 * locations given as existing. searchFast chooses the folders (by default those of PATH).
 */
public class InterpreterSearcher {
	private final List<IFileHandle> found = new ArrayList<>();
	private final List<IInterpreterInstallType> foundTypes = new ArrayList<>();
	private Set<?> existing = Collections.emptySet();
	private IInterpreterInstallType[] types = new IInterpreterInstallType[0];

	/**
	 * @param existingLocations IFileHandles not to report
	 * @param depth how many levels of subfolders below each searched folder are searched too
	 */
	public void search(IEnvironment environment, String natureId, Set existingLocations, int depth,
			IProgressMonitor monitor) {
		found.clear();
		foundTypes.clear();
		existing = existingLocations == null ? Collections.emptySet() : existingLocations;
		types = ScriptRuntime.getInterpreterInstallTypes(natureId);
		searchFast(monitor == null ? new NullProgressMonitor() : monitor, environment, depth);
	}

	/** Searches the folders of the PATH environment variable. */
	protected void searchFast(IProgressMonitor monitor, IEnvironment environment, int depth) {
		IExecutionEnvironment exec = environment.getAdapter(IExecutionEnvironment.class);
		if (exec == null)
			return;
		monitor.subTask(Messages.InterpreterSearcher_0);
		String path = null;
		for (Map.Entry<String, String> e : exec.getEnvironmentVariables(true).entrySet())
			if (e.getKey().equalsIgnoreCase("PATH"))
				path = e.getValue();
		if (path == null)
			return;
		String[] dirs = path.split(Pattern.quote(environment.getPathsSeparator()));
		monitor.beginTask(Messages.InterpreterSearcher_1, dirs.length);
		for (String dir : dirs) {
			if (monitor.isCanceled())
				break;
			IFileHandle handle = environment.getFile(Path.fromOSString(dir));
			if (!dir.isEmpty() && handle.isDirectory())
				search(handle, monitor, depth);
			monitor.worked(1);
		}
		monitor.done();
	}

	/** Looks at the files of the folder, and into its subfolders while depth is above 0. */
	protected void search(IFileHandle directory, IProgressMonitor monitor, int depth) {
		for (IFileHandle file : directory.getChildren()) {
			if (monitor.isCanceled())
				return;
			if (file.isFile()) {
				if (existing.contains(file) || found.contains(file))
					continue;
				for (IInterpreterInstallType type : types) {
					if (type.validatePossiblyName(file)) {
						found.add(file);
						foundTypes.add(type);
						break;
					}
				}
			} else if (depth > 0 && file.isDirectory()) {
				search(file, monitor, depth - 1);
			}
		}
	}

	public boolean hasResults() {
		return !found.isEmpty();
	}

	public IFileHandle[] getFoundFiles() {
		return found.toArray(new IFileHandle[0]);
	}

	/** The type of each found file, in the order of getFoundFiles. */
	public IInterpreterInstallType[] getFoundInstallTypes() {
		return foundTypes.toArray(new IInterpreterInstallType[0]);
	}
}
