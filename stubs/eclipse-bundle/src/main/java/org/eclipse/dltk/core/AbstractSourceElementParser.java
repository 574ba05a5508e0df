// Stand-in for Eclipse DLTK (not served by any registry): AbstractSourceElementParser, only the members this project calls.
package org.eclipse.dltk.core;

import org.eclipse.dltk.compiler.ISourceElementRequestor;

/** Base of a source element parser: keeps the requestor the structure is reported to. */
public abstract class AbstractSourceElementParser implements ISourceElementParser {
	private ISourceElementRequestor requestor;

	public void setRequestor(ISourceElementRequestor requestor) {
		this.requestor = requestor;
	}

	protected ISourceElementRequestor getRequestor() {
		return requestor;
	}

	protected abstract String getNatureId();
}
