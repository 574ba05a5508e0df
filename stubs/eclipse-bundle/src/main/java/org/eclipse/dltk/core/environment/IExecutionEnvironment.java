// Stand-in for Eclipse DLTK (not served by any registry): IExecutionEnvironment, only the members this project calls.
package org.eclipse.dltk.core.environment;

import java.util.Map;

/** Runs processes in an environment; here only its environment variables. */
public interface IExecutionEnvironment {
	/** A copy of the environment variables processes are started with. */
	Map<String, String> getEnvironmentVariables(boolean realyNeeded);
}
