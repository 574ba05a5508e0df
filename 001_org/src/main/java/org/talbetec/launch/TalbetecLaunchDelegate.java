package org.talbetec.launch;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.internal.interpreter.InterpreterInstallUtils;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

/**
 * The basic launch delegate for TalbeTec external interpreters. This delegate
 * calls the external interpreter directly and sets up the supported environment
 * variables.
 *
 */
public class TalbetecLaunchDelegate extends LaunchConfigurationDelegate {

	/**
	 * Polls the given process once per second and ends once exitValue() stops throwing. Nothing in
	 * this class starts it.
	 */
	public class ProcessTerminationCheck extends Thread {

		private Process fProcess;

		private boolean fHasTerminated;

		/**
		 * Construct an object which will terminate when the given process
		 * terminates. The thread will still need to be started, once this
		 * object is constructed.
		 * 
		 * @param p
		 *            The Process to wait for.
		 */
		public ProcessTerminationCheck(Process p) {
			fProcess = p;
		}

		@Override
		public void run() {
			while (!fHasTerminated) {
				try {
					synchronized (this) {
						// The timed wait only serves as a one-second pause between polls. A notify
						// on this object cuts the pause short.
						this.wait(1000);
					}
					// exitValue() throws IllegalThreadStateException while the process runs, so
					// reaching the next line means it has exited.
					fProcess.exitValue();
					// No exception = terminated
					System.out.println("Process is terminated.");
					fHasTerminated = true;
				} catch (InterruptedException e) {
					// An interrupt does not end the loop; polling goes on until the process exits.
					e.printStackTrace();
				} catch (IllegalThreadStateException e) {
					System.out.println("Process is still running.");
					// Process is still running
				}
			}
		}
	}

	public static final String ATTR_COCOA_PORT = "cocoa_port"; //$NON-NLS-1$

	public static final String ATTR_COCOA_RC = "cocoa_rc"; //$NON-NLS-1$

	public static final String ATTR_COCOA_START_MODE = "cocoa_start_mode"; //$NON-NLS-1$

	public static final String ATTR_COCOA_PACKAGES_PATH = "cocoa_packages_path"; //$NON-NLS-1$

	/**
	 * Launch the configuration.
	 * 
	 * @param config
	 *            the configuration to launch.
	 * @param mode
	 *            the mode in which to launch, one of the <code>ILaunchManager</code>
	 *            run modes
	 * @param launch
	 *            the launch the launch.
	 * @param monitor
	 *            a progress monitor.
	 * @exception CoreException
	 *                if unable to launch.
	 */
	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch,
			IProgressMonitor monitor) throws CoreException {
		IPath cocoaPath = InterpreterInstallUtils.getCoCoAExecutable();
		File cocoaBin = (cocoaPath == null) ? null : cocoaPath.toFile();
		if ((cocoaBin == null) || (!cocoaBin.exists())) {
			TalbeTecPlugin
					.debugLog("TalbetecLaunchDelegate.launch(): Path to cocoa binary was null or did not exist.");
			Status status = new Status(
					IStatus.ERROR,
					"TalbetecLaunchDelegate",
					"The given TalbeTec interpreter does not or no longer exist."
							+ "The corresponding preference page will be opened now and you can search for interpreters.");
			throw new CoreException(status);
		}

		/**
		 * the interpreter working directory
		 */
		File workingDir = cocoaBin.getParentFile().getAbsoluteFile();

		// getInstance() re-reads System.getenv() on every call, so variables added on an earlier
		// launch do not carry over. COCOA_ROOT is the interpreter's own directory.
		EnvironmentHandler handler = EnvironmentHandler.getInstance();
		// the variables of the configuration's Environment tab, resolved
		String[] configEnv = DebugPlugin.getDefault().getLaunchManager().getEnvironment(config);
		if (configEnv != null)
			for (String var : configEnv)
				handler.add(var.substring(0, var.indexOf('=')), var.substring(var.indexOf('=') + 1));
		handler.add("COCOA_ROOT", workingDir.getAbsolutePath());
		/**
		 * read COCOA_PACKAGES and add
		 */
		String packsPath = InterpreterInstallUtils.getCoCoAPackagesPath();
		// COCOA_PACKAGES is set only for a non-empty path; otherwise any value inherited from the
		// system environment stays.
		if (packsPath != null && packsPath.length() != 0) {
			handler.add("COCOA_PACKAGES", packsPath);
		}	
		/**
		 * add COCOARC configuration
		 */
		String cocoaRC = config.getAttribute(ATTR_COCOA_RC, "");
		// A blank or whitespace-only COCOARC attribute is skipped. A non-blank one is passed
		// untrimmed.
		if (cocoaRC != null && !cocoaRC.trim().equals("")) {
			handler.add("COCOARC", cocoaRC);
		}
		// The array is built at this point, so later add() calls would not reach the process.
		String[] env = handler.getEnvironment();

		/**
		 * launch the interpreter in the right working directory
		 */
		Process process = null;
		try {
			// The process gets exactly this environment and runs in the directory that holds the
			// binary.
			// USE_RUNTIME starts CoCoA with the plain Java runtime, the other start methods through the
			// CDT ProcessFactory.
			if ("USE_RUNTIME".equals(config.getAttribute(ATTR_COCOA_START_MODE, "")))
				process = Runtime.getRuntime().exec(new String[] { cocoaBin.getAbsolutePath() },
						env, workingDir);
			else
				process = ProcessFactory.getFactory().exec(cocoaBin.getAbsolutePath(),
						env, workingDir);
		} catch (IOException e) {
			String errorMessage = e.getMessage();
			// TODO ID must be exchanged
			Status status = new Status(IStatus.ERROR, "TODO ID",
					errorMessage, e);
			throw new CoreException(status);
		}

		Map map = new HashMap();
		map.put(IProcess.ATTR_PROCESS_TYPE, "talbetec_text".toLowerCase()); 

		// Attaches the process to the launch under the binary's path as its label, carrying the
		// process type set above.
		if (process != null)
			DebugPlugin.newProcess(launch, process, cocoaBin.getAbsolutePath(), map);
	}

}
