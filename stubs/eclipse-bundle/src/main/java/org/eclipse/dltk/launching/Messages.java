// Stand-in for Eclipse DLTK (not served by any registry): org.eclipse.dltk.launching.Messages, only the members this project calls.
package org.eclipse.dltk.launching;

/** Texts of the interpreter search. */
public final class Messages {
	public static String InterpreterSearcher_0 = "Reading the PATH environment variable...";
	public static String InterpreterSearcher_1 = "Searching for interpreters...";

	private Messages() {
	}
}
