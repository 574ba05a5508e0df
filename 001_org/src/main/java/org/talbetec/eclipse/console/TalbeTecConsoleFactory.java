/*
 * Opens the plug-in's main console, the same one closeConsole removes, through the base factory's
 * showConsole.
 */
package org.talbetec.eclipse.console;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.ui.console.IConsole;

/**
 * Factory which opens the TalbeTec console.
 */
public class TalbeTecConsoleFactory extends AbstractConsoleFactory
{
	public IConsole getConsole()
	{
		return TalbeTecPlugin.getPlugin().getConsole();
	}
}
