package org.talbetec.eclipse.cocoawrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.IPatternMatchListener;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;

/**
 * Singleton that sends commands to the CoCoA process. As a console pattern listener, it reports a
 * finished computation whenever fEndOfOutputMarker appears in the output.
 */
public class CoCoAProcessManager implements IPatternMatchListener {

	private Map<String, String> fFileNameMapping = new HashMap<String, String>();

	private CoCoAProcess fCurrentProcess = null;

	/**
	 * CoCoA prints this after each command file. getPattern() hands it to the console as a regular
	 * expression, so the '.' matches any character.
	 */
	public final String fEndOfOutputMarker = "-- Done.";

	private ArrayList<IComputationListener> computationListeners = new ArrayList<IComputationListener>();
	private static CoCoAProcessManager fCProcessManager = null;
	private TextConsole console;

	/**
	 * Set when a command is sent and cleared by start, stop, interrupt and a finished
	 * computation.
	 */
	private boolean isComputationRunning = false;
	
	private String fLastTmpFileName="";
	private String fLastDisplayName="";
	/** Guards the two last names; the fields themselves are replaced. */
	private final Object fLastNamesLock = new Object();
	

	private CoCoAProcessManager() {
	}

	public static CoCoAProcessManager getCoCoAProcessManager() {
		if (fCProcessManager == null) {
			fCProcessManager = new CoCoAProcessManager();
		}
		return fCProcessManager;

	}

	/**
	 * Starts the cocoa instance if needed. Needs to be called before any
	 * instance can be used.
	 */
	public void startTalbeTec() {
		fCurrentProcess = CoCoAProcess.getCoCoAProcess();
		isComputationRunning = false;
	}

	/**
	 * Does nothing before startTalbeTec. Listeners hear of an interruption only if a command was
	 * sent since the last reset.
	 */
	public void stopTalbeTec() {
		if (fCurrentProcess != null) {
			if (isComputationRunning)
				fireComputationInterrupted();
			CoCoAProcess.stopCoCoA2();
			isComputationRunning = false;
		}
	}

	public void restartTalbeTec() {
		stopTalbeTec();
		startTalbeTec();
	}

	public void interruptTalbeTec() {
		if (fCurrentProcess != null) {
			fCurrentProcess.interrupt();
			if (isComputationRunning)
				fireComputationInterrupted();
			isComputationRunning = false;
		}
	}

	private void sendToCurrentProcess(String s) throws CoCoAProcessException {
		try {
			fCurrentProcess.sendString(s);

			isComputationRunning = true;
		} catch (IOException e) {
			throw new CoCoAProcessException(e);
		}
	}

	/**
	 * writes the command to a temp file and lets cocoa read that file,
	 * followed by the end of output marker
	 */
	public void sendToCoCoA(String commandString, String displayName) throws CoCoAProcessException {
		try {

			// The file is removed only when the JVM exits, because CoCoA reads it asynchronously
			// after this method returns.
			final File commandFile = File.createTempFile("GUItoCoCoA", ".coc");
			commandFile.deleteOnExit();
			final FileWriter commandFileWriter = new FileWriter(commandFile);
			final BufferedWriter commandBufferedWriter = new BufferedWriter(
					commandFileWriter);
			commandBufferedWriter.write(commandString + " ");
			commandBufferedWriter.close();

			
			TalbeTecPlugin.getPlugin().getConsole().appendCommands(commandString+"\n\n");
			
			
			synchronized (fLastNamesLock) {
				fLastTmpFileName = commandFile.getAbsolutePath();
			    fLastDisplayName=displayName;
			}

			// Remember which display name belongs to the temp file.
			fFileNameMapping.put(fLastTmpFileName, displayName);
			// Fired before sending, so listeners see the start even if the send then throws; a
			// failed send ends it as interrupted.
			fireComputationStarted();

			// Now let's send the file
			try {
				sendFileToCurrentProcess(fLastTmpFileName);
			} catch (CoCoAProcessException e) {
				fireComputationInterrupted();
				throw e;
			}
		} catch (IOException e) {
			throw new CoCoAProcessException(e);
		}

		TalbeTecPlugin
				.debugLog("CoCoAProcessManager.sendCmdToCurrentProcessPerTmpFile(): Leaving.");
	}

	private void sendFileToCurrentProcess(String fileName)
			throws CoCoAProcessException {

		// Escape backslashes in the path.
		String escapedName = fileName.replaceAll("\\\\", "\\\\\\\\");

		// assemble cocoa command to write out an "Done." marker after cocoa
		// computation
		StringBuffer sB = new StringBuffer();
		// Example: for C:\tmp\a.coc the line sent is << "C:\\tmp\\a.coc"; Print "-- Done.";
		// followed by a newline.
		sB.append("<< \"");
		sB.append(escapedName);
		sB.append("\"; Print \"");
		sB.append(fEndOfOutputMarker);
		sB.append("\";\n");

		sendToCurrentProcess(sB.toString());
	}

	/**
	 * Adds a Computation-Listener to the Firing-List.
	 * 
	 * @param listener
	 */
	public void addComputationListener(IComputationListener listener) {
		computationListeners.add(listener);
	}

	/**
	 * Removes the Computation-Listener from the Firing-List
	 * 
	 * @param listener
	 */
	public void removeComputationListener(IComputationListener listener) {
		computationListeners.remove(listener);
	}

	/**
	 * Notifies all registered listeners of a started computation.
	 */
	private void fireComputationStarted() {
		// Iterates the live list, so adding or removing a listener from inside a callback throws
		// ConcurrentModificationException.
		for (IComputationListener listener : computationListeners) {
			listener.computationStarted();
		}
	}

	/**
	 * Notifies all registered listeners of a finished computation.
	 */
	private void fireComputationFinished() {
		for (IComputationListener listener : computationListeners) {
			listener.computationFinished();
		}
	}

	/**
	 * Notifies all registered listeners of a interrupted computation.
	 */
	private void fireComputationInterrupted() {
		for (IComputationListener listener : computationListeners) {
			listener.computationInterrupted();
		}
	}

	/**
	 * @return 0
	 */
	public int getCompilerFlags() {
		return 0;
	}

	/**
	 * @return null
	 */
	public String getLineQualifier() {
		// With no line qualifier, every line is matched against the full pattern.
		return null;
	}

	/**
	 * @return String fEndOfOutputMarker
	 */
	public String getPattern() {
		return fEndOfOutputMarker;
	}

	/**
	 * @param console
	 *            console
	 */
	public void connect(TextConsole console) {
		this.console = console;
	}

	/**
	 * disconnect sets console to null
	 */
	public void disconnect() {
		console = null;
	}

	/**
	 * Listeners are notified later on the UI thread through asyncExec, not inside this call.
	 */
	public void matchFound(PatternMatchEvent event) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				isComputationRunning = false;
				CoCoAProcessManager.getCoCoAProcessManager()
						.fireComputationFinished();
			}
		});

	}
	
	public String getLastDisplayName() {
		synchronized (fLastNamesLock) {
			return fLastDisplayName;
		}
	}
	
	public String getLastTmpFileName() {
		synchronized (fLastNamesLock) {
			return fLastTmpFileName;
		}
	}
}
