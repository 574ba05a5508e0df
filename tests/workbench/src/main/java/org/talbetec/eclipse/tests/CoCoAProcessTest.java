/*
 * Drives the plug-in's CoCoA process through its workbench commands and checks the results in the
 * live process, in its Linux /proc environment and in the plug-in console text. Commands run on
 * the UI thread through the handler service, and cocoa() finds the first live ExtendedProcess
 * among all launches. Tests record console().length() before acting, then wait for new text after
 * that offset, so earlier output cannot satisfy a check. Tests that change shared state (the
 * start-method preference, the interpreter's install location) put it back in finally and restart,
 * so later tests find a normal process again.
 */
package org.talbetec.eclipse.tests;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.core.environment.IFileHandle;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsoleDocumentPartitioner;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.cocoawrapper.CoCoAProcess;
import org.talbetec.eclipse.cocoawrapper.ExtendedProcess;
import org.talbetec.eclipse.cocoawrapper.IComputationListener;
import org.talbetec.eclipse.editors.TalbeTecEditor;
import org.talbetec.eclipse.internal.interpreter.InterpreterInstallUtils;

/** Start, restart, send, interrupt, history and launch configurations: the CoCoA process as the commands drive it. */
public class CoCoAProcessTest extends WorkbenchTest {

	/**
	 * Prefix of the plug-in's command ids; command() appends the short name, so "restart" becomes
	 * the full restart command id.
	 */
	static final String CMD = "org.talbetec.eclipse.commands.";

