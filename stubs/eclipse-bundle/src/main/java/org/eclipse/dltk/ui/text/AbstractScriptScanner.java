// Stand-in for Eclipse DLTK (not served by any registry): AbstractScriptScanner, only the members this project calls.
package org.eclipse.dltk.ui.text;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * A rule based scanner whose tokens are styled from a preference store. Each key of
 * {@link #getTokenProperties()} names a colour preference; {@code key + "_bold"} and
 * {@code key + "_italic"} name its style flags. Subclasses call {@link #initialize()} from their
 * constructor, which builds the tokens and then the rules of {@link #createRules()}.
 */
public abstract class AbstractScriptScanner extends BufferedRuleBasedScanner {

	public static final String BOLD_SUFFIX = "_bold"; //$NON-NLS-1$
	public static final String ITALIC_SUFFIX = "_italic"; //$NON-NLS-1$

	private final IColorManager fColorManager;
	private final IPreferenceStore fPreferenceStore;
	private final Map<String, Token> fTokens = new HashMap<>();

	public AbstractScriptScanner(IColorManager manager, IPreferenceStore store) {
		fColorManager = manager;
		fPreferenceStore = store;
	}

	/** The colour preference keys, one token each. */
	protected abstract String[] getTokenProperties();

	/** The rules, built after the tokens exist; {@link #getToken(String)} may be used here. */
	protected abstract List<IRule> createRules();

	public void initialize() {
		fTokens.clear();
		for (String key : getTokenProperties()) {
			fTokens.put(key, new Token(createTextAttribute(key)));
		}
		List<IRule> rules = createRules();
		if (rules != null) {
			setRules(rules.toArray(new IRule[rules.size()]));
		}
	}

	public Token getToken(String key) {
		return fTokens.get(key);
	}

	protected IColorManager getColorManager() {
		return fColorManager;
	}

	protected IPreferenceStore getPreferenceStore() {
		return fPreferenceStore;
	}

	private TextAttribute createTextAttribute(String key) {
		RGB rgb = null;
		if (fPreferenceStore != null && fPreferenceStore.contains(key)) {
			rgb = PreferenceConverter.getColor(fPreferenceStore, key);
		}
		int style = SWT.NORMAL;
		if (fPreferenceStore != null && fPreferenceStore.getBoolean(key + BOLD_SUFFIX)) {
			style |= SWT.BOLD;
		}
		if (fPreferenceStore != null && fPreferenceStore.getBoolean(key + ITALIC_SUFFIX)) {
			style |= SWT.ITALIC;
		}
		return new TextAttribute(rgb == null || fColorManager == null ? null : fColorManager.getColor(rgb),
				null, style);
	}

	/** The token key a preference belongs to (the key itself or its _bold/_italic flag), or null. */
	private String tokenKeyOf(String property) {
		if (property == null) {
			return null;
		}
		if (fTokens.containsKey(property)) {
			return property;
		}
		for (String suffix : new String[] { BOLD_SUFFIX, ITALIC_SUFFIX }) {
			if (property.endsWith(suffix)) {
				String key = property.substring(0, property.length() - suffix.length());
				if (fTokens.containsKey(key)) {
					return key;
				}
			}
		}
		return null;
	}

	public boolean affectsBehavior(PropertyChangeEvent event) {
		return tokenKeyOf(event.getProperty()) != null;
	}

	/** Restyles the token of the changed preference from the store's current values. */
	public void adaptToPreferenceChange(PropertyChangeEvent event) {
		String key = tokenKeyOf(event.getProperty());
		if (key != null) {
			fTokens.get(key).setData(createTextAttribute(key));
		}
	}
}
