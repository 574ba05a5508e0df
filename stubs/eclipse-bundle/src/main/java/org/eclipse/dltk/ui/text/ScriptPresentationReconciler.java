// Stand-in for Eclipse DLTK (not served by any registry): ScriptPresentationReconciler, only the members this project calls.
package org.eclipse.dltk.ui.text;

import org.eclipse.jface.text.presentation.PresentationReconciler;

/**
 * The presentation reconciler of script editors; behaves as a plain {@link PresentationReconciler}.
 */
public class ScriptPresentationReconciler extends PresentationReconciler {

	public ScriptPresentationReconciler() {
		super();
	}
}
