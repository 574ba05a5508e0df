package brileria;

import org.talbetec.eclipse.cocoawrapper.CoCoAProcess;

/**
 * Holds the current CoCoA process and the CoCoA path.
 * 
 */
public class WrapperFactory{
	
	private static CoCoAProcess fCoCoAProcess = null;
	private static String fCoCoAPath = null;
	
	/**
	 * Both fields are static, so one process and one path are shared by every caller.
	 */
	private static CoCoAProcess getCurrentProcess(){
		return fCoCoAProcess;
	}
	
}
