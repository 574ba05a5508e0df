package org.talbetec.eclipse.preferences;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.core.ACPackageManager;
import org.talbetec.eclipse.core.RcFileManager;
import org.talbetec.eclipse.ITalbeTecConstants;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>, we can use
 * the field support built into JFace that allows us to create a page that is
 * small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */

public class TalbetecPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
	
	private ColorFieldEditor commandColorEditor;
	private ColorFieldEditor responseColorEditor;
	
	private FileFieldEditor cocoaPath;
	private StringFieldEditor cocoaServerPath;
	private StringFieldEditor cocoaPort;
	private DirectoryFieldEditor cocoaPackagesPath;
	private FileFieldEditor cocoaWordlistPath;
	
	private FileFieldEditor cocoaRcPath;
	private BooleanFieldEditor cocoaIsAutoStart;
	
	private IntegerFieldEditor consoleWidthEditor;
	private BooleanFieldEditor cocoaIsUsingWidth;
	private ComboFieldEditor cocoaStartMethod;
	private BooleanFieldEditor cocoaIsUsingRuntime;
	
	/**
	 * GRID layout puts each field editor on its own row. File editors take three columns, which
	 * createSpace's span depends on.
	 */
	public TalbetecPreferencePage() {
		super(GRID);
		setPreferenceStore(TalbeTecPlugin.getDefault().getPreferenceStore());
		setDescription("The TalbeTec preference page");
	}
	
	/**
	 * Creates the field editors. Field editors are abstractions of
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */
	public void createFieldEditors() {
		// The keys used here must match the ones PreferenceInitializer gives defaults to, or the
		// field starts without a default.
		Composite parent = getFieldEditorParent();
		
		// The true flag requires an absolute path. The server path is checked when focus is lost,
		// while the wordlist path below is checked on every keystroke.
		cocoaServerPath = new FileFieldEditor(ITalbeTecConstants.PREF_AC_SERVER_EXEC, "&TalbeTec server path:",
				true, FileFieldEditor.VALIDATE_ON_FOCUS_LOST, parent);
		cocoaServerPath.getTextControl(parent).setSize(10, 10);
		addField(cocoaServerPath);
		createSpace();

		// The port is kept as free text. Its default is an empty string, so an integer editor
		// would reject it.
		cocoaPort = new StringFieldEditor(ITalbeTecConstants.PREF_AC_SERVER_PORT, "TalbeTec Server Port", 10, getFieldEditorParent());
		addField(cocoaPort);
			
		cocoaWordlistPath = new FileFieldEditor(ITalbeTecConstants.PREF_AC_WORDLIST_FILE_PATH, "&CoCoA wordlist path",
				true, FileFieldEditor.VALIDATE_ON_KEY_STROKE, getFieldEditorParent());
		addField(cocoaWordlistPath);
		
		// A file that does not exist yet is accepted: Apply creates it (RcFileManager.initRcFile).
		cocoaRcPath = new FileFieldEditor(ITalbeTecConstants.PREF_AC_COCOARC_PATH, "CoCoA config file",
				true, getFieldEditorParent()) {
			protected boolean checkState() {
				return true;
			}
		};
		
		
		addField(cocoaRcPath);
		
		commandColorEditor =  new ColorFieldEditor(ITalbeTecConstants.PREF_COMMANDS_COLOR, "Command color:", getFieldEditorParent());
		addField(commandColorEditor);
		
		responseColorEditor =  new ColorFieldEditor(ITalbeTecConstants.PREF_RESPONSE_COLOR, "Response color:", getFieldEditorParent());
		addField(responseColorEditor);
		
		consoleWidthEditor = new IntegerFieldEditor(ITalbeTecConstants.PREF_CONSOLE_WIDTH, "Console width", getFieldEditorParent());
		addField(consoleWidthEditor);
		
		cocoaIsUsingWidth = new BooleanFieldEditor(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH, "Turn limiting width on.", getFieldEditorParent());
		addField(cocoaIsUsingWidth);
		
		cocoaIsAutoStart = new BooleanFieldEditor(ITalbeTecConstants.PREF_COCOA_AUTOSTART, "Start (Ap)CoCoA automatically.",
				getFieldEditorParent());
		addField(cocoaIsAutoStart);
		
		cocoaIsUsingRuntime = new BooleanFieldEditor("org.talbetec.prefCocoaStartByRuntime", "Start CoCoA using Runtime?", getFieldEditorParent());
		addField(cocoaIsUsingRuntime);
		
		// Each row is a label followed by the value stored. Code that reads the start method sees
		// only the second column.
		String[][] values = {
				{"PTY", "USE_SPAWNER_WITH_PTY"},
				{"Spawner without PTY", "USE_SPAWNER_WITHOUT_PTY"},
				{"Runtime", "USE_RUNTIME"}};
		cocoaStartMethod = new ComboFieldEditor("org.talbetec.prefCocoaStartMethod", "Choose method to start cocoa.", values, getFieldEditorParent());
		addField(cocoaStartMethod);
		
	}

	/**
	 * An empty label spanning a full three-column row, used as a vertical gap.
	 */
	private void createSpace() {
		Label l = new Label(getFieldEditorParent(), SWT.NONE);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		l.setLayoutData(gd);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#performApply()
	 */
	protected void performApply() {
		// Packages and the rc file are rebuilt after the values are stored, so they read the new
		// paths.
		super.performApply();
		ACPackageManager.initializeACPackages(true);
		RcFileManager.initRcFile();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
	
}
