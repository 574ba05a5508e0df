// Stand-in for Eclipse DLTK (not served by any registry): IDLTKLanguageToolkit, only the members this project calls.
package org.eclipse.dltk.core;

/** A language's core toolkit, contributed through extension point org.eclipse.dltk.core.language. */
public interface IDLTKLanguageToolkit {
	String getNatureId();

	String getLanguageName();
}
