/*
 * Supplies the library section of the TalbeTec add-interpreter dialog. The constructor hands the
 * owning dialog to the base block, and the single override replaces the label provider with the
 * stock library label provider, which renders the entries.
 */
package org.talbetec.eclipse.internal.interpreter.ui;

import org.eclipse.dltk.internal.debug.ui.interpreters.AbstractInterpreterLibraryBlock;
import org.eclipse.dltk.internal.debug.ui.interpreters.AddScriptInterpreterDialog;
import org.eclipse.dltk.internal.debug.ui.interpreters.LibraryLabelProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;

public class TalbeTecInterpreterLibraryBlock extends AbstractInterpreterLibraryBlock {

	public TalbeTecInterpreterLibraryBlock(AddScriptInterpreterDialog dialog) {
		super(dialog);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.dltk.internal.debug.ui.interpreters.AbstractInterpreterLibraryBlock#getLabelProvider()
	 */
	protected IBaseLabelProvider getLabelProvider() {
		// A new provider instance is created on each call.
		return new LibraryLabelProvider();
	}
}
