// Stand-in for Eclipse CDT's spawner (not served by any registry): only the members this project calls.
package org.eclipse.cdt.utils.spawner;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** A started process that can be interrupted with SIGINT; everything else goes to the wrapped process. */
public class Spawner extends Process {
	private final Process process;

	Spawner(Process process) {
		this.process = process;
	}

	/** Sends SIGINT to the process (through kill -INT); returns 0 when that worked, else non-zero. */
	public int interrupt() {
		try {
			Process kill = new ProcessBuilder("kill", "-INT", Long.toString(process.pid()))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			return kill.waitFor();
		} catch (Exception e) {
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			return -1;
		}
	}

	@Override
	public OutputStream getOutputStream() {
		return process.getOutputStream();
	}

	@Override
	public InputStream getInputStream() {
		return process.getInputStream();
	}

	@Override
	public InputStream getErrorStream() {
		return process.getErrorStream();
	}

	@Override
	public int waitFor() throws InterruptedException {
		return process.waitFor();
	}

	@Override
	public boolean waitFor(long timeout, TimeUnit unit) throws InterruptedException {
		return process.waitFor(timeout, unit);
	}

	@Override
	public int exitValue() {
		return process.exitValue();
	}

	@Override
	public boolean isAlive() {
		return process.isAlive();
	}

	@Override
	public void destroy() {
		process.destroy();
	}

	@Override
	public Process destroyForcibly() {
		process.destroyForcibly();
		return this;
	}

	@Override
	public long pid() {
		return process.pid();
	}

	@Override
	public ProcessHandle toHandle() {
		return process.toHandle();
	}
}
