// Stand-in for Eclipse DLTK (not served by any registry): InterpretersMessages, only the members this project calls.
package org.eclipse.dltk.internal.debug.ui.interpreters;

/** Texts of the interpreter search on the interpreter page. */
public final class InterpretersMessages {
	public static String InstalledInterpretersBlock_11 = "Searching for interpreters...";
	public static String InstalledInterpretersBlock_12 = "Search";
	public static String InstalledInterpretersBlock_113 = "No new interpreters were found.";
	public static String InterpretersBlock_0 = "Stop Search";

	private InterpretersMessages() {
	}
}
