// Stand-in for Eclipse DLTK (not served by any registry): IDLTKUILanguageToolkit, only the members this project calls.
package org.eclipse.dltk.ui;

import org.eclipse.dltk.core.IDLTKLanguageToolkit;
import org.eclipse.jface.preference.IPreferenceStore;

/** A language's UI toolkit, contributed through extension point org.eclipse.dltk.ui.language. */
public interface IDLTKUILanguageToolkit {
	IDLTKLanguageToolkit getCoreToolkit();

	IPreferenceStore getPreferenceStore();

	/** The id of the language's interpreter preference page, or null. */
	String getInterpreterPreferencePage();

	ScriptElementLabels getScriptElementLabels();
}
