package org.talbetec.eclipse.console;

/**
 * Target for CoCoA text: implementations print each piece as is, adding no line breaks.
 */
public interface ICoCoAConsole
{
	/**
	 * Appends the error to the console.
	 */
	public void appendError(String error);
	
	/**
	 * Appends the command to the console.
	 */
	public void appendCommands(String command);
	
	/**
	 * Appends the response to the console.
	 * Don't forget to append a new Line with '\n' if needed.
	 */
	public void appendResponse(String response);

}
