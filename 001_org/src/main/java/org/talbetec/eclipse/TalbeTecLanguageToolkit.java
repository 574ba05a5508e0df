/*
 * Gives the DLTK core the TalbeTec nature id and language name, through one shared instance
 * created lazily.
 */
package org.talbetec.eclipse;

import org.eclipse.dltk.core.IDLTKLanguageToolkit;

/**
 * Core language toolkit of the TalbeTec nature, registered for org.eclipse.dltk.core.language.
 */
public class TalbeTecLanguageToolkit implements IDLTKLanguageToolkit {

	private static TalbeTecLanguageToolkit sToolkit;

	/**
	 * The first call creates the instance, and later calls return it.
	 */
	public static IDLTKLanguageToolkit getDefault() {
		if (sToolkit == null)
			sToolkit = new TalbeTecLanguageToolkit();
		return sToolkit;
	}

	public String getNatureId() {
		return "org.talbetec.eclipse.nature";
	}

	public String getLanguageName() {
		return "TalbeTec";
	}
}
