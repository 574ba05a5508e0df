// Stand-in for Eclipse DLTK (not served by any registry): PreferenceConstants, only the members this project calls.
package org.eclipse.dltk.ui;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * Preference keys of script editors and their defaults.
 */
public final class PreferenceConstants {

	public static final String CODEASSIST_AUTOACTIVATION = "content_assist_autoactivation"; //$NON-NLS-1$
	public static final String CODEASSIST_AUTOACTIVATION_DELAY = "content_assist_autoactivation_delay"; //$NON-NLS-1$
	public static final String CODEASSIST_AUTOINSERT = "content_assist_autoinsert"; //$NON-NLS-1$
	public static final String CODEASSIST_PREFIX_COMPLETION = "content_assist_prefix_completion"; //$NON-NLS-1$

	public static final String EDITOR_DEFAULT_COLOR = "DLTK_default"; //$NON-NLS-1$
	public static final String EDITOR_SINGLE_LINE_COMMENT_COLOR = "DLTK_single_line_comment"; //$NON-NLS-1$
	public static final String EDITOR_KEYWORD_COLOR = "DLTK_keyword"; //$NON-NLS-1$
	public static final String EDITOR_STRING_COLOR = "DLTK_string"; //$NON-NLS-1$

	public static final String EDITOR_BOLD_SUFFIX = "_bold"; //$NON-NLS-1$
	public static final String EDITOR_ITALIC_SUFFIX = "_italic"; //$NON-NLS-1$

	private PreferenceConstants() {
	}

	/**
	 * Sets defaults only for the four content-assist keys and the four colours with their bold and
	 * italic flags, while the DLTK class sets many more editor preferences.
	 */
	public static void initializeDefaultValues(IPreferenceStore store) {
		store.setDefault(CODEASSIST_AUTOACTIVATION, true);
		store.setDefault(CODEASSIST_AUTOACTIVATION_DELAY, 200);
		store.setDefault(CODEASSIST_AUTOINSERT, true);
		store.setDefault(CODEASSIST_PREFIX_COMPLETION, false);

		setColorDefault(store, EDITOR_DEFAULT_COLOR, new RGB(0, 0, 0), false);
		setColorDefault(store, EDITOR_SINGLE_LINE_COMMENT_COLOR, new RGB(63, 127, 95), false);
		setColorDefault(store, EDITOR_KEYWORD_COLOR, new RGB(127, 0, 85), true);
		setColorDefault(store, EDITOR_STRING_COLOR, new RGB(42, 0, 255), false);
	}

	private static void setColorDefault(IPreferenceStore store, String key, RGB rgb, boolean bold) {
		PreferenceConverter.setDefault(store, key, rgb);
		store.setDefault(key + EDITOR_BOLD_SUFFIX, bold);
		store.setDefault(key + EDITOR_ITALIC_SUFFIX, false);
	}
}
