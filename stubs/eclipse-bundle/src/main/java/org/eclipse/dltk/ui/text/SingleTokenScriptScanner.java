// Stand-in for Eclipse DLTK (not served by any registry): SingleTokenScriptScanner, only the members this project calls.
package org.eclipse.dltk.ui.text;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;

/**
 * Colours a whole partition with the one token of its preference key.
 */
public class SingleTokenScriptScanner extends AbstractScriptScanner {

	private final String[] fProperties;

	public SingleTokenScriptScanner(IColorManager manager, IPreferenceStore store, String property) {
		super(manager, store);
		fProperties = new String[] { property };
		initialize();
	}

	@Override
	protected String[] getTokenProperties() {
		return fProperties;
	}

	@Override
	protected List<IRule> createRules() {
		setDefaultReturnToken(getToken(fProperties[0]));
		return new ArrayList<>();
	}
}
