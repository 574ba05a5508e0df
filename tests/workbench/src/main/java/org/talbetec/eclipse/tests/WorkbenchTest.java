package org.talbetec.eclipse.tests;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers for tests that run off the UI thread: run code on the UI thread, wait for a condition, and answer a
 * dialog by pressing one of its buttons.
 */
public abstract class WorkbenchTest {

	static <T> T ui(Callable<T> code) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(code.call());
			} catch (Throwable t) {
				error.set(t);
			}
		});
		if (error.get() != null)
			throw new RuntimeException(error.get());
		return result.get();
	}

	static void uiRun(Runnable code) {
		ui(() -> { code.run(); return null; });
	}

	/** Runs code on the UI thread without waiting (for code that opens a modal dialog). */
	static void uiAsync(Runnable code) {
		Display.getDefault().asyncExec(code);
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(100);
		}
	}

	static void check(boolean condition, String message) {
		if (!condition)
			throw new AssertionError(message);
	}

	/** Waits for a dialog shell titled title and presses its button labelled label (mnemonics ignored). */
	static void answer(String title, String label) throws InterruptedException {
		waitFor("dialog " + title, 20000, () -> ui(() -> press(title, label)));
	}

	private static boolean press(String title, String label) {
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell.isVisible() && title.equals(shell.getText())) {
				Button b = find(shell, label);
				if (b != null) {
					b.notifyListeners(SWT.Selection, null);
					return true;
				}
			}
		}
		return false;
	}

	private static Button find(Composite parent, String label) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && label.equals(((Button) c).getText().replace("&", "")))
				return (Button) c;
			if (c instanceof Composite) {
				Button b = find((Composite) c, label);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
