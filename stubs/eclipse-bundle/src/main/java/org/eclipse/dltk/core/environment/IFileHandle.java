// Stand-in for Eclipse DLTK (not served by any registry): IFileHandle, only the members this project calls.
package org.eclipse.dltk.core.environment;

import java.net.URI;

import org.eclipse.core.runtime.IPath;

/** A file or folder of an environment. */
public interface IFileHandle {
	IEnvironment getEnvironment();

	IPath getPath();

	String getName();

	String toOSString();

	URI toURI();

	/** The parent folder, or null at the root. */
	IFileHandle getParent();

	IFileHandle getChild(String name);

	/** The folder's entries, empty if this is not a folder. */
	IFileHandle[] getChildren();

	boolean exists();

	boolean isDirectory();

	boolean isFile();
}
