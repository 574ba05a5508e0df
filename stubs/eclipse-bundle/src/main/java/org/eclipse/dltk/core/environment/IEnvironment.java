// Stand-in for Eclipse DLTK (not served by any registry): IEnvironment, only the members this project calls.
package org.eclipse.dltk.core.environment;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;

/** A file system and process environment; this stand-in has only the local one. */
public interface IEnvironment extends IAdaptable {
	String getId();

	String getName();

	IFileHandle getFile(IPath path);

	/** The separator of entries in a PATH-like variable. */
	String getPathsSeparator();
}
