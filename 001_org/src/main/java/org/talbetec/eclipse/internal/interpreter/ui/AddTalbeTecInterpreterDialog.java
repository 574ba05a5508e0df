package org.talbetec.eclipse.internal.interpreter.ui;

import org.eclipse.dltk.internal.debug.ui.interpreters.AbstractInterpreterLibraryBlock;
import org.eclipse.dltk.internal.debug.ui.interpreters.AddScriptInterpreterDialog;
import org.eclipse.dltk.internal.debug.ui.interpreters.IAddInterpreterDialogRequestor;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.swt.widgets.Shell;

/**
 * Add-interpreter dialog for TalbeTec. It differs from the base dialog only in the library block it
 * builds.
 */
public class AddTalbeTecInterpreterDialog extends AddScriptInterpreterDialog {

	public AddTalbeTecInterpreterDialog(
			IAddInterpreterDialogRequestor requestor, Shell shell,
			IInterpreterInstallType[] types, IInterpreterInstall standin) {
		super(requestor, shell, types, standin);
	}

	/**
	 * The base dialog calls this to build its library section. It returns an TalbeTec block bound
	 * to this dialog.
	 */
	protected AbstractInterpreterLibraryBlock createLibraryBlock(
			AddScriptInterpreterDialog dialog) {
		return new TalbeTecInterpreterLibraryBlock(dialog);
	}
}
