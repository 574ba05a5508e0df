// Stand-in for Eclipse DLTK (not served by any registry): EnvironmentVariable, only the members this project calls.
package org.eclipse.dltk.launching;

/** A name and value set in an interpreter's environment. */
public final class EnvironmentVariable {
	private final String name;
	private final String value;

	public EnvironmentVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
