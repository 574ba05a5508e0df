/*
 * Registers default values in the TalbeTec plug-in's preference store. Annotation and quick-diff
 * defaults come from EditorsUI, and general DLTK editor defaults come from PreferenceConstants.
 * TalbeTec syntax colours, formatter settings and console options are then added on top. The three
 * external-tool paths are set last by doAcPathInitializing, from the plug-in's external
 * contribution when one exists. Only defaults are written, so values a user has stored still take
 * precedence.
 */
package org.talbetec.eclipse.preferences;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.IExternalContribution;
import org.talbetec.eclipse.ITalbeTecConstants;
import org.talbetec.eclipse.editor2.text.ITalbeTecColorConstants;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.dltk.ui.PreferenceConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	public void initializeDefaultPreferences() {
		// Defaults go into the plug-in's own store, the same store TalbetecPreferencePage edits.
		IPreferenceStore store = TalbeTecPlugin.getDefault().getPreferenceStore();

		EditorsUI.useAnnotationsPreferencePage(store);
		EditorsUI.useQuickDiffPreferencePage(store);

		// Set default text editor values
		PreferenceConstants.initializeDefaultValues(store);

		// Colour defaults go through PreferenceConverter, which stores each RGB in its string form
		// under the colour key.
		PreferenceConverter.setDefault(store, ITalbeTecColorConstants.TALBETEC_COMMENT, new RGB(63, 127, 95));
		PreferenceConverter.setDefault(store, ITalbeTecColorConstants.TALBETEC_KEYWORD, new RGB(127, 0, 85));
		PreferenceConverter.setDefault(store, ITalbeTecColorConstants.TALBETEC_STRING, new RGB(42, 0, 255));


		// Set default values
		store.setDefault("DLTK_single_line_comment_bold", false);
		store.setDefault("DLTK_single_line_comment_italic", false);
		store.setDefault("DLTK_keyword_bold", true);
		store.setDefault("DLTK_keyword_italic", false);
		
		store.setDefault("tabWidth", 8);
		store.setDefault("syncOutlineOnCursorMove", true);

		// Set tab size and indentation size
		store.setDefault("formatter.tabulation.char", "tab");
		// The formatter sizes are stored as the string "8", whereas tabWidth above is an int
		// default.
		store.setDefault("formatter.tabulation.size", "8");
		store.setDefault("formatter.indentation.size", "8");

		// console settings
		store.setDefault(ITalbeTecConstants.PREF_COMMANDS_COLOR, "10,10,10");		
		// Console colours use the "r,g,b" string form, which the ColorFieldEditor on the TalbeTec
		// page reads for these keys.
		store.setDefault(ITalbeTecConstants.PREF_RESPONSE_COLOR, "150,150,150");
		// The server port defaults to an empty string.
		store.setDefault(ITalbeTecConstants.PREF_AC_SERVER_PORT, "");
		store.setDefault(ITalbeTecConstants.PREF_COCOA_AUTOSTART, true);
		store.setDefault(ITalbeTecConstants.PREF_CONSOLE_WIDTH, 80);
		store.setDefault(ITalbeTecConstants.PREF_USE_CONSOLE_WIDTH, false);
		store.setDefault("org.talbetec.prefCocoaStartByRuntime", false);
		// This default must equal one of the start-method combo's value strings;
		// "USE_SPAWNER_WITH_PTY" selects the "PTY" entry.
		store.setDefault("org.talbetec.prefCocoaStartMethod", "USE_SPAWNER_WITH_PTY");
		
		// paths
		doAcPathInitializing(store);
		
		
		
	}
	
	private void doAcPathInitializing(IPreferenceStore store) {
		IExternalContribution ec = TalbeTecPlugin.getPlugin().getExternalContribution();
		// Without an external contribution, all three paths default to empty strings. Otherwise,
		// each path comes from getPathFor with its property key.
		if(ec == null) {
			TalbeTecPlugin.debugLog("ec is null!");
			store.setDefault(ITalbeTecConstants.PREF_AC_WORDLIST_FILE_PATH, "");
			store.setDefault(ITalbeTecConstants.PREF_AC_SERVER_EXEC, "");
			store.setDefault(ITalbeTecConstants.PREF_AC_COCOARC_PATH, "");
		} else {
			TalbeTecPlugin.debugLog("ec is NOT null!");
			store.setDefault(ITalbeTecConstants.PREF_AC_WORDLIST_FILE_PATH, ec.getPathFor(IExternalContribution.PROPERTY_WORDLIST_PATH));
			store.setDefault(ITalbeTecConstants.PREF_AC_SERVER_EXEC, ec.getPathFor(IExternalContribution.PROPERTY_TALBETEC_SERVER_PATH));
			store.setDefault(ITalbeTecConstants.PREF_AC_COCOARC_PATH, ec.getPathFor(IExternalContribution.PROPERTY_COCOARC_PATH));
		}
	}


}
