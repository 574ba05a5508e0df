package org.talbetec.eclipse.console;

import org.talbetec.eclipse.actions.ToggleUseConsoleWidthAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsolePageParticipant;
import org.eclipse.ui.part.IPageBookViewPage;

/**
 * This participant listens on a page and contributes a console width toggle
 * action to the toolbar containing the page.
 */
public class ToggleWidthConsolePageParticipant implements IConsolePageParticipant
{
	private IPageBookViewPage fPage;
	private ToggleUseConsoleWidthAction fToggleUseConsoleWidthAction;

  
	public void activated()
	{
	}

	public void dispose()
	{
		if (fToggleUseConsoleWidthAction != null)
		{
			fToggleUseConsoleWidthAction.dispose();
			// Cleared so that a second dispose call is harmless.
			fToggleUseConsoleWidthAction = null;
		}
	}

	public void init(IPageBookViewPage page, IConsole console)
	{
		fPage = page;
		IActionBars actionBars = fPage.getSite().getActionBars();
		IToolBarManager toolBar = actionBars.getToolBarManager();

		// Only TalbeTec consoles get the width toggle; for other consoles the action stays null and
		// dispose does nothing.
		if (console instanceof TalbeTecConsole)
		{
			TalbeTecConsole talbeTecConsole = (TalbeTecConsole) console;
			fToggleUseConsoleWidthAction = new ToggleUseConsoleWidthAction(talbeTecConsole);
			toolBar.appendToGroup(IConsoleConstants.OUTPUT_GROUP, fToggleUseConsoleWidthAction);
		}
	}

	public void deactivated() {
		
	}

	/**
	 * This participant provides no adapters.
	 */
	public Object getAdapter(Class adapter) {		
		return null;
	}
    
  
}
