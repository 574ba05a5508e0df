package brileria;

import java.io.IOException;

import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * Provides access to the output, error, warning, debug and verbose stream monitors of TalbeTec.
 */
public class TalbeTecStreamsProxy implements IStreamsProxy {

	/**
	 * Error stream monitor
	 */
	private TalbeTecStreamMonitor fErrorMonitor = new TalbeTecStreamMonitor();
	
	/**
	 * Output stream monitor
	 */
	private TalbeTecStreamMonitor fOutputMonitor = new TalbeTecStreamMonitor();
	
	/** 
	 * Debug output stream identifier 
	 */
	public static final String TALBETEC_DEBUG_STREAM = "org.talbetec.eclipse.TALBETEC_DEBUG_STREAM"; //$NON-NLS-1$
	/** 
	 * Verbose output stream identifier 
	 */
	public static final String TALBETEC_VERBOSE_STREAM = "org.talbetec.eclipse.TALBETEC_VERBOSE_STREAM"; //$NON-NLS-1$
	/**
	 * Warning output stream identifier
	 */
	public static final String TALBETEC_WARNING_STREAM = "org.talbetec.eclipse.TALBETEC_WARNING_STREAM"; //$NON-NLS-1$

	/**
	 * Debug output stream monitor
	 */
    private TalbeTecStreamMonitor fDebugMonitor = new TalbeTecStreamMonitor();
	/**
	 * Verbose  output stream monitor 
	 */
    private TalbeTecStreamMonitor fVerboseMonitor = new TalbeTecStreamMonitor();
	/**
	 * Warning  output stream monitor 
	 */
	private TalbeTecStreamMonitor fWarningMonitor = new TalbeTecStreamMonitor();
	
	

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IStreamsProxy#getErrorStreamMonitor()
	 */
	public IStreamMonitor getErrorStreamMonitor() {
		// Every getter returns the monitor built when the field was set up. The same instance is
		// returned each time, so listeners added to it stay attached.
		return fErrorMonitor ;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IStreamsProxy#getOutputStreamMonitor()
	 */
	public IStreamMonitor getOutputStreamMonitor() {
		return fOutputMonitor ;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IStreamsProxy#write(java.lang.String)
	 */
	public void write(String input) throws IOException {
	}
	
	/**
	 * Get the warning console stream monitor.
	 * @return the warning console stream monitor.
	 */
	public IStreamMonitor getWarningStreamMonitor() {
		// The warning, debug and verbose getters are not part of IStreamsProxy. Callers must hold
		// an TalbeTecStreamsProxy to reach them.
		return fWarningMonitor;
	}

	/**
	 * Get the Debug console stream monitor.
	 * @return the debug console stream monitor.
	 */
	public IStreamMonitor getDebugStreamMonitor() {
		return fDebugMonitor;
	}

	/**
	 * Get the Verbose console stream monitor.
	 * @return the verbose console stream monitor.
	 */
	public IStreamMonitor getVerboseStreamMonitor() {
		return fVerboseMonitor;
	}

}
