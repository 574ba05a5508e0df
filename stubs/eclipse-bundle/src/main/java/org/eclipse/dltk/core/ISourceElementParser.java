// Stand-in for Eclipse DLTK (not served by any registry): ISourceElementParser, only the members this project calls.
package org.eclipse.dltk.core;

import org.eclipse.dltk.compiler.ISourceElementRequestor;
import org.eclipse.dltk.compiler.env.IModuleSource;

/** Reports the structure of a source module to a requestor. */
public interface ISourceElementParser {
	void setRequestor(ISourceElementRequestor requestor);

	void parseSourceModule(IModuleSource module);
}
