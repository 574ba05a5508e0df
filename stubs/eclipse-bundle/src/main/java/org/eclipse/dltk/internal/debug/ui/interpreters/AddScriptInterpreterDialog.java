// Stand-in for Eclipse DLTK (not served by any registry): AddScriptInterpreterDialog, only the members this project calls.
package org.eclipse.dltk.internal.debug.ui.interpreters;

import org.eclipse.core.runtime.*;
import org.eclipse.dltk.core.environment.*;
import org.eclipse.dltk.launching.*;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;

/**
 * Adds or edits an interpreter: type, name, executable (with Browse) and the library block. OK
 * hands a new InterpreterStandin to the requestor (an edit keeps the install's id).
 */
public abstract class AddScriptInterpreterDialog extends StatusDialog {
	private static final String PLUGIN_ID = "org.eclipse.dltk.debug.ui";
	private final IAddInterpreterDialogRequestor fRequestor;
	private final IInterpreterInstallType[] fTypes;
	private final IInterpreterInstall fEdited;
	private Combo fTypeCombo;
	private Text fName;
	private Text fLocation;
	private AbstractInterpreterLibraryBlock fLibraryBlock;

	public AddScriptInterpreterDialog(IAddInterpreterDialogRequestor requestor, Shell shell,
			IInterpreterInstallType[] types, IInterpreterInstall standin) {
		super(shell);
		fRequestor = requestor;
		fTypes = types == null ? new IInterpreterInstallType[0] : types;
		fEdited = standin;
		setTitle(standin == null ? "Add Interpreter" : "Edit Interpreter");
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected abstract AbstractInterpreterLibraryBlock createLibraryBlock(AddScriptInterpreterDialog dialog);

	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		((GridLayout) c.getLayout()).numColumns = 3;
		new Label(c, SWT.NONE).setText("Interpreter &type:");
		fTypeCombo = new Combo(c, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(fTypeCombo);
		for (IInterpreterInstallType t : fTypes)
			fTypeCombo.add(t.getName());
		fTypeCombo.select(0);
		new Label(c, SWT.NONE).setText("Interpreter &name:");
		fName = new Text(c, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint(300, SWT.DEFAULT).applyTo(fName);
		new Label(c, SWT.NONE).setText("Interpreter &executable:");
		fLocation = new Text(c, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(fLocation);
		Button browse = new Button(c, SWT.PUSH);
		browse.setText("&Browse...");
		browse.addListener(SWT.Selection, e -> browse());
		Label libraries = new Label(c, SWT.NONE);
		libraries.setText("Libraries:");
		GridDataFactory.fillDefaults().span(3, 1).applyTo(libraries);
		if (fEdited != null) {
			for (int i = 0; i < fTypes.length; i++)
				if (fTypes[i] == fEdited.getInterpreterInstallType())
					fTypeCombo.select(i);
			fName.setText(fEdited.getName() == null ? "" : fEdited.getName());
			if (fEdited.getInstallLocation() != null)
				fLocation.setText(fEdited.getInstallLocation().toOSString());
		}
		fLibraryBlock = createLibraryBlock(this);
		GridDataFactory.fillDefaults().grab(true, true).span(3, 1).hint(SWT.DEFAULT, 120)
				.applyTo(fLibraryBlock.createControl(c));
		fName.addListener(SWT.Modify, e -> validate());
		fLocation.addListener(SWT.Modify, e -> changed());
		fTypeCombo.addListener(SWT.Selection, e -> changed());
		return c;
	}

	public void create() {
		super.create();
		validate();
	}

	private void browse() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setText("Select the interpreter executable");
		dialog.setFileName(fLocation.getText().trim());
		String file = dialog.open();
		if (file != null)
			fLocation.setText(file);
	}

	private void changed() {
		fLibraryBlock.update();
		validate();
	}

	/** The selected install type, or null. */
	public IInterpreterInstallType getInterpreterInstallType() {
		int index = fTypeCombo == null ? -1 : fTypeCombo.getSelectionIndex();
		return index < 0 ? null : fTypes[index];
	}

	/** The typed executable, or null when empty. */
	public IFileHandle getInstallLocation() {
		String text = fLocation == null ? "" : fLocation.getText().trim();
		return text.isEmpty() ? null : getEnvironment().getFile(Path.fromOSString(text));
	}

	public IEnvironment getEnvironment() {
		return EnvironmentManager.getLocalEnvironment();
	}

	private IStatus validate() {
		String name = fName.getText().trim();
		IFileHandle location = getInstallLocation();
		String error = null;
		if (getInterpreterInstallType() == null)
			error = "No interpreter type is available.";
		else if (name.isEmpty())
			error = "Enter a name for the interpreter.";
		else if (fRequestor.isDuplicateName(name, fEdited))
			error = "An interpreter named '" + name + "' already exists.";
		else if (location == null)
			error = "Enter the interpreter's executable.";
		else if (!location.isFile())
			error = "The executable " + location.toOSString() + " does not exist.";
		IStatus status = new Status(error == null ? IStatus.OK : IStatus.ERROR, PLUGIN_ID, error == null ? "" : error);
		updateStatus(status);
		return status;
	}

	protected void okPressed() {
		if (!validate().isOK())
			return;
		IInterpreterInstallType type = getInterpreterInstallType();
		IFileHandle location = getInstallLocation();
		InterpreterStandin standin;
		if (fEdited != null && fEdited.getInterpreterInstallType() == type) {
			standin = new InterpreterStandin(fEdited);
			// Library locations are not read from the library block in this stub. An edited
			// install keeps its own locations unless the executable changed, in which case they
			// are set to null. DLTK's dialog writes the library block's list into the install it
			// hands to the requestor.
			if (!location.equals(fEdited.getInstallLocation()))
				standin.setLibraryLocations(null);
		} else {
			standin = new InterpreterStandin(type, fEdited != null ? fEdited.getId() : InterpretersBlock.newId(type));
		}
		standin.setName(fName.getText().trim());
		standin.setInstallLocation(location);
		fRequestor.interpreterAdded(standin);
		super.okPressed();
	}
}
