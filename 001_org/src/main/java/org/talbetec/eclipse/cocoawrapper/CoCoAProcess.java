/*
 * Holds one shared CoCoA process for the plugin in static fields and starts it through the Eclipse
 * debug launch framework. getCoCoAProcess creates the singleton on first use and launches the
 * process, restartCoCoA stops and relaunches it, and stopCoCoA2 terminates it. A launch builds a
 * new launch configuration and copies the start mode and rc path from preferences into it. It then
 * sets CoCoAProcessFactory as the process factory for the duration of the launch and attaches a
 * CoCoAStreamAppendedListener that sends the process output to the plugin console. Launch failures
 * are shown in dialogs, not thrown to the caller.
 */
package org.talbetec.eclipse.cocoawrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.console.TalbeTecConsole;
import org.talbetec.eclipse.ITalbeTecConstants;
import org.talbetec.launch.TalbetecLaunchDelegate;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.dltk.ui.DLTKUILanguageManager;
import org.eclipse.dltk.ui.IDLTKUILanguageToolkit;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class CoCoAProcess {

	private static Process mProcess;
	private static CoCoAProcess fCoCoAProcess = null;
	/**
	 * The running debug process; sendString, interrupt and stopCoCoA2 all act on it.
	 */
	private static IProcess ip;
	private static ILaunch launch;
	/**
	 * Kept so stopCoCoA2 can detach the same listener from the output monitor.
	 */
	private static IStreamListener outputListener;
	private static IStreamMonitor outputMonitor;

	private CoCoAProcess() {
		super();
	}

	/**
	 * The instance is stored before the launch, so after a failed launch it stays set and later
	 * calls do not retry until stopCoCoA2 or restartCoCoA runs.
	 */
	protected static CoCoAProcess getCoCoAProcess() {
		if (fCoCoAProcess == null) {
			fCoCoAProcess = new CoCoAProcess();

			createExternalProcess2();

		}
		return fCoCoAProcess;
	}

	public static final String TALBETEC_LAUNCH_CONFIGURATION_TYPE = "org.talbetec.eclipse.launchConfigurationType";
	/**
	 * Launch configuration attribute that names the IProcessFactory the debug framework uses to
	 * wrap the launched process.
	 */
	private static final String ATTR_PROCESS_FACTORY_ID = "process_factory_id"; //$NON-NLS-1$
	private static final String ATTR_CAPTURE_OUTPUT = "org.eclipse.debug.core.capture_output";
	private static final String ATTR_CAPTURE_IN_CONSOLE = "org.eclipse.debug.ui.ATTR_CONSOLE_OUTPUT_ON";

	private static void createExternalProcess2() {
		ILaunchConfiguration config = null;

		try {
			// If this fails, an internal error dialog is shown and nothing is launched.
			config = createNewLaunchConfiguration();
		} catch (CoreException e) {
			Shell shell = Display.getDefault().getActiveShell();
			Status status = new Status(Status.ERROR, TalbeTecPlugin.PLUGIN_ID,
					NLS.bind(
							"Could not create launch configuration for CoCoA process.",
							"New_configuration"));
			ErrorDialog.openError(shell, "Internal Error", null, status);
			return;
		}

		try {
			// Set start mode and RC
			IPreferenceStore prefs = TalbeTecPlugin.getDefault()
					.getPreferenceStore();
			String startMode = prefs.getString("org.talbetec.prefCocoaStartMethod");
			String rcFile = prefs.getString(ITalbeTecConstants.PREF_AC_COCOARC_PATH); 
			// This first save stores the start mode and rc file for TalbetecLaunchDelegate to read
			// during the launch.
			ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
			wc.setAttribute(TalbetecLaunchDelegate.ATTR_COCOA_START_MODE, startMode);
			wc.setAttribute(TalbetecLaunchDelegate.ATTR_COCOA_RC, rcFile);
			wc.doSave();
			
			// Start the process
			String oldFactory = config.getAttribute(ATTR_PROCESS_FACTORY_ID,
					(String) null);
			wc = config.getWorkingCopy();
			wc.setAttribute(ATTR_CAPTURE_OUTPUT, true);
			wc.setAttribute(ATTR_CAPTURE_IN_CONSOLE, true);
			wc.setAttribute(ATTR_PROCESS_FACTORY_ID, CoCoAProcessFactory.ID);
			// config now refers to the saved copy, so the launch sees the capture and factory
			// attributes.
			config = wc.doSave();

			try {
				launch = config.launch("run", null);
			} finally {
				// Set old factory back
				wc = config.getWorkingCopy();
				wc.setAttribute(ATTR_PROCESS_FACTORY_ID, oldFactory);
				wc.doSave();
			}
			

			IProcess[] processes = launch.getProcesses();
			// Thrown here so that a launch without a process gets the same error dialog and
			// preference page as any other launch failure.
			if (processes == null || processes.length == 0) {
				IStatus s = new Status(Status.ERROR, TalbeTecPlugin
						.getPluginId(), "Could not launch the CoCoA process.");
				throw new CoreException(s);
			}

			// Extra processes are only logged; the first one is used.
			if (processes.length > 1) {
				String msg = "CoCoAProcess.createExternalProcess(): Unexpected behaviour: got more than 1 process:";
				for (int i = 0; i < processes.length; i++) {
					msg += processes[i].getLabel();
				}
				TalbeTecPlugin.log(msg, null, Status.ERROR);
			}
			ip = processes[0];

			// register process output listener
			outputMonitor = ip.getStreamsProxy().getOutputStreamMonitor();
			outputListener = new CoCoAStreamAppendedListener(TalbeTecPlugin
					.getPlugin().getConsole());
			// The monitor buffers and hands on each chunk under its own lock, so holding it here
			// makes every chunk reach the listener either below or later, never twice.
			synchronized (outputMonitor) {
				outputMonitor.addListener(outputListener);

				// pass on the output received so far
				String s = outputMonitor.getContents();
				outputListener.streamAppended(s, outputMonitor);
			}
		} catch (CoreException e) {
			try {
				// With no active shell this throws NullPointerException, which the catch below
				// turns into a log entry.
				Shell shell = Display.getDefault().getActiveShell().getShell();
				ErrorDialog.openError(shell, "CoCoAProcess",
						"TalbeTec could not be started.", e.getStatus());

				// After the error, opens the interpreter preference page of the language toolkit,
				// if it defines one, so the user can correct the setup.
				IDLTKUILanguageToolkit langToolkit = DLTKUILanguageManager
						.getLanguageToolkit("org.talbetec.eclipse.nature");

				if (langToolkit != null) {
					String preferencePageId = langToolkit.getInterpreterPreferencePage();
					if (preferencePageId != null) {
						PreferenceDialog pref = PreferencesUtil
								.createPreferenceDialogOn(shell, preferencePageId,
										new String[] { preferencePageId }, null);
						pref.open();
					}
				}
			} catch (NullPointerException npe) {
				TalbeTecPlugin.log("TalbeTec could not be started.", npe);
			}
			return;
		}
	}

	protected void connectOutputStream(final OutputStream out) {
	}

	protected void connectInputStream() {
	}

	/**
	 * Starts the cocoa process if it is not running yet.
	 * 
	 * @param commonConsole
	 *            not used
	 */
	protected static void startCoCoA(TalbeTecConsole commonConsole) {
		getCoCoAProcess();
	}

	/**
	 * Stops a running cocoa process.
	 */
	protected static void stopCoCoA2() {
		final IStreamMonitor tIsm;
		// Nothing was launched, so this only clears the singleton and the next getCoCoAProcess
		// launches again.
		if (ip == null) {
			if (fCoCoAProcess != null)
				fCoCoAProcess = null;
			return;
		}
		try {
			tIsm = ip.getStreamsProxy().getOutputStreamMonitor();
			final IStreamListener tListener = outputListener;
			if (TalbeTecPlugin.getPlugin() != null) {
				// Detaching runs on its own thread, so this method does not wait for it before
				// terminating the process.
				Thread waitThread = new Thread(new Runnable() {
					public void run() {
						tIsm.removeListener(tListener);
					}
				});
				waitThread.start();
			}
			// If terminate throws DebugException, fCoCoAProcess stays set.
			ip.terminate();
			fCoCoAProcess = null;
		} catch (DebugException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the running cocoa process and launches a new one.
	 * 
	 * @param console
	 *            not used
	 */
	protected static void restartCoCoA(TalbeTecConsole console) {
		stopCoCoA2();
		// Sets the instance directly and then launches, rather than calling getCoCoAProcess.
		fCoCoAProcess = new CoCoAProcess();
		createExternalProcess2();
	}

	protected static void restartCoCoA() {
		restartCoCoA(null);
	}

	protected OutputStream getOutputStream() {
		return mProcess.getOutputStream();
	}

	protected InputStream getInputStream() {
		return mProcess.getInputStream();
	}

	protected void sendString(String s) throws IOException {
		sendString(s, false);
	}

	/**
	 * Sends a string to the cocoa process
	 * 
	 * @param s
	 * @param echo
	 *            if true, print the string to the console, otherwise print
	 *            nothing
	 * @throws IOException
	 */
	protected void sendString(String s, boolean echo) throws IOException {
		TalbeTecPlugin.debugLog("CoCoAProcess.sendString(s,b): Called.");

		if (echo) {
			TalbeTecPlugin.getDefault().getConsole().appendCommands(s+"\n\n");
		}
		//real output to cocoa process
		ip.getStreamsProxy().write("\n"+s);
	}

	/**
	 * instanceof also rules out null. Only an ExtendedProcess can be interrupted; any other
	 * process is left alone.
	 */
	public void interrupt() {
		if (ip != null && ip instanceof ExtendedProcess) {
			((ExtendedProcess) ip).interrupt();
		}
	}

	/**
	 * Returns a new working copy with no container; createExternalProcess2 fills in and saves its
	 * attributes.
	 */
	private static ILaunchConfiguration createNewLaunchConfiguration()
			throws CoreException {
		final ILaunchManager launchManager = DebugPlugin.getDefault()
				.getLaunchManager();
		ILaunchConfigurationType type = launchManager
				.getLaunchConfigurationType(TALBETEC_LAUNCH_CONFIGURATION_TYPE);
		return type.newInstance(null,
				"CoCoA Launch Configuration");
	}

}
