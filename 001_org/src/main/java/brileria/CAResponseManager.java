/*
 * A single lazily created instance receives appended stream text as a listener, and runs as a
 * Runnable that loops until finished is set, checking whether the shared buffer holds text.
 */
package brileria;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IStreamMonitor;

public class CAResponseManager  implements  IStreamListener, Runnable {
	boolean finished = false;
	StringBuffer sBuffer = new StringBuffer();
	static CAResponseManager me = null;
	private Queue<String> q = new ConcurrentLinkedQueue<String>();
	private CAResponseManager(){}
	
	public void streamAppended(String text, IStreamMonitor monitor) {
		StringBuffer sb = new StringBuffer(text);
		CharSequence s =  text.subSequence(0, text.length());
		for (int i=0;i<s.length();i++){
		}
	}
	
	/**
	 * The private constructor makes this the only way to get an instance; the first call creates
	 * it, and later calls return the same object.
	 */
	public static CAResponseManager getInstance(){
		if(me == null)
			me = new CAResponseManager();
		return me;
	}

	private void handleSingleLine(String line){
	}

	public void run() {
		while(!finished){
			if(sBuffer.length()!= 0){
			}
			
		}
		
	}
	
	
}
