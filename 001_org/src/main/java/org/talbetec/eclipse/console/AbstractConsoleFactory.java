/*
 * Adds a console to the Eclipse console manager and brings it into view. The manager is checked
 * first so the same instance is never registered twice. closeConsole removes the plug-in's main
 * console and registers a listener on it. That listener re-runs init when the console is added
 * again and disposes it when it is removed.
 */
package org.talbetec.eclipse.console;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.IConsoleManager;

/**
 * Base factory which opens an TalbeTec console.
 */
public abstract class AbstractConsoleFactory implements IConsoleFactory
{
	/**
	 * Returns the console this factory opens.
	 */
	abstract public IConsole getConsole();

	
	public void openConsole() {
		
		showConsole(getConsole());
		
	
	}
	public static void showConsole(IConsole console) {
		if (console != null) {
			IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
			IConsole[] existing = manager.getConsoles();
			boolean exists = false;
			// Compared by identity, so an equal but separate console object counts as new.
			for (int i = 0; i < existing.length; i++) {
				if (console == existing[i])
					exists = true;
			}
			if (!exists) {
				manager.addConsoles(new IConsole[]{console});
			}
				// Runs whether the console was just added or already registered.
				manager.showConsoleView(console);
			return;
		}
	}
	
	public static void closeConsole() {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		TalbeTecConsole console = TalbeTecPlugin.getPlugin().getConsole();
		if (console != null) {
			manager.removeConsoles(new IConsole[] { console });
			// Must be a fresh inner instance bound to this console.
			ConsolePlugin.getDefault().getConsoleManager().addConsoleListener(console.new MyLifecycle());
		}
	}
}
