package brileria;

import java.io.InputStream;
import java.io.OutputStream;

import org.talbetec.eclipse.TalbeTecPlugin;

/**
 * This class connects the system line output to the console
 * of the eclipse console.
 * Once started it will block until EOF is reached. You can
 * detach this thread manually by calling the detach() method.
 */
public class OutputConnector extends Thread implements Runnable {
	
    /**
     * Counts the instances of OutputConnecter
     */
	private static int counter = 0;
	
	/**
	 * The input stream to read from.
	 */
	private InputStream pi = null;
	
	/**
	 * The output stream to write to
	 */
	private OutputStream po = null;
	
	/**
	 * The main process the thread is working with.
	 */
	private String process = null;

	/**
	 * Governs while status; volatile, so a detach from
	 * another thread is seen by the copying thread.
	 */
	private volatile boolean stopped = false;
	
	/**
	 * Default constructor needing params
	 * @param process the process name
	 * @param pi the input stream to read from
	 * @param po the output stream to write to
	 */
	OutputConnector(String process, InputStream pi, OutputStream po){
		// counter is static and shared by all connectors, so the logged number counts every
		// connector made so far.
		counter++;
		TalbeTecPlugin.debugLog("[OutputConnector.consturctor]Creating new OutputConnector. "+counter);
		this.pi = pi;
		this.po = po;
		this.process = process;
	}

	/**
	 * Copies the input stream to the output stream until EOF
	 * is reached or the connector is detached.
	 */
	@Override
	public void run(){
		TalbeTecPlugin.debugLog("[OutputConnector.run]"+counter+"##"+getId());
		//This is a buffer for a single or double line
    	byte[] buffer = new byte[512];
        int len;
		try{
			
			if(stopped){
				TalbeTecPlugin.debugLog("[OuptutConnector.run]Stopped");
			}else{
				TalbeTecPlugin.debugLog("[OuptutConnector.run]running");
			}
			while (!stopped) {
				// read blocks until data or EOF, so detach takes effect only after the current
				// read returns.
				len = pi.read(buffer);
				// -1 marks end of stream. The method returns here and skips the loop-ended log
				// line.
				if (len==-1){
					TalbeTecPlugin.debugLog("GOT -1 *************************"+counter+"##"+getId());
					return;
				}
				
				// Writes only the bytes just read: a 20-byte read copies buffer[0..19]. Flushing
				// each chunk shows output at once.
				po.write(buffer, 0, len);
				po.flush();
			}
	       TalbeTecPlugin.debugLog("[OutputConnector.run]"+" For loop ended."+counter+"##"+getId());
		}catch(Exception e){
			// Any exception ends the thread after printing the trace. Neither stream is closed
			// here.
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
