// Stand-in for Eclipse DLTK (not served by any registry): DLTKLanguageManager, only the members this project calls.
package org.eclipse.dltk.core;

import org.eclipse.core.runtime.*;

/**
 * Finds a nature's core toolkit (extension point org.eclipse.dltk.core.language, element
 * language with attributes nature and class) and source element parser (extension point
 * org.eclipse.dltk.core.sourceElementParsers, element parser with attributes nature and class).
 */
public final class DLTKLanguageManager {
	public static final String LANGUAGE_EXTPOINT = "org.eclipse.dltk.core.language";
	public static final String PARSERS_EXTPOINT = "org.eclipse.dltk.core.sourceElementParsers";

	private DLTKLanguageManager() {
	}

	/** The core toolkit registered for the nature, or null. */
	public static IDLTKLanguageToolkit getLanguageToolkit(String natureId) {
		Object o = create(LANGUAGE_EXTPOINT, "language", natureId);
		return o instanceof IDLTKLanguageToolkit ? (IDLTKLanguageToolkit) o : null;
	}

	/** A new instance of the source element parser registered for the nature, or null. */
	public static ISourceElementParser getSourceElementParser(String natureId) {
		Object o = create(PARSERS_EXTPOINT, "parser", natureId);
		return o instanceof ISourceElementParser ? (ISourceElementParser) o : null;
	}

	/** Creates the class of the first element of the point whose nature attribute matches. */
	public static Object create(String point, String element, String natureId) {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
			if (element.equals(e.getName()) && natureId != null && natureId.equals(e.getAttribute("nature"))) {
				try {
					return e.createExecutableExtension("class");
				} catch (CoreException ex) {
					Platform.getLog(DLTKLanguageManager.class).log(ex.getStatus());
				}
			}
		}
		return null;
	}
}
