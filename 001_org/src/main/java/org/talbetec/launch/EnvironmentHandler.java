package org.talbetec.launch;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Handles environment settings needed by the talbetec project. If available,
 * system environment will be copied and all set automatically. After that you
 * can add environment settings by using {@link #add(String, String)}.
 * 
 * Just call {@link #getInstance()}, which returns a singleton instance, to get
 * started.
 * 
 * When done you can get the final collection by calling
 * {@link #getEnvironment()}.
 */
public class EnvironmentHandler {

	/**
	 * Singleton instance
	 */
	private static EnvironmentHandler instance = null;

	/**
	 * Global environment containing all information for representing it as a
	 * String array as needed by {@link Process}
	 */
	private Map<String, String> gEnv;

	/**
	 * Instances come only from getInstance().
	 */
	private EnvironmentHandler() {

	}

	/**
	 * Returns the singleton instance
	 * 
	 * @return the one and only singleton instance
	 */
	public static EnvironmentHandler getInstance() {
		if (instance == null) {
			instance = new EnvironmentHandler();
		}
		// Every call rebuilds the map from the system environment and discards anything added
		// since the previous call. Callers must add their variables after obtaining the instance.
		instance.initialize();
		return instance;
	}

	/**
	 * Initializes the environment and should be called if the System variables
	 * are up to date.
	 */
	public void initialize() {
		// Copied into a HashMap because System.getenv() returns an unmodifiable map, and add()
		// must be able to overwrite inherited keys.
		gEnv = new HashMap<String, String>(System.getenv());
	}

	/**
	 * Adds a new environment
	 * 
	 * @param key
	 *            unique key of environment to overwrite
	 * @param value
	 *            value that shall be assigned to the given key
	 */
	public void add(String key, String value) {
		// Null keys or values are rejected. An existing key, including one inherited from the
		// system, is overwritten.
		if (key != null && value != null) {
			gEnv.put(key, value);
		} else {
			throw new IllegalArgumentException("Parameters 'key' (" + key
					+ ") and " + "'value' (" + value
					+ ") must not be 'null'.");
		}
	}

	/**
	 * Returns the environment in format as needed by {@link Process}, namely key=value pairs.
	 * @return the environment in the given format
	 */
	public String[] getEnvironment() {
		StringBuilder buf;
		// One "key=value" string per entry, in unspecified map order; key COCOARC with value a.rc
		// gives "COCOARC=a.rc".
		String[] result = new String[gEnv.size()];

		int i = 0;
		Set<String> keys = gEnv.keySet();
		for (String key : keys) {
			buf = new StringBuilder();
			buf.append(key);
			buf.append("=");
			buf.append(gEnv.get(key));
			result[i++] = buf.toString();
		}

		return result;
	}

	/**
	 * Prints environment to standard out. For debugging and read 
	 * convenience only.
	 */
	private void printMap() {
		String[] list = getEnvironment();
		for (String s : list) {
			System.out.println(s);
		}
	}

	/**
	 * Overriding PATH changes only this handler's map, not the JVM's own environment.
	 */
	public static void main(String[] args) {
		EnvironmentHandler eHandler = EnvironmentHandler.getInstance();
		eHandler.printMap();
		eHandler.add("TALBETEC_RC", "c:/blah");
		eHandler.add("PATH", "blah");

		System.out.println("++++++");

		eHandler.printMap();
	}

}
