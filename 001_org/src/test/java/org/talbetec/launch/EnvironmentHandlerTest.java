/*
 * Checks on the shared handler that an added variable appears exactly once as NAME=value in the
 * environment it builds, replacing an inherited PATH. It also checks that a null value throws
 * IllegalArgumentException.
 */
package org.talbetec.launch;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EnvironmentHandlerTest {

	@Test
	public void addOverridesAnInheritedVariableAndRefusesNull() {
		EnvironmentHandler handler = EnvironmentHandler.getInstance();
		handler.add("PATH", "/nowhere");
		List<String> env = Arrays.asList(handler.getEnvironment());
		assertTrue(env.contains("PATH=/nowhere"));
		assertTrue(env.stream().filter(e -> e.startsWith("PATH=")).count() == 1);
		try {
			handler.add("COCOARC", null);
			throw new AssertionError("null accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
