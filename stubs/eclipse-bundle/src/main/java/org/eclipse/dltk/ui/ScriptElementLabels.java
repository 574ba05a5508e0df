// Stand-in for Eclipse DLTK (not served by any registry): ScriptElementLabels, only the members this project calls.
package org.eclipse.dltk.ui;

import org.eclipse.dltk.core.IModelElement;

/**
 * Labels of model elements: the name; methods get "()"; with T_FULLY_QUALIFIED a type is
 * prefixed with its enclosing types, joined by getTypeDelimiter().
 */
public class ScriptElementLabels {
	public static final long ALL_DEFAULT = 0L;
	public static final long T_FULLY_QUALIFIED = 1L << 0;

	public String getElementLabel(IModelElement element, long flags) {
		StringBuffer buf = new StringBuffer();
		getElementLabel(element, flags, buf);
		return buf.toString();
	}

	public void getElementLabel(IModelElement element, long flags, StringBuffer buf) {
		if (element.getElementType() == IModelElement.TYPE && (flags & T_FULLY_QUALIFIED) != 0) {
			IModelElement parent = element.getParent();
			if (parent != null && parent.getElementType() == IModelElement.TYPE) {
				getElementLabel(parent, flags, buf);
				buf.append(getTypeDelimiter());
			}
		}
		buf.append(element.getElementName());
		if (element.getElementType() == IModelElement.METHOD)
			buf.append("()");
	}

	protected char getTypeDelimiter() {
		return '.';
	}
}
