/*
 * Interpreter preference page that shows the TalbeTec interpreters block, and after a successful
 * save calls ACPackageManager.initializeACPackages(true).
 */
package org.talbetec.eclipse.internal.interpreter.ui;

import org.talbetec.eclipse.core.ACPackageManager;
import org.eclipse.dltk.internal.debug.ui.interpreters.InterpretersBlock;
import org.eclipse.dltk.internal.debug.ui.interpreters.ScriptInterpreterPreferencePage;

public class TalbeTecInterpreterPreferencePage extends
	ScriptInterpreterPreferencePage {

	public static final String PAGE_ID = "org.talbetec.eclipse.gui2.preferences.interpreters";
	
	public InterpretersBlock createInterpretersBlock() {
		return new TalbeTecInterpretersBlock();
	}

	public boolean performOk() {
		boolean result = super.performOk();
		// A failed base save skips the package initialization, and the base result is returned
		// unchanged.
		if(result) {
			ACPackageManager.initializeACPackages(true);
		}
		return result;
	}
}
