// Stand-in for Eclipse DLTK (not served by any registry): LibraryLabelProvider, only the members this project calls.
package org.eclipse.dltk.internal.debug.ui.interpreters;

import org.eclipse.dltk.launching.LibraryLocation;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/** Labels a LibraryLocation by its path, with a folder icon. */
public class LibraryLabelProvider extends LabelProvider {
	public String getText(Object element) {
		return element instanceof LibraryLocation ? ((LibraryLocation) element).getLibraryPath().toOSString()
				: super.getText(element);
	}

	public Image getImage(Object element) {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}
}
