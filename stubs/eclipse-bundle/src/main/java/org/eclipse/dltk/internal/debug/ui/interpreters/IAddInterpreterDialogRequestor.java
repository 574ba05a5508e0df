// Stand-in for Eclipse DLTK (not served by any registry): IAddInterpreterDialogRequestor, only the members this project calls.
package org.eclipse.dltk.internal.debug.ui.interpreters;

import org.eclipse.dltk.launching.IInterpreterInstall;

/** What the add/edit interpreter dialog reports to. */
public interface IAddInterpreterDialogRequestor {
	/** An install was added, or edited (same id as an existing one). */
	void interpreterAdded(IInterpreterInstall install);

	/** Whether another install than the edited one (null when adding) has that name. */
	boolean isDuplicateName(String name, IInterpreterInstall editedInterpreter);
}
