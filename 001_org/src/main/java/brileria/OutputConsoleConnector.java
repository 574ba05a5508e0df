package brileria;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.console.TalbeTecConsole;

/***
 * Output connector for TalbeTecConsole
 * @see: OutputConnector
 *
 */
public class OutputConsoleConnector extends Thread implements Runnable {
	
    /**
     * Instance counter shown in log messages
     */
	private static int counter = 0;
	
	/**
	 * Buffered stream
	 */
	private BufferedInputStream bis = null;
	
	/**
	 * Input stream reader
	 */
	private InputStreamReader isr = null;
	
	/**
	 * Buffered reader
	 */
	private BufferedReader br = null;
	
	/**
	 * TalbeTec console
	 */
	private TalbeTecConsole console = null;
	
	private InputStream pi = null;
	
	/**
	 * The output stream for writing to
	 */
	private OutputStream po = null;
	
	/**
	 * The main process the thread is working with.
	 */
	private String process = null;

	/**
	 * Governs while status; volatile, so a detach from
	 * another thread is seen by the reading thread.
	 */
	private volatile boolean stopped = false;
	
	/**
	 * Default constructor needing params
	 * @param process the process name
	 * @param pi the input stream to read from
	 * @param console the TalbeTec console
	 */
	OutputConsoleConnector(String process, InputStream pi, TalbeTecConsole console){
		// Reads text with the platform default charset so that whole lines can be taken one at a
		// time.
		br = new BufferedReader(new InputStreamReader(pi));
		this.console = console;
	}

	/**
	 * Reads lines from the input stream until EOF is reached
	 * or the connector is detached.
	 */
	@Override
	public void run(){
		// counter is static and shared by all instances.
		TalbeTecPlugin.debugLog("[OutputConsoleConnector.run]"+counter+"##"+getId());
		//This is a buffer for a single or double line
    	byte[] buffer = new byte[512];
		
		try{
			
			if(stopped){
				TalbeTecPlugin.debugLog("[OuptutConnector.run]Stopped");
			}else{
				TalbeTecPlugin.debugLog("[OuptutConnector.run]running");
			}
			// stopped is checked only between lines, so a pending readLine still completes after
			// detach.
			while (!stopped) {
				// Blocks until a full line or EOF. Line terminators are stripped, and null means
				// end of stream.
				String line = br.readLine();
				if (line == null)
					break;
				console.appendResponse(line + "\n");
			}
	       TalbeTecPlugin.debugLog("[OutputConnector.run]"+" For loop ended."+counter+"##"+getId());
		}catch(Exception e){
			// Any exception ends the thread after printing the trace.
			e.printStackTrace();
		}
	}
	
	/**
	 * Detach this class form stream reading to save
	 * CPU time before EOF.
	 */
	public void detach(){
		TalbeTecPlugin.debugLog("OutputConnecor.detach");
		stopped = true;
	}
}
