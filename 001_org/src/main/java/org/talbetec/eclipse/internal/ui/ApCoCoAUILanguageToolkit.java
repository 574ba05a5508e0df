/*
 * Connects the TalbeTec core toolkit, the plug-in's preference store and the interpreter
 * preference page id to the DLTK UI layer, and supplies labels for script elements. Labels are
 * built with '$' as the type delimiter. Any label that does not begin with the element's own name
 * then has each '$' shown as '.'.
 */
package org.talbetec.eclipse.internal.ui;

import org.talbetec.eclipse.TalbeTecLanguageToolkit;
import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.internal.interpreter.ui.TalbeTecInterpreterPreferencePage;
import org.eclipse.dltk.core.IDLTKLanguageToolkit;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.ui.AbstractDLTKUILanguageToolkit;
import org.eclipse.dltk.ui.ScriptElementLabels;
import org.eclipse.jface.preference.IPreferenceStore;

public class ApCoCoAUILanguageToolkit extends AbstractDLTKUILanguageToolkit {

	/* (non-Javadoc)
	 * @see org.eclipse.dltk.ui.IDLTKUILanguageToolkit#getScriptElementLabels()
	 */
	public ScriptElementLabels getScriptElementLabels() {
		return new TalbeTecScriptElemantLabels();
	}	
	
	private static class TalbeTecScriptElemantLabels extends ScriptElementLabels {
		public void getElementLabel(IModelElement element, long flags, StringBuffer buf) {
			// The base label is built in a private buffer, so it can be rewritten before it is
			// appended to the caller's buffer.
			StringBuffer buffer = new StringBuffer(60);
			super.getElementLabel(element, flags, buffer);
			
			String old = buffer.toString();
			// A label that starts with the element name keeps its '$' characters. For element B,
			// the label "A$B" becomes "A.B".
			if (old != null && !old.startsWith(element.getElementName())) {
				if (old.indexOf('$') != -1) {
					// The '$' is escaped because replaceAll takes a regular expression, where a
					// bare '$' matches the end of input.
					old = old.replaceAll("\\$", ".");
				}
			}

			buf.append(old);
		}
		
		protected char getTypeDelimiter() {
			return '$';
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.dltk.ui.AbstractDLTKUILanguageToolkit#getCoreToolkit()
	 */
	public IDLTKLanguageToolkit getCoreToolkit() {
		return TalbeTecLanguageToolkit.getDefault();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.dltk.ui.AbstractDLTKUILanguageToolkit#getPreferenceStore()
	 */
	public IPreferenceStore getPreferenceStore() {
		return TalbeTecPlugin.getDefault().getPreferenceStore();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.dltk.ui.AbstractDLTKUILanguageToolkit#getInterpreterPreferencePage()
	 */
	public String getInterpreterPreferencePage() {
		return TalbeTecInterpreterPreferencePage.PAGE_ID;
	}
}
