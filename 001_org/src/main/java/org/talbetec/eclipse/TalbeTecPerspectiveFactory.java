package org.talbetec.eclipse;

import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

/**
 * The TalbeTec perspective (ITalbeTecConstants.TALBETEC_PERSPECTIVE_ID): the editor area with the Console view
 * below it, and the Run menu (launch configurations).
 */
public class TalbeTecPerspectiveFactory implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		layout.addView(IConsoleConstants.ID_CONSOLE_VIEW, IPageLayout.BOTTOM, 0.6f, layout.getEditorArea());
		layout.addShowViewShortcut(IConsoleConstants.ID_CONSOLE_VIEW);
		layout.addActionSet(IDebugUIConstants.LAUNCH_ACTION_SET);
	}
}
