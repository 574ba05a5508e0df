package brileria;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.ui.console.IConsole;

/**
 * Represents a <code>org.eclipse.debug.core.model.IProcess</code> that runs TalbeTec
 *
 */
public class TalbeTecProcess implements IProcess {
	
	/**
	 * Streams proxy for communication.
	 */
	private TalbeTecStreamsProxy fProxy = new TalbeTecStreamsProxy();
	
	/**
	 * The label associated with this IProcess.
	 */
	private String fLabel = null;
	
	/**
	 * The launch associated with this IProcess.
	 */
	private ILaunch fLaunch = null;
	
	/**
	 * Process attributes
	 */
	private Map fAttributes = null;
	
	/**
	 * Has the process been terminated.
	 */
	private boolean fTerminated = false;
	
	/**
	 * Cancelled
	 */
	private boolean fCancelled = false;
	
	/**
	 * Corresponding console
	 */
	private IConsole fConsole = null;
	
	
	/**
	 * Constructs a new <code>TalbeTecProcess</code> with the given label and
	 * attributes, associating it with the given launch.
	 * 
	 * @param label a label that uniquely identifies the process
	 * @param launch the launch creating this CoCoA process
	 * @param attributes the process attributes, or null for none
	 */
	public TalbeTecProcess(String label, ILaunch launch, Map attributes) {
		fLabel = label;
		fLaunch = launch;
		
		// A null map is replaced by an empty HashMap, so getAttribute and setAttribute never need
		// a null check. A map passed in is kept as the same object, so its holder sees later
		// setAttribute changes.
		if (attributes==null)
			fAttributes = new HashMap();
		else
			fAttributes = attributes;
		// Registers with the launch only after label, launch and attributes are set, so the launch
		// gets a fully filled process.
		launch.addProcess(this);

	}
	

	/**
	 * Get the value of some attribute
	 * 
	 * @param key
	 * @return the value of given attribute
	 */
	public String getAttribute(String key) {
		// A missing key gives null. A value in the supplied map that is not a String makes this
		// cast throw ClassCastException.
		return (String)fAttributes.get(key);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IProcess#getExitValue()
	 */
	public int getExitValue() throws DebugException {
		// Always reports 0, whatever happened.
		return 0;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IProcess#getLabel()
	 */
	public String getLabel() {
		return fLabel;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IProcess#getLaunch()
	 */
	public ILaunch getLaunch() {
		return fLaunch;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IProcess#getStreamsProxy()
	 */
	public IStreamsProxy getStreamsProxy() {
		return fProxy;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IProcess#setAttribute(java.lang.String, java.lang.String)
	 */
	public void setAttribute(String key, String value) {
		fAttributes.put(key, value);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class c) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ITerminate#canTerminate()
	 */
	public boolean canTerminate() {
		// Becomes false after the first terminate(), because that call sets the cancelled flag.
		return !isCanceled() && !isTerminated();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ITerminate#isTerminated()
	 */
	public boolean isTerminated() {
		return fTerminated;
	}

	/**
	 * Marks the process as terminated and fires a terminate event.
	 *
	 */
	public void terminated() throws DebugException {
		// The guard makes the TERMINATE event fire at most once, even if this is called several
		// times.
		if (!fTerminated) {
			fTerminated = true;
			// DebugPlugin.getDefault() is null when the debug plugin is not running. The flag is
			// still set then, but no event is sent.
			if (DebugPlugin.getDefault() != null)
				DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ITerminate#terminate()
	 */
	public void terminate() throws DebugException {
		// Only sets the cancelled flag. isTerminated stays false until terminated() is called.
		setCanceled(true);
	}
	
	/**
	 * Set cancelled flag.
	 * 
	 * @param cancelled, if true set to true
	 */
	public void setCanceled(boolean cancelled) {
		fCancelled = cancelled;
	}
	
	/**
	 * Is Canceled
	 * 
	 * @return returns canceled (boolean)
	 */
	public boolean isCanceled() {
		return fCancelled;
	}

	/**
	 * Get the console associated with this process
	 * @return the console instance
	 */
	public IConsole getConsole() {
		return fConsole ;
	}
	/**
	 * Sets the console associated with this process.
	 * 
	 * @param console
	 */
	protected void setConsole(IConsole console) {
		fConsole = console;
	}
}
