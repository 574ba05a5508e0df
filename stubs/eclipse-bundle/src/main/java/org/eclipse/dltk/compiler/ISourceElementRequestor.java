// Stand-in for Eclipse DLTK (not served by any registry): ISourceElementRequestor, only the members this project calls.
package org.eclipse.dltk.compiler;

/** An element requestor that is also told where a module starts and ends. */
public interface ISourceElementRequestor extends IElementRequestor {
	void enterModule();

	void exitModule(int declarationEnd);
}