	/**
	 * Runs the command on the UI thread with no trigger event; a checked exception from the
	 * handler service is rethrown unchecked, so the test fails with it.
	 */
	static void command(String id) {
		uiRun(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(CMD + id, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The running process of the plug-in's CoCoA launch, or null. */
	static IProcess cocoa() {
		// Goes through the launches in the manager's order and returns the first process that is
		// an ExtendedProcess and not terminated, so a process that ended after a restart is never
		// returned.
		for (ILaunch l : DebugPlugin.getDefault().getLaunchManager().getLaunches())
			for (IProcess p : l.getProcesses())
				if (p instanceof ExtendedProcess && !p.isTerminated())
					return p;
		return null;
	}

	static String environ(IProcess p) throws Exception {
		// /proc/<pid>/environ holds NAME=value entries separated by NUL bytes, so callers match a
		// variable with contains on "NAME=value". This needs Linux and the process-id attribute to
		// be set.
		return new String(Files.readAllBytes(Path.of("/proc", p.getAttribute(IProcess.ATTR_PROCESS_ID), "environ")));
	}

	static String console() {
		// Reads the whole console document on the UI thread.
		return ui(() -> TalbeTecPlugin.getDefault().getConsole().getDocument().get());
	}

	/** Waits until the console text after from holds all of texts. */
	static String waitConsole(int from, String... texts) throws InterruptedException {
		// The condition reads the console again on each check and requires every text, in any
		// order, somewhere after from; with no texts it holds at once.
		waitFor(String.join(", ", texts), 20000, () -> {
			String c = console().substring(from);
			for (String t : texts)
				if (!c.contains(t))
					return false;
			return true;
		});
		// Reads the console once more after the wait, so the result may include output that
		// arrived later.
		return console().substring(from);
	}

	/** Opens a new .coc file holding text in an editor; the caller closes it. */
	static TalbeTecEditor open(String text) throws Exception {
		// A fresh temporary directory keeps the fixed name mine.coc free, and the send test looks
		// for that name in CoCoA's error message.
		File f = new File(Files.createTempDirectory("cocoa").toFile(), "mine.coc");
		Files.writeString(f.toPath(), text);
		f.deleteOnExit();
		f.getParentFile().deleteOnExit();
		// Opened as an external file store rather than a workspace resource; the cast fails if
		// .coc files are not bound to the TalbeTec editor.
		return ui(() -> (TalbeTecEditor) IDE.openEditorOnFileStore(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), EFS.getLocalFileSystem().getStore(f.toURI())));
	}

	static void close(TalbeTecEditor e) {
		// Closes without saving, so the temporary file keeps the text it was written with.
		uiRun(() -> e.getSite().getPage().closeEditor(e, false));
	}

	public void testAutostartRunsCoCoAWithItsEnvironment() throws Exception {
		// CoCoA is started by the plug-in itself. COCOA_ROOT is only checked for presence, while
		// COCOA_PACKAGES and COCOARC must carry the packages path and the rc-path preference.
		waitFor("CoCoA process", 20000, () -> cocoa() != null);
		String env = environ(cocoa());
		for (String var : new String[] { "COCOA_ROOT=", "COCOA_PACKAGES=" + InterpreterInstallUtils.getCoCoAPackagesPath(),
				"COCOARC=" + TalbeTecPlugin.getDefault().getPreferenceStore().getString("cocoaRcPath") })
			check(env.contains(var), "environment holds " + var);
	}

	/** Restarts CoCoA by its command and returns the new process. */
	static IProcess restart() throws InterruptedException {
		// The current process, possibly null, is kept so the wait can tell a new process from it
		// by identity. The old process is what gets returned, and testRestartGivesANewProcess
		// checks that it has ended.
		IProcess old = cocoa();
		command("restart");
		waitFor("a new CoCoA", 20000, () -> cocoa() != null && cocoa() != old);
		return old;
	}

	public void testRestartGivesANewProcess() throws Exception {
		check(restart().isTerminated(), "old CoCoA ended");
	}

	/** The start method "Runtime" starts CoCoA with the plain Java runtime, which cannot be interrupted. */
	public void testRuntimeStartMethodStartsWithoutSpawner() throws Exception {
		IPreferenceStore store = TalbeTecPlugin.getDefault().getPreferenceStore();
		String old = store.getString("org.talbetec.prefCocoaStartMethod");
		// The new start method only takes effect through the restart below.
		store.setValue("org.talbetec.prefCocoaStartMethod", "USE_RUNTIME");
		try {
			restart();
			// interrupt() returning false is taken as the sign that the process was started
			// without the spawner.
			check(!((ExtendedProcess) cocoa()).interrupt(), "started without the spawner");
		} finally {
			// Puts the old start method back and restarts again, so the following tests run
			// against a process started the usual way.
			store.setValue("org.talbetec.prefCocoaStartMethod", old);
			restart();
		}
	}

	public void testSendShowsResultsAndErrorsWithTheEditorsName() throws Exception {
		// Set by the listener; the final wait on it shows that the listener saw the sent
		// computation end.
		AtomicBoolean finished = new AtomicBoolean();
		IComputationListener l = new IComputationListener() {
			public void computationStarted() {}
			public void computationInterrupted() {}
			public void computationFinished() { finished.set(true); }
		};
		TalbeTecPlugin.getTalbeTecProcessManager().addComputationListener(l);
		// "2^100;" gives a known 31-digit result and "Foo;" an error, so one send covers both
		// kinds of output.
		TalbeTecEditor e = open("2^100; Foo;\n");
		try {
			int from = console().length();
			command("send");
			// The echoed input, 2^100 = 1267650600228229401496703205376, and ERROR must all appear
			// after from.
			String out = waitConsole(from, "2^100; Foo;", "1267650600228229401496703205376", "ERROR");
			// Only the text from the first ERROR onwards must name mine.coc, and the name
			// GUItoCoCoA must appear nowhere in the output.
			check(out.substring(out.indexOf("ERROR")).contains("mine.coc") && !out.contains("GUItoCoCoA"),
					"error names the editor: " + out);
			int at = console().indexOf("ERROR", from);
			// Styles are asked for the five characters of ERROR, and the first range's foreground
			// must be RGB(200, 0, 0).
			StyleRange[] style = ui(() -> ((IConsoleDocumentPartitioner) TalbeTecPlugin.getDefault().getConsole().getDocument()
					.getDocumentPartitioner()).getStyleRanges(at, 5));
			check(style.length > 0 && new RGB(200, 0, 0).equals(style[0].foreground.getRGB()), "error line red");
			waitFor("computation finished", 10000, finished::get);
		} finally {
			// The listener is removed and the editor closed even when a check fails, so neither
			// affects later tests.
			TalbeTecPlugin.getTalbeTecProcessManager().removeComputationListener(l);
			close(e);
		}
	}

	public void testInterruptEndsALongComputation() throws Exception {
		int from = console().length();
		// 3^100000000 is large enough to still be running when the interrupt command arrives one
		// second later.
		TalbeTecPlugin.getTalbeTecProcessManager().sendToCoCoA("3^100000000;", "long.coc");
		Thread.sleep(1000);
		command("interrupt");
		waitConsole(from, "interrupted");
		// The offset moves forward so the next wait sees only the second answer; 111111111*9 =
		// 999999999 shows CoCoA still answers after the interrupt.
		from = console().length();
		TalbeTecPlugin.getTalbeTecProcessManager().sendToCoCoA("111111111*9;", "short.coc");
		waitConsole(from, "999999999");
	}

	public void testHistoryBringsBackSentTextsInOrder() throws Exception {
		TalbeTecEditor e = open("1+1;\n2+2;\n");
		try {
			for (int line = 0; line < 2; line++) {
				// Each line "1+1;\n" is five characters, so offsets 0 and 5 put the caret at the
				// start of the first and the second line.
				int at = line * 5;
				uiRun(() -> e.getSelectionProvider().setSelection(new TextSelection(at, 0)));
				command("send");
			}
			// Pairs of a command and the selected text expected after it: two backs reach the
			// older entry, a third back stays on it, and forward returns to the newer one.
			String[] expected = { "historyBack", "2+2;", "historyBack", "1+1;", "historyBack", "1+1;", "historyForward", "2+2;" };
			for (int i = 0; i < expected.length; i += 2) {
				command(expected[i]);
				String sel = ui(() -> ((TextSelection) e.getSelectionProvider().getSelection()).getText());
				// i / 2 + 1 counts the command steps, 1 to 4.
				check(expected[i + 1].equals(sel), "after " + (i / 2 + 1) + " steps: " + sel);
			}
		} finally {
			close(e);
		}
	}

	public void testSavedLaunchConfigurationRunsCoCoA() throws Exception {
		ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		// A null container makes this a local configuration. The rc path need not exist, because
		// only its arrival in COCOARC is checked.
		ILaunchConfigurationWorkingCopy wc = lm.getLaunchConfigurationType(CoCoAProcess.TALBETEC_LAUNCH_CONFIGURATION_TYPE)
				.newInstance(null, "saved CoCoA");
		wc.setAttribute("cocoa_rc", "/tmp/no-such.rc");
		// The user variable goes in the standard environment attribute and must appear next to the
		// plug-in's own variables.
		wc.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Map.of("MYVAR", "hello42"));
		var config = wc.doSave();
		ILaunch launch = config.launch(ILaunchManager.RUN_MODE, null);
		try {
			IProcess p = launch.getProcesses()[0];
			// until the child has exec'd CoCoA, /proc shows the environment of Java's spawn helper
			waitFor("saved configuration runs CoCoA", 10000, () -> {
				try {
					// environ throws while the process id or the /proc entry is not there yet; the
					// catch below counts that as "not yet".
					String env = environ(p);
					return !p.isTerminated() && env.contains("COCOARC=/tmp/no-such.rc") && env.contains("MYVAR=hello42") && env.contains("COCOA_ROOT=");
				} catch (Exception e) {
					return false;
				}
			});
		} finally {
			// The launch is terminated, removed from the manager and its configuration deleted, so
			// cocoa() and later tests do not find it.
			launch.terminate();
			lm.removeLaunch(launch);
			config.delete();
		}
	}

	/** With the interpreter's executable missing, restart shows the error and then the interpreter page. */
	public void testRestartWithoutExecutableShowsErrorAndInterpreterPage() throws Exception {
		IInterpreterInstall install = InterpreterInstallUtils.getInstallByNatureID("org.talbetec.eclipse.nature");
		IFileHandle location = install.getInstallLocation();
		// The install location read above is kept so the finally block can put it back.
		install.setInstallLocation(EnvironmentManager.getLocalEnvironment().getFile(new org.eclipse.core.runtime.Path("/nonexistent/TalbeTecText")));
		try {
			command("restart");
			// The error dialog is confirmed first; Cancel in the filtered preferences dialog then
			// leaves the missing location in place.
			answer("CoCoAProcess", "OK");
			answer("Preferences (Filtered)", "Cancel");
			check(cocoa() == null, "no CoCoA without an executable");
		} finally {
			// After the location is restored, restart waits until a live process exists again.
			install.setInstallLocation(location);
			restart();
		}
	}
}
