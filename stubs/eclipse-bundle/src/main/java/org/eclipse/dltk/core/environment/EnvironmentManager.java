// Stand-in for Eclipse DLTK (not served by any registry): EnvironmentManager, only the members this project calls.
package org.eclipse.dltk.core.environment;

import java.io.File;
import java.net.URI;
import java.util.*;

import org.eclipse.core.runtime.IPath;

/** Gives the local environment: the local file system and this process's environment variables. */
public final class EnvironmentManager {
	private static final LocalEnvironment LOCAL = new LocalEnvironment();

	private EnvironmentManager() {
	}

	public static IEnvironment getLocalEnvironment() {
		return LOCAL;
	}

	private static final class LocalEnvironment implements IEnvironment, IExecutionEnvironment {
		public String getId() {
			return "org.eclipse.dltk.core.environment.localEnvironment";
		}

		public String getName() {
			return "Localhost";
		}

		public IFileHandle getFile(IPath path) {
			return new LocalFile(path.toFile());
		}

		public String getPathsSeparator() {
			return File.pathSeparator;
		}

		/**
		 * This adapts only to interfaces the object itself implements, so asking for
		 * IExecutionEnvironment returns this same object. DLTK's local environment instead asks
		 * the platform's adapter manager, which supplies a separate execution environment.
		 */
		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(this) ? adapter.cast(this) : null;
		}

		public Map<String, String> getEnvironmentVariables(boolean realyNeeded) {
			return new HashMap<>(System.getenv());
		}
	}

	private static final class LocalFile implements IFileHandle {
		private final File file;

		LocalFile(File file) {
			this.file = file.getAbsoluteFile();
		}

		public IEnvironment getEnvironment() {
			return LOCAL;
		}

		public IPath getPath() {
			return IPath.fromFile(file);
		}

		public String getName() {
			return file.getName();
		}

		public String toOSString() {
			return file.getPath();
		}

		public URI toURI() {
			return file.toURI();
		}

		public IFileHandle getParent() {
			File p = file.getParentFile();
			return p == null ? null : new LocalFile(p);
		}

		public IFileHandle getChild(String name) {
			return new LocalFile(new File(file, name));
		}

		public IFileHandle[] getChildren() {
			File[] files = file.listFiles();
			if (files == null)
				return new IFileHandle[0];
			Arrays.sort(files);
			IFileHandle[] result = new IFileHandle[files.length];
			for (int i = 0; i < files.length; i++)
				result[i] = new LocalFile(files[i]);
			return result;
		}

		public boolean exists() {
			return file.exists();
		}

		public boolean isDirectory() {
			return file.isDirectory();
		}

		public boolean isFile() {
			return file.isFile();
		}

		public boolean equals(Object o) {
			return o instanceof LocalFile && ((LocalFile) o).file.equals(file);
		}

		public int hashCode() {
			return file.hashCode();
		}

		public String toString() {
			return toOSString();
		}
	}
}
