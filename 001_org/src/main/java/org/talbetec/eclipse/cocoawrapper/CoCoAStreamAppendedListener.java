/*
 * Splits text streamed from a process into lines and sends each finished line to the console, with
 * any part from "ERROR" onward sent as an error and the rest as a response. streamAppended feeds
 * each character to processChar, which buffers it and steps a small matcher for the letters of
 * "ERROR". After each chunk, handleRest flushes the buffer as a response unless the matcher is
 * part-way through a match or has already found one; then the buffer waits for the next chunk. For
 * example, "foo ER" is held and "ROR x\n" then yields the response "foo " and the error "ERROR
 * x\n".
 */
package org.talbetec.eclipse.cocoawrapper;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import org.talbetec.eclipse.console.ICoCoAConsole;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IStreamMonitor;

public class CoCoAStreamAppendedListener implements IStreamListener
{
	private static final char NEW_LINE_CHAR = 10;
	
	/**
	 * Matcher states count the letters of "ERROR" matched so far: -1 means none, and 4 means the
	 * whole word has been seen.
	 */
	private static final int NUL = -1;
	private static final int E = 0;
	private static final int ER = E + 1;
	private static final int ERR = ER + 1;
	private static final int ERRO = ERR + 1;
	private static final int ERROR = ERRO + 1;
	
	private ICoCoAConsole fConsole;
	/**
	 * Static, so a match found by one listener is visible to every instance until one of them
	 * resets it.
	 */
	private static boolean fFound = false;
	private StringBuilder fBuilder;
	private int fState = NUL;
	
	public CoCoAStreamAppendedListener(ICoCoAConsole console)
	{
		fConsole = console;
		fBuilder = new StringBuilder();
	}

	public void streamAppended(String text, IStreamMonitor monitor)
	{
		if (text == null || text.equals(""))
			return;
		
		StringCharacterIterator iterator = new StringCharacterIterator(text);
		
		char c = iterator.first();
		while (c != CharacterIterator.DONE)
		{
			processChar(c);
			
			c = iterator.next();
		}
		// Text is flushed once per chunk rather than once per line, so output appears before its
		// line feed arrives.
		handleRest();
	}
	
	private void processChar(char c)
	{
		fBuilder.append(c);
		
		// Any other character except a line feed ends a partial match.
		switch (c)
		{
		case 'E':
			handle_E();
			break;
		case 'R':
			handle_R();
			break;
		case 'O':
			handle_O();
			break;
		case NEW_LINE_CHAR:
			handleCompletedLine();
			break;
		default:
			if (!fFound)
				fState = NUL;
		}
	}

	private void handle_O()
	{
		if (fFound)
		{
			//ignore - line is error line already 
			return;
		}
		if (fState == ERR)
		{
			fState += 1;
			return;
		}
		fState = NUL;
		return;
	}

	private void handle_R()
	{
		if (fFound)
		{
			//ignore - line is error line already 
			return;
		}
		if (fState == E || fState == ER || fState == ERRO)
		{
		    fState += 1;
		}
		else
		{
		    fState = NUL;
		}
		if (fState == ERROR)
		{
			fFound = true;
		}
	}

	private void handle_E()
	{
		if (fFound)
		{
			//ignore - line is error line already
			return;
		}
		if (fState == NUL)
		{
			fState += 1;
		}
		else
		{
			fState = NUL;
		}
	}

	private void handleRest()
	{
		// Once fFound is set the state stays at ERROR, so the rest of an error line is held until
		// its line feed.
		if (!possibleRest())
		{
			fConsole.appendResponse(fBuilder.toString());	
			fBuilder = new StringBuilder();
			fState = NUL;
			fFound= false;
		}
	}

	private boolean possibleRest()
	{
		if (fState > NUL)
		{
			return true;
		}
		return false;
	}

	private void handleCompletedLine()
	{
		// Searches the whole buffered line, so the split does not depend on the matcher state.
		int errorIndex = fBuilder.indexOf("ERROR");
		if (errorIndex >= 0)
		{
			fConsole.appendResponse(fBuilder.substring(0, errorIndex));
			fConsole.appendError(modifyErrorLine(fBuilder.substring(errorIndex)));
		}
		else
		{
			fConsole.appendResponse(fBuilder.toString());
		}
		fState = NUL;
		fFound = false;
		fBuilder = new StringBuilder();
	}

	private String modifyErrorLine(String errorLine)
	{
		// Error text names the temporary file that was run, so its name is replaced with the name
		// shown to the user.
		String displayName = CoCoAProcessManager.getCoCoAProcessManager().getLastDisplayName();
		return errorLine.replace(CoCoAProcessManager.getCoCoAProcessManager().getLastTmpFileName(), displayName);
	}
}
