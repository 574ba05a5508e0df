// Stand-in for Eclipse DLTK (not served by any registry): IColorManager, only the members this project calls.
package org.eclipse.dltk.ui.text;

import org.eclipse.jface.text.source.ISharedTextColors;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Hands out shared colours for syntax highlighting. A colour handed out here must not be disposed
 * by the caller; {@link #dispose()} releases all of them.
 */
public interface IColorManager extends ISharedTextColors {

	@Override
	Color getColor(RGB rgb);
}
