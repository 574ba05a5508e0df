package org.talbetec.eclipse.tests;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the job tests once the workbench is up (early startup, off the UI thread), prints one line per test
 * and a closing "N passed, N failed" line, then closes the workbench.
 */
public class WorkbenchTestRunner implements IStartup {

	static final Class<?>[] TESTS = { StartTest.class };

	public void earlyStartup() {
		int passed = 0, failed = 0;
		for (Class<?> c : TESTS) {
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
				}
			}
		}
		System.out.println(passed + " passed, " + failed + " failed");
		System.out.flush();
		Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
