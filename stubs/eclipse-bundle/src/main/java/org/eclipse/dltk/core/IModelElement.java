// Stand-in for Eclipse DLTK (not served by any registry): IModelElement, only the members this project calls.
package org.eclipse.dltk.core;

/** An element of a script's structure (module, type, method, field). */
public interface IModelElement {
	int SOURCE_MODULE = 5;
	int TYPE = 7;
	int FIELD = 8;
	int METHOD = 9;

	String getElementName();

	/** One of SOURCE_MODULE, TYPE, FIELD, METHOD. */
	int getElementType();

	/** The enclosing element, null for a module. */
	IModelElement getParent();
}
