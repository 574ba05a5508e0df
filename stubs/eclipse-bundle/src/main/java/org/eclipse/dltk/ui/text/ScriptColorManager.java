// Stand-in for Eclipse DLTK (not served by any registry): a simple IColorManager, only the members this project calls.
package org.eclipse.dltk.ui.text;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Caches one {@link Color} per {@link RGB}.
 */
public class ScriptColorManager implements IColorManager {

	private final Map<RGB, Color> fColors = new HashMap<>();

	@Override
	public synchronized Color getColor(RGB rgb) {
		if (rgb == null) {
			return null;
		}
		Color color = fColors.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			fColors.put(rgb, color);
		}
		return color;
	}

	@Override
	public synchronized void dispose() {
		for (Color color : fColors.values()) {
			color.dispose();
		}
		fColors.clear();
	}
}
