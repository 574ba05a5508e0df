package org.talbetec.eclipse.console;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the lines appended to a TalbeTecConsole while it is not yet visible, in order, each with its
 * line type (0 command, 1 response, 2 error).
 */
public class ConsoleDocument {

	private List<ConsoleLine> lines = new ArrayList<ConsoleLine>();

	public void appendConsoleLine(int type, String line) {
		lines.add(new ConsoleLine(line, type));
	}

	public ConsoleLine[] getLines() {
		return lines.toArray(new ConsoleLine[lines.size()]);
	}

	public void clear() {
		lines.clear();
	}

	public static class ConsoleLine {
		public String line;
		public int type;

		ConsoleLine(String line, int type) {
			this.line = line;
			this.type = type;
		}
	}
}
