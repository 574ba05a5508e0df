// Stand-in for Eclipse DLTK (not served by any registry): IDeployment, only the members this project calls.
package org.eclipse.dltk.core.environment;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.osgi.framework.Bundle;

/** Copies bundle content into an environment. */
public interface IDeployment {
	/** Deploys the bundle entry at path and returns where it was put. */
	IPath add(Bundle bundle, String path) throws IOException;
}
