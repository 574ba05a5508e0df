package org.talbetec.eclipse.tests;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the job tests (every *Test class of this fragment, by name) once the workbench is up (early startup, off
 * the UI thread), prints one line per test and a closing "N passed, N failed" line, then closes the workbench,
 * or ends it (and what it started) when it has not closed ten seconds later.
 */
public class WorkbenchTestRunner implements IStartup {

	public void earlyStartup() {
		int passed = 0, failed = 0;
		List<String> names = new ArrayList<>();
		Enumeration<URL> entries = Platform.getBundle("org.talbetec.eclipse.tests").findEntries("org/talbetec/eclipse/tests", "*Test.class", false);
		while (entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			names.add(path.substring(path.lastIndexOf('/') + 1, path.length() - ".class".length()));
		}
		Collections.sort(names);
		for (String className : names) {
			Class<?> c;
			try {
				c = Class.forName(getClass().getPackageName() + "." + className);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			if (Modifier.isAbstract(c.getModifiers()))
				continue;
			Method[] methods = c.getMethods();
			Arrays.sort(methods, Comparator.comparing(Method::getName));
			for (Method m : methods) {
				if (!m.getName().startsWith("test") || m.getParameterCount() != 0)
					continue;
				String name = c.getSimpleName() + "." + m.getName();
				try {
					m.invoke(c.getDeclaredConstructor().newInstance());
					passed++;
					System.out.println("PASS " + name);
				} catch (Throwable t) {
					failed++;
					Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
					System.out.println("FAIL " + name + ": " + cause);
					cause.printStackTrace(System.out);
					closeDialogs();
				}
			}
		}
		System.out.println(passed + " passed, " + failed + " failed");
		System.out.flush();
		int exit = failed == 0 ? 0 : 1;
		Thread halt = new Thread(() -> { // a dialog left open (a native one too) can keep the workbench from closing
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			}
			System.out.println("the workbench did not close: ending it");
			ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
			Runtime.getRuntime().halt(exit);
		});
		halt.setDaemon(true);
		halt.start();
		Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	/** Closes the dialogs that a failed test left open, before the next test's first UI step. */
	static void closeDialogs() {
		Display.getDefault().asyncExec(() -> {
			List<Shell> windows = new ArrayList<>();
			for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows())
				windows.add(w.getShell());
			for (Shell shell : Display.getDefault().getShells())
				if (shell.isVisible() && !windows.contains(shell))
					shell.close();
		});
	}
}
