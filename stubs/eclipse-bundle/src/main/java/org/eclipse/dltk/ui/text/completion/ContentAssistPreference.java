// Stand-in for Eclipse DLTK (not served by any registry): ContentAssistPreference, only the members this project calls.
package org.eclipse.dltk.ui.text.completion;

import org.eclipse.dltk.ui.PreferenceConstants;
import org.eclipse.dltk.ui.text.ScriptTextTools;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;

/**
 * Applies the content-assist settings of a preference store (keys of {@link PreferenceConstants})
 * to a content assistant.
 */
public abstract class ContentAssistPreference {

	protected abstract ScriptTextTools getTextTools();

	public void configure(ContentAssistant assistant, IPreferenceStore store) {
		assistant.enableAutoActivation(store.getBoolean(PreferenceConstants.CODEASSIST_AUTOACTIVATION));
		assistant.setAutoActivationDelay(store.getInt(PreferenceConstants.CODEASSIST_AUTOACTIVATION_DELAY));
		assistant.enableAutoInsert(store.getBoolean(PreferenceConstants.CODEASSIST_AUTOINSERT));
		assistant.enablePrefixCompletion(store.getBoolean(PreferenceConstants.CODEASSIST_PREFIX_COMPLETION));
		assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
	}
}
