// Stand-in for Eclipse DLTK (not served by any registry): InterpretersBlock, only the members this project calls.
package org.eclipse.dltk.internal.debug.ui.interpreters;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.core.environment.*;
import org.eclipse.dltk.launching.*;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.*;

/**
 * A checkbox table of the nature's interpreters (name, location, type; checked = default) with
 * Add, Edit, Remove and Search. Works on InterpreterStandin copies until the page saves.
 */
public abstract class InterpretersBlock implements IAddInterpreterDialogRequestor {
	protected final List<IInterpreterInstall> fInterpreters = new ArrayList<>();
	private static long lastId;
	private Composite fControl;
	private CheckboxTableViewer fViewer;
	private Button fEdit;
	private Button fRemove;

	protected abstract String getCurrentNature();

	/** The add dialog (standin null) or edit dialog (the standin to edit). */
	protected abstract AddScriptInterpreterDialog createInterpreterDialog(IInterpreterInstall standin);

	/** Searches the file system and adds what it finds with interpreterAdded. */
	protected abstract void search();

	public Control createControl(Composite parent) {
		fControl = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(fControl);
		Label label = new Label(fControl, SWT.WRAP);
		label.setText("Installed interpreters (the checked one is the default):");
		GridDataFactory.fillDefaults().span(2, 1).applyTo(label);
		Table table = new Table(fControl, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).hint(450, 200).applyTo(table);
		String[] titles = { "Name", "Location", "Type" };
		int[] widths = { 150, 250, 100 };
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(titles[i]);
			column.setWidth(widths[i]);
		}
		fViewer = new CheckboxTableViewer(table);
		fViewer.setContentProvider(ArrayContentProvider.getInstance());
		fViewer.setLabelProvider(new InterpreterLabelProvider());
		fViewer.addCheckStateListener(e -> setCheckedInterpreter(e.getChecked() ? (IInterpreterInstall) e.getElement() : null));
		fViewer.addSelectionChangedListener(e -> updateButtons());
		fViewer.addDoubleClickListener(e -> edit());
		Composite buttons = new Composite(fControl, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(buttons);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(buttons);
		createButton(buttons, "&Add...", () -> createInterpreterDialog(null).open());
		fEdit = createButton(buttons, "&Edit...", this::edit);
		fRemove = createButton(buttons, "&Remove", this::remove);
		createButton(buttons, "&Search...", this::search);

		IInterpreterInstall def = ScriptRuntime.getDefaultInterpreterInstall(getCurrentNature());
		IInterpreterInstall checked = null;
		for (IInterpreterInstall install : ScriptRuntime.getInterpreterInstalls(getCurrentNature())) {
			InterpreterStandin standin = new InterpreterStandin(install);
			fInterpreters.add(standin);
			if (install == def)
				checked = standin;
		}
		fViewer.setInput(fInterpreters);
		setCheckedInterpreter(checked);
		updateButtons();
		return fControl;
	}

	public Control getControl() {
		return fControl;
	}

	private Button createButton(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
		GridDataFactory.fillDefaults().grab(true, false).applyTo(button);
		return button;
	}

	private IInterpreterInstall getSelected() {
		return (IInterpreterInstall) ((IStructuredSelection) fViewer.getSelection()).getFirstElement();
	}

	private void updateButtons() {
		boolean selected = getSelected() != null;
		fEdit.setEnabled(selected);
		fRemove.setEnabled(selected);
	}

	private void edit() {
		IInterpreterInstall selected = getSelected();
		if (selected != null)
			createInterpreterDialog(selected).open();
	}

	private void remove() {
		IInterpreterInstall selected = getSelected();
		if (selected == null)
			return;
		boolean wasDefault = selected == getCheckedInterpreter();
		fInterpreters.remove(selected);
		fViewer.refresh();
		if (wasDefault)
			setCheckedInterpreter(fInterpreters.isEmpty() ? null : fInterpreters.get(0));
		updateButtons();
	}

	public void interpreterAdded(IInterpreterInstall install) {
		IInterpreterInstall checked = getCheckedInterpreter();
		int index = -1;
		for (int i = 0; i < fInterpreters.size(); i++)
			if (fInterpreters.get(i).getId().equals(install.getId()))
				index = i;
		if (index < 0) {
			fInterpreters.add(install);
		} else {
			if (fInterpreters.get(index) == checked)
				checked = install;
			fInterpreters.set(index, install);
		}
		if (fViewer != null) {
			fViewer.refresh();
			setCheckedInterpreter(checked != null ? checked : install);
			fViewer.setSelection(new StructuredSelection(install));
		}
	}

	public boolean isDuplicateName(String name, IInterpreterInstall editedInterpreter) {
		for (IInterpreterInstall i : fInterpreters)
			if ((editedInterpreter == null || !i.getId().equals(editedInterpreter.getId())) && i.getName() != null
					&& i.getName().trim().equals(name.trim()))
				return true;
		return false;
	}

	/** Whether an interpreter with that executable is already listed. */
	protected boolean isDuplicate(IFileHandle location) {
		for (IInterpreterInstall i : fInterpreters)
			if (location.equals(i.getInstallLocation()))
				return true;
		return false;
	}

	protected String createUniqueId(IInterpreterInstallType type) {
		return newId(type);
	}

	static synchronized String newId(IInterpreterInstallType type) {
		long id = Math.max(System.currentTimeMillis(), lastId + 1);
		while (type.findInterpreterInstall(String.valueOf(id)) != null)
			id++;
		lastId = id;
		return String.valueOf(id);
	}

	protected Shell getShell() {
		return fControl.getShell();
	}

	/**
	 * Always the local environment in this stub, unlike DLTK's block, which returns the
	 * environment picked in its environment selector.
	 */
	protected IEnvironment getCurrentEnvironment() {
		return EnvironmentManager.getLocalEnvironment();
	}

	/** The listed interpreters (standins or newly added ones). */
	public List<IInterpreterInstall> getInterpreters() {
		return new ArrayList<>(fInterpreters);
	}

	/** The checked (default) interpreter, or null. */
	public IInterpreterInstall getCheckedInterpreter() {
		Object[] checked = fViewer == null ? new Object[0] : fViewer.getCheckedElements();
		return checked.length == 0 ? null : (IInterpreterInstall) checked[0];
	}

	public void setCheckedInterpreter(IInterpreterInstall install) {
		fViewer.setCheckedElements(install == null ? new Object[0] : new Object[] { install });
	}

	private static class InterpreterLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object element, int column) {
			IInterpreterInstall i = (IInterpreterInstall) element;
			switch (column) {
			case 0:
				return i.getName();
			case 1:
				return i.getInstallLocation() == null ? "" : i.getInstallLocation().toOSString();
			default:
				return i.getInterpreterInstallType().getName();
			}
		}

		public Image getColumnImage(Object element, int column) {
			return null;
		}
	}
}
