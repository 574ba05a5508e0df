/*
 * Drives the listener with text chunks and logs, in call order, what it hands a fake console:
 * [R:...] for responses and [E:...] for errors. The cases cover ERROR text that is split across
 * chunks and held back, other text that is passed on at once, and splitting at line ends.
 */
package org.talbetec.eclipse.cocoawrapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.talbetec.eclipse.console.ICoCoAConsole;

/** The rules by which CoCoA output is split into responses and ERROR lines. */
public class CoCoAStreamAppendedListenerTest {

	private final StringBuilder log = new StringBuilder();
	private final CoCoAStreamAppendedListener listener = new CoCoAStreamAppendedListener(new ICoCoAConsole() {
		public void appendError(String error) { log.append("[E:").append(error).append("]"); }
		public void appendCommands(String command) { log.append("[C:").append(command).append("]"); }
		// Empty responses are not logged, so the expected logs do not depend on whether the
		// listener passes empty text.
		public void appendResponse(String response) { if (!response.isEmpty()) log.append("[R:").append(response).append("]"); }
	});

	@Test
	public void errorSplitAcrossChunksIsHeldUntilTheLineEnds() {
		// The chunk ends in "ER", which could begin ERROR, so nothing is expected until the next
		// chunk ends the line.
		listener.streamAppended("foo ER", null);
		assertEquals("", log.toString());
		listener.streamAppended("ROR x\n", null);
		assertEquals("[R:foo ][E:ERROR x\n]", log.toString());
	}

	@Test
	public void restWithoutPartialErrorIsPassedOnAtOnce() {
		listener.streamAppended("-- Don", null);
		assertEquals("[R:-- Don]", log.toString());
		listener.streamAppended("e.\n", null);
		assertEquals("[R:-- Don][R:e.\n]", log.toString());
	}

	@Test
	public void twoLinesInOneChunkAreSplitByLine() {
		listener.streamAppended("4\nERROR: bad\nEven\n", null);
		assertEquals("[R:4\n][E:ERROR: bad\n][R:Even\n]", log.toString());
	}
}
