// Stand-in for Eclipse CDT's spawner (not served by any registry): only the members this project calls.
package org.eclipse.cdt.utils.spawner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Starts processes as {@link Spawner}s, which can be sent SIGINT. */
public class ProcessFactory {
	private static final ProcessFactory INSTANCE = new ProcessFactory();

	private ProcessFactory() {
	}

	public static ProcessFactory getFactory() {
		return INSTANCE;
	}

	/**
	 * Starts cmd with exactly the environment envp ("NAME=value" entries; null inherits this
	 * process's environment) in the folder dir (null: the current folder). A cmd that names an
	 * existing file is run as it is, even with spaces in its path; otherwise it is split at
	 * whitespace into program and arguments.
	 */
	public Process exec(String cmd, String[] envp, File dir) throws IOException {
		List<String> command = new File(cmd).exists() ? List.of(cmd)
				: new ArrayList<>(Arrays.asList(cmd.trim().split("\\s+")));
		ProcessBuilder pb = new ProcessBuilder(command).directory(dir);
		if (envp != null) {
			Map<String, String> env = pb.environment();
			env.clear();
			for (String entry : envp) {
				int eq = entry.indexOf('=');
				if (eq > 0)
					env.put(entry.substring(0, eq), entry.substring(eq + 1));
			}
		}
		return new Spawner(pb.start());
	}
}
