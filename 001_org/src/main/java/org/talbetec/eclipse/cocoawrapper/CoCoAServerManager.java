/*
 * Runs the server executable named in the preferences as an external process, wraps it in a debug
 * IProcess and a ProcessConsole, and shows that console. After each start, any server consoles
 * already marked as terminated are removed. stopCoCoAServer finds consoles by their exact name and
 * terminates their processes, so the console name is what links a start to a later stop.
 */
package org.talbetec.eclipse.cocoawrapper;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.ITalbeTecConstants;
import org.talbetec.launch.EnvironmentHandler;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.views.console.ProcessConsole;
import org.eclipse.debug.ui.console.ConsoleColorProvider;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;

/**
 * Starts and stops the external TalbeTec server as a debug process shown in its own console named
 * "TalbeTec Server".
 */
public class CoCoAServerManager {

	public static void startTalbeTecServer() {
		TalbeTecPlugin.debugLog("[CoCoAServerManager.startTalbeTecServer()]");

		try {
			// Element 0 is always the executable path; it also gives the working directory below.
			final String[] serverCommandList = getCocoaServerCmdList();

			// The return value is ignored; the call is made to initialize EnvironmentHandler.
			getServerEnvironmentVariables();

			// The process runs in the folder that holds the executable. If it cannot be started, a
			// CoreException goes to the catch below.
			final Process serverProcess = DebugPlugin.exec(serverCommandList, 
					new File(serverCommandList[0]).getParentFile());

			// Labeled SRV_CONSOLE_NAME, which is the name stopCoCoAServer looks for later. The
			// Launch has no configuration and no source locator.
			IProcess process = DebugPlugin.newProcess(new Launch(null, ILaunchManager.RUN_MODE, null), serverProcess, ITalbeTecConstants.SRV_CONSOLE_NAME);
			
			ConsoleColorProvider colorProvider = new ConsoleColorProvider();
			IConsole console = new ProcessConsole(process, colorProvider);
			IConsole[] cl = {console};
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(cl);
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);

			
			// clear all old Cocoa server consoles:
			
			IConsole[] consoleList = ConsolePlugin.getDefault()
			.getConsoleManager().getConsoles();

			List<IConsole> recList = new Vector<IConsole>();
			
			for (int i = 0; i < consoleList.length; i++) {
				// Matches only server consoles whose process has already ended; the console just
				// added keeps its plain name while its process runs.
				if (consoleList[i].getName().equals("<terminated> TalbeTec Server")) {
					recList.add(consoleList[i]);
				}
			}
			// The empty array only gives toArray its element type.
			IConsole[] ca = new IConsole[0];
			ConsolePlugin.getDefault().getConsoleManager().removeConsoles(recList.toArray(ca));
		} catch (CoreException e) {
			// Launch failures are written to the debug log and shown in an error dialog.
			TalbeTecPlugin.debugLog(e.getMessage());
			// Uses no parent shell for the dialog.
			ErrorDialog.openError(null, "TalbeTec Server", "The TalbeTec server could not be started.", e.getStatus());
		}
	}

	private static String[] getServerEnvironmentVariables() {

		EnvironmentHandler eHandler = EnvironmentHandler.getInstance();
		eHandler.initialize();

		return null;
	}

	private static String[] getCocoaServerCmdList() {
		final IPreferenceStore prefStore = TalbeTecPlugin.getDefault()
				.getPreferenceStore();

		final String pathToServer = prefStore
				.getString(ITalbeTecConstants.PREF_AC_SERVER_EXEC);

		final String serverPort = prefStore.getString(
				ITalbeTecConstants.PREF_AC_SERVER_PORT).trim();
		String[] cmd;

		// Example: a port of "5000 " trims to "5000" and gives {path, "-p", "5000"}. An empty or
		// all-blank port gives just {path}.
		if ((null != serverPort) && (!serverPort.equals(""))) {
			cmd = new String[3];
			cmd[0] = pathToServer;
			cmd[1] = "-p";
			cmd[2] = serverPort;
		} else {
			cmd = new String[1];
			cmd[0] = pathToServer;
		}

		return cmd;
	}

	/**
	 * Terminates every ProcessConsole still named "TalbeTec Server". Terminated ones carry the
	 * "<terminated>" prefix and are skipped.
	 */
	public static void stopCoCoAServer() {
		IConsole[] consoles = ConsolePlugin.getDefault().getConsoleManager().getConsoles();
		for (int i = 0; i < consoles.length; i++) {
			IConsole console = consoles[i];
			if (console.getName().equals(ITalbeTecConstants.SRV_CONSOLE_NAME)) {
				// Only a ProcessConsole has a process to terminate; other consoles with this name
				// are skipped. A DebugException is printed and the loop goes on to the rest.
				if (console instanceof ProcessConsole) {
					ProcessConsole pc = (ProcessConsole) console;
					IProcess process = pc.getProcess();
					try {
						process.terminate();
					} catch (DebugException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
