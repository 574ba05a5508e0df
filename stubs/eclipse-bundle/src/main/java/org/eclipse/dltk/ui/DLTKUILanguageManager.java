// Stand-in for Eclipse DLTK (not served by any registry): DLTKUILanguageManager, only the members this project calls.
package org.eclipse.dltk.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.dltk.core.DLTKLanguageManager;

/**
 * Finds a nature's UI toolkit from extension point org.eclipse.dltk.ui.language (element
 * language with attributes nature and class); one instance per nature.
 */
public final class DLTKUILanguageManager {
	public static final String LANGUAGE_EXTPOINT = "org.eclipse.dltk.ui.language";
	private static final Map<String, IDLTKUILanguageToolkit> toolkits = new HashMap<>();

	private DLTKUILanguageManager() {
	}

	/** The UI toolkit registered for the nature, or null. */
	public static synchronized IDLTKUILanguageToolkit getLanguageToolkit(String natureId) {
		IDLTKUILanguageToolkit toolkit = toolkits.get(natureId);
		if (toolkit == null) {
			Object o = DLTKLanguageManager.create(LANGUAGE_EXTPOINT, "language", natureId);
			if (o instanceof IDLTKUILanguageToolkit) {
				toolkit = (IDLTKUILanguageToolkit) o;
				toolkits.put(natureId, toolkit);
			}
		}
		return toolkit;
	}
}
