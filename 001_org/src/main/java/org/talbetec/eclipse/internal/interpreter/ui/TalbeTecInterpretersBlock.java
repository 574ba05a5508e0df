/*
 * Lists TalbeTec interpreters in preferences and lets the user add them by hand or through a
 * file-system search. The add dialog offers only install types for the nature string from
 * getCurrentNature, and the search is given the same string. search gathers the locations already
 * in fInterpreters and runs a TalbeTecInterpreterSearcher inside a progress dialog. Each new hit
 * then becomes an InterpreterStandin with a unique id and a name that does not collide, registered
 * through interpreterAdded. When the search adds nothing, an information box is shown.
 */
package org.talbetec.eclipse.internal.interpreter.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.talbetec.eclipse.internal.interpreter.TalbeTecInterpreterSearcher;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dltk.core.environment.IEnvironment;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.debug.ui.DLTKDebugUIPlugin;
import org.eclipse.dltk.internal.debug.ui.interpreters.AddScriptInterpreterDialog;
import org.eclipse.dltk.internal.debug.ui.interpreters.InterpretersBlock;
import org.eclipse.dltk.internal.debug.ui.interpreters.InterpretersMessages;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;
import org.eclipse.dltk.launching.InterpreterSearcher;
import org.eclipse.dltk.launching.InterpreterStandin;
import org.eclipse.dltk.launching.ScriptRuntime;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Composite;

public class TalbeTecInterpretersBlock extends InterpretersBlock {
	/**
	 * The dialog offers only the install types registered for the TalbeTec nature, so other
	 * languages' interpreter types never appear.
	 */
	protected AddScriptInterpreterDialog createInterpreterDialog(
			IInterpreterInstall standin) {
		return new AddTalbeTecInterpreterDialog(this,
				getShell(), ScriptRuntime
						.getInterpreterInstallTypes(getCurrentNature()),
				standin);
	}

	/**
	 * One nature string drives both the dialog's type list and the search, so changing it affects
	 * both.
	 */
	protected String getCurrentNature() {
		return "org.talbetec.eclipse.nature";
	}
	
	@Override
	protected void search() {
		/*
		 * Do a search on the file system for installed TalbeTec interpreters.
		 */

		final Set exstingLocations = new HashSet();

		// Existing install locations are collected first and handed to the searcher as its set of
		// known locations; each hit is still checked again with isDuplicate below.
		Iterator iter = fInterpreters.iterator();
		while (iter.hasNext()) {
			final IInterpreterInstall install = (IInterpreterInstall) iter
					.next();
			exstingLocations.add(install.getInstallLocation());
		}

		final InterpreterSearcher searcher = new TalbeTecInterpreterSearcher();
		final IEnvironment currentEnvironment = getCurrentEnvironment();
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				try {
					monitor
							.beginTask(
									InterpretersMessages.InstalledInterpretersBlock_11,
									IProgressMonitor.UNKNOWN);
					// The search results stay inside the searcher and are read only after the
					// progress dialog has returned.
					searcher.search(
							currentEnvironment,
							getCurrentNature(), exstingLocations, 1,
							monitor);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(
					getShell()) {
				protected void createCancelButton(Composite parent) {
					super.createCancelButton(parent);
					// So we need to restore original label
					cancel.setText(InterpretersMessages.InterpretersBlock_0);
				};
			};
			// The search runs forked from the UI thread, and the dialog allows cancel. An
			// InterruptedException returns before any result is read. A failure wrapped in
			// InvocationTargetException is only logged, and processing continues with whatever
			// results the searcher holds.
			dialog.run(true, true, runnable);

		} catch (InvocationTargetException e) {
			DLTKDebugUIPlugin.log(e);
		} catch (InterruptedException e) {
			return;
		}
		int maxSumLength = 15;
		int maxLength = 15;
		int[] columnWidths = { maxLength, maxSumLength };
		if (searcher.hasResults()) {
			IFileHandle[] foundFiles = searcher.getFoundFiles();
			IInterpreterInstallType[] foundInstallTypes = searcher
					.getFoundInstallTypes();
			boolean foundNew = false;

			// foundFiles and foundInstallTypes are parallel arrays: entry i of one pairs with
			// entry i of the other.
			for (int i = 0; i < foundFiles.length; ++i) {
				IFileHandle f = foundFiles[i];
				IInterpreterInstallType detectedInstallType = foundInstallTypes[i];
				// Only hits that are not already registered become entries, and foundNew records
				// whether at least one did.
				if (!isDuplicate(f)) {
					foundNew = true;
					IInterpreterInstall interpreterInstall = new InterpreterStandin(
							detectedInstallType,
							createUniqueId(detectedInstallType));
					String name = f.getName();
					String possibleName = name;
					int pos = 1;
					// A name collision gets a numeric suffix. If "talbetec" and "talbetec(1)" exist,
					// the new entry becomes "talbetec(2)".
					while (isDuplicateName(possibleName, null)) {
						possibleName = name + '(' + (pos++) + ')';
					}
					// A width grows only when a name exceeds it, and then to that length plus 2.
					// For example, a 20-character name lifts 15 to 22.
					if (maxLength < possibleName.length()) {
						maxLength = possibleName.length() + 2;
					}
					if (maxSumLength < detectedInstallType.getName().length()) {
						maxSumLength = detectedInstallType.getName().length() + 2;
					}
					// Name and location are set on the standin before it is passed to
					// interpreterAdded.
					interpreterInstall.setName(possibleName);
					interpreterInstall.setInstallLocation(f);
					interpreterAdded(interpreterInstall);
				}
			}
			// A search whose hits were all duplicates shows the same message as a search with no
			// hits.
			if (!foundNew) {
				MessageDialog.openInformation(getShell(),
						InterpretersMessages.InstalledInterpretersBlock_12,
						InterpretersMessages.InstalledInterpretersBlock_113);
			}
		} else {
			MessageDialog.openInformation(getShell(),
					InterpretersMessages.InstalledInterpretersBlock_12,
					InterpretersMessages.InstalledInterpretersBlock_113);
		}
	}
}
