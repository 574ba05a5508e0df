/*
 * Starts the TalbeTec server through its command on a free port written to the preferences, then
 * checks that it answers an expression over a socket, that a restart leaves no terminated console
 * behind, and that the two TalbeTec console factories open their consoles in the console view.
 * withServer wraps each server check: it saves the old port value, and whatever the check does it
 * restores that value, stops the server and removes every server console.
 */
package org.talbetec.eclipse.tests;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.ui.console.IConsole;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.TextConsole;
import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.cocoawrapper.CoCoAServerManager;

/** The TalbeTec server and the console factories. */
public class ServerTest extends WorkbenchTest {

	static IConsoleManager manager() {
		return ConsolePlugin.getDefault().getConsoleManager();
	}

	static org.eclipse.ui.console.IConsole console(String name) {
		return Arrays.stream(manager().getConsoles()).filter(c -> c.getName().equals(name)).findFirst().orElse(null);
	}

	/** Starts the server by its command on a free port; runs check, then stops it and removes its consoles. */
	static void withServer(ThrowingIntConsumer check) throws Exception {
		IPreferenceStore store = TalbeTecPlugin.getDefault().getPreferenceStore();
		String old = store.getString("cocoaServerPort");
		int port;
		// Binding port 0 lets the system pick a free port; the socket closes again before the
		// server starts, so that port is free for it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		store.setValue("cocoaServerPort", Integer.toString(port));
		try {
			CoCoAProcessTest.command("startServer");
			waitFor("server console", 20000, () -> console("TalbeTec Server") != null);
			check.accept(port);
		} finally {
			// Restored first so that the preference is put back even if stopping the server fails.
			store.setValue("cocoaServerPort", old);
			CoCoAServerManager.stopCoCoAServer();
			waitFor("server ended", 20000, () -> console("TalbeTec Server") == null);
			// Matching by substring also removes renamed copies such as "<terminated> TalbeTec
			// Server".
			manager().removeConsoles(Arrays.stream(manager().getConsoles())
					.filter(c -> c.getName().contains("TalbeTec Server")).toArray(org.eclipse.ui.console.IConsole[]::new));
		}
	}

	/**
	 * Lets the check lambdas throw checked exceptions, which IntConsumer does not allow.
	 */
	interface ThrowingIntConsumer {
		void accept(int port) throws Exception;
	}

	public void testServerAnswersOnThePreferencePort() throws Exception {
		withServer(port -> {
			TextConsole c = (TextConsole) console("TalbeTec Server");
			waitFor("listening line", 20000, () -> ui(() -> c.getDocument().get()).contains("listening on 127.0.0.1:" + port));
			try (Socket s = new Socket("127.0.0.1", port)) {
				// Bounds the readLine below so that a silent server fails the test instead of
				// hanging it; the writer's autoflush sends "2+3;" at once.
				s.setSoTimeout(10000);
				new PrintWriter(s.getOutputStream(), true).println("2+3;");
				check("5".equals(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().trim()), "2+3 answered");
			}
		});
	}

	public void testRestartedServerLeavesNoTerminatedConsole() throws Exception {
		withServer(port -> {
			// Cast to the debug console type so the server process can still be reached after it
			// is stopped.
			IConsole first = (IConsole) console("TalbeTec Server");
			CoCoAServerManager.stopCoCoAServer();
			waitFor("terminated console", 20000, () -> console("<terminated> TalbeTec Server") != null);
			// The nested withServer starts a second server, whose check expects the first process
			// to have ended and its terminated console to be gone.
			withServer(again -> check(first.getProcess().isTerminated() && console("<terminated> TalbeTec Server") == null,
					"terminated console removed"));
		});
	}

	public void testConsoleFactoriesOpenTheirConsoles() throws Exception {
		IConsoleView view = ui(() -> (IConsoleView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(IConsoleConstants.ID_CONSOLE_VIEW));
		try {
			IConfigurationElement[] all = Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.console.consoleFactories");
			for (int i = all.length - 1; i >= 0; i--) { // the server console first, so the TalbeTec one must come back
				IConfigurationElement e = all[i];
				// Keeps only the two TalbeTec factories, each mapped to the console name it should
				// show; any other label gives null and is skipped.
				String name = e.getAttribute("label").equals("TalbeTec Console") ? "TalbeTec"
						: e.getAttribute("label").equals("TalbeTec Server Console") ? "TalbeTec-Server" : null;
				if (name == null)
					continue;
				IConsoleFactory f = (IConsoleFactory) e.createExecutableExtension("class");
				uiRun(f::openConsole);
				waitFor(name + " shown", 10000, () -> ui(() -> view.getConsole() != null && name.equals(view.getConsole().getName())));
			}
		} finally {
			// Removes the server console and shows the plug-in's own console again, so later tests
			// start from that state.
			if (console("TalbeTec-Server") != null)
				manager().removeConsoles(new org.eclipse.ui.console.IConsole[] { console("TalbeTec-Server") });
			uiRun(() -> TalbeTecPlugin.getDefault().getConsole().show(true));
		}
	}
}
