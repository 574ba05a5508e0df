/*
 * Workbench preference page with no controls of its own: init does nothing and createContents
 * returns null. The three constructors pass only the optional title and image to PreferencePage.
 */
package org.talbetec.eclipse.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class EditorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Constructor for EditorPreferencePage.
	 */
	public EditorPreferencePage() {
		super();
	}

	/**
	 * Constructor for EditorPreferencePage.
	 */
	public EditorPreferencePage(String title) {
		super(title);
	}

	/**
	 * Constructor for EditorPreferencePage.
	 */
	public EditorPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// No control is built, so the page has no body widgets.
		return null;
	}
}
