// Stand-in for Eclipse DLTK (not served by any registry): AbstractInterpreterLibraryBlock, only the members this project calls.
package org.eclipse.dltk.internal.debug.ui.interpreters;

import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.debug.ui.DLTKDebugUIPlugin;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.LibraryLocation;
import org.eclipse.jface.viewers.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Lists the default library locations of the dialog's selected type for its typed executable. */
public abstract class AbstractInterpreterLibraryBlock {
	protected final AddScriptInterpreterDialog fDialog;
	private TableViewer fViewer;

	public AbstractInterpreterLibraryBlock(AddScriptInterpreterDialog dialog) {
		fDialog = dialog;
	}

	protected abstract IBaseLabelProvider getLabelProvider();

	public Control createControl(Composite parent) {
		fViewer = new TableViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		fViewer.setContentProvider(ArrayContentProvider.getInstance());
		fViewer.setLabelProvider(getLabelProvider());
		update();
		return fViewer.getControl();
	}

	/** Recomputes the list; the dialog calls this when the type or the executable changes. */
	public void update() {
		LibraryLocation[] libraries = null;
		IInterpreterInstallType type = fDialog.getInterpreterInstallType();
		IFileHandle location = fDialog.getInstallLocation();
		if (type != null && location != null && location.isFile()) {
			try {
				libraries = type.getDefaultLibraryLocations(location);
			} catch (RuntimeException e) {
				DLTKDebugUIPlugin.log(e);
			}
		}
		if (fViewer != null)
			fViewer.setInput(libraries == null ? new LibraryLocation[0] : libraries);
	}
}
