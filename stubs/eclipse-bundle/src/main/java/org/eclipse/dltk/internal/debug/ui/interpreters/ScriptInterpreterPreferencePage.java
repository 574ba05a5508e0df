// Stand-in for Eclipse DLTK (not served by any registry): ScriptInterpreterPreferencePage, only the members this project calls.
package org.eclipse.dltk.internal.debug.ui.interpreters;

import org.eclipse.dltk.launching.ScriptRuntime;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/** Shows the interpreters block; OK saves its interpreters and the checked default through ScriptRuntime. */
public abstract class ScriptInterpreterPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	private InterpretersBlock fBlock;

	public ScriptInterpreterPreferencePage() {
		noDefaultButton();
	}

	public abstract InterpretersBlock createInterpretersBlock();

	public void init(IWorkbench workbench) {
	}

	protected Control createContents(Composite parent) {
		fBlock = createInterpretersBlock();
		return fBlock.createControl(parent);
	}

	public boolean performOk() {
		if (fBlock != null && fBlock.getControl() != null)
			ScriptRuntime.saveInterpreters(fBlock.getCurrentNature(), fBlock.getInterpreters(),
					fBlock.getCheckedInterpreter());
		return super.performOk();
	}
}
