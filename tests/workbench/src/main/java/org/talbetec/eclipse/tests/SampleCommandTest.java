/*
 * Runs the sample command by its id, waits for a dialog titled "TalbeTec Eclipse Plug-in", gathers
 * the texts of every label inside it, presses its OK button and checks that one label reads
 * "Hello, Eclipse world".
 */
package org.talbetec.eclipse.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/** The Sample Command, run through its registered command id. */
public class SampleCommandTest extends WorkbenchTest {

	public void testSampleCommandShowsItsMessage() throws Exception {
		// Sent asynchronously because the command opens a modal dialog, which would block a
		// synchronous UI call until the dialog closes.
		uiAsync(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.talbetec.eclipse.commands.sample", null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		List<String> texts = new ArrayList<>();
		// Each poll walks the shells on the UI thread, since SWT widgets may only be read there;
		// it succeeds once the dialog holds at least one label.
		waitFor("the sample dialog", 20000, () -> ui(() -> {
			for (Shell shell : Display.getDefault().getShells())
				if ("TalbeTec Eclipse Plug-in".equals(shell.getText()))
					labels(shell, texts);
			return !texts.isEmpty();
		}));
		answer("TalbeTec Eclipse Plug-in", "OK");
		check(texts.contains("Hello, Eclipse world"), "message: " + texts);
	}

	/**
	 * Depth-first walk that adds label texts in child order and searches nested composites too.
	 */
	private static void labels(Composite parent, List<String> texts) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Label)
				texts.add(((Label) c).getText());
			else if (c instanceof Composite)
				labels((Composite) c, texts);
		}
	}
}
