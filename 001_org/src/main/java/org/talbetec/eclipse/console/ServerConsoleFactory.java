/*
 * Opens the plug-in's server console through the base factory's shared show logic.
 */
package org.talbetec.eclipse.console;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.ui.console.IConsole;

public class ServerConsoleFactory extends AbstractConsoleFactory {

	public IConsole getConsole() {
		return TalbeTecPlugin.getPlugin().getServerConsole();
	}

}
