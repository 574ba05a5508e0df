// Stand-in for Eclipse DLTK (not served by any registry): AbstractDLTKUILanguageToolkit, only the members this project calls.
package org.eclipse.dltk.ui;

/** Base of a UI toolkit: plain labels and no interpreter page unless overridden. */
public abstract class AbstractDLTKUILanguageToolkit implements IDLTKUILanguageToolkit {
	public String getInterpreterPreferencePage() {
		return null;
	}

	public ScriptElementLabels getScriptElementLabels() {
		return new ScriptElementLabels();
	}
}
