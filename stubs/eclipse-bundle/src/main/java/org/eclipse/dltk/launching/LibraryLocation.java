// Stand-in for Eclipse DLTK (not served by any registry): LibraryLocation, only the members this project calls.
package org.eclipse.dltk.launching;

import org.eclipse.core.runtime.IPath;

/** A folder an interpreter loads libraries from. */
public final class LibraryLocation {
	private final IPath path;

	public LibraryLocation(IPath libraryPath) {
		this.path = libraryPath;
	}

	public IPath getLibraryPath() {
		return path;
	}

	public boolean equals(Object o) {
		return o instanceof LibraryLocation && ((LibraryLocation) o).path.equals(path);
	}

	public int hashCode() {
		return path.hashCode();
	}

	public String toString() {
		return path.toOSString();
	}
}
