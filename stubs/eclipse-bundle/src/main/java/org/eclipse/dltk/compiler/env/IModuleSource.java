// Stand-in for Eclipse DLTK (not served by any registry): IModuleSource, only the members this project calls.
package org.eclipse.dltk.compiler.env;

/** The text of a source module handed to a parser. */
public interface IModuleSource {
	String getFileName();

	String getSourceContents();
}
