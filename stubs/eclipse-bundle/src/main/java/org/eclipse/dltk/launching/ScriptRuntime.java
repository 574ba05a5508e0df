// Stand-in for Eclipse DLTK (not served by any registry): ScriptRuntime, only the members this project calls (plus saving from the interpreter page).
package org.eclipse.dltk.launching;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.eclipse.core.runtime.*;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.internal.launching.InterpreterDefinitionsContainer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Keeps the interpreter install types (extension point
 * org.eclipse.dltk.launching.interpreterInstallTypes, element interpreterInstallType: id, class),
 * their installs and one default install per nature. On first use it registers the contributed
 * installs (extension point org.eclipse.dltk.launching.interpreterInstalls, element
 * interpreterInstall: id, name, home with ${...} variables, interpreterInstallType), then the
 * ones saved as XML under PREF_INTERPRETER_XML (which win). A nature without a default gets its
 * first install as default.
 */
public final class ScriptRuntime {
	public static final String PLUGIN_ID = "org.eclipse.dltk.launching";
	public static final String PREF_INTERPRETER_XML = PLUGIN_ID + ".PREF_INTERPRETER_XML";
	public static final String TYPES_EXTPOINT = PLUGIN_ID + ".interpreterInstallTypes";
	public static final String INSTALLS_EXTPOINT = PLUGIN_ID + ".interpreterInstalls";

	private static boolean initialized;
	private static final List<IInterpreterInstallType> types = new ArrayList<>();
	private static final Map<String, IInterpreterInstall> defaults = new LinkedHashMap<>();
	private static ScopedPreferenceStore preferences;

	private ScriptRuntime() {
	}

	/** Names the nature (and environment) a default interpreter is kept for. */
	public static class DefaultInterpreterEntry {
		private final String nature;
		private final String environment;

		public DefaultInterpreterEntry(String nature, String environment) {
			this.nature = nature;
			this.environment = environment;
		}

		public String getNature() {
			return nature;
		}

		public String getEnvironment() {
			return environment;
		}
	}

	public static synchronized IPreferenceStore getPreferences() {
		if (preferences == null)
			preferences = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID);
		return preferences;
	}

	public static synchronized IInterpreterInstallType[] getInterpreterInstallTypes() {
		init();
		return types.toArray(new IInterpreterInstallType[0]);
	}

	public static synchronized IInterpreterInstallType[] getInterpreterInstallTypes(String natureId) {
		init();
		List<IInterpreterInstallType> result = new ArrayList<>();
		for (IInterpreterInstallType t : types)
			if (t.getNatureId().equals(natureId))
				result.add(t);
		return result.toArray(new IInterpreterInstallType[0]);
	}

	public static synchronized IInterpreterInstallType getInterpreterInstallType(String id) {
		init();
		for (IInterpreterInstallType t : types)
			if (t.getId() != null && t.getId().equals(id))
				return t;
		return null;
	}

	/** All registered installs of the nature's types. */
	public static synchronized IInterpreterInstall[] getInterpreterInstalls(String natureId) {
		List<IInterpreterInstall> result = new ArrayList<>();
		for (IInterpreterInstallType t : getInterpreterInstallTypes(natureId))
			result.addAll(List.of(t.getInterpreterInstalls()));
		return result.toArray(new IInterpreterInstall[0]);
	}

	/** One entry for each nature that has a default install. */
	public static synchronized DefaultInterpreterEntry[] getDefaultInterpreterIDs() {
		init();
		String env = EnvironmentManager.getLocalEnvironment().getId();
		List<DefaultInterpreterEntry> result = new ArrayList<>();
		for (String nature : defaults.keySet())
			result.add(new DefaultInterpreterEntry(nature, env));
		return result.toArray(new DefaultInterpreterEntry[0]);
	}

	public static IInterpreterInstall getDefaultInterpreterInstall(DefaultInterpreterEntry entry) {
		return getDefaultInterpreterInstall(entry.getNature());
	}

	public static synchronized IInterpreterInstall getDefaultInterpreterInstall(String natureId) {
		init();
		return defaults.get(natureId);
	}

	/** Makes the registered install of the same type and id the nature's default (null: none chosen) and saves. */
	public static synchronized void setDefaultInterpreterInstall(String natureId, IInterpreterInstall install) {
		init();
		IInterpreterInstall real = registered(install);
		if (real == null)
			defaults.remove(natureId);
		else
			defaults.put(natureId, real);
		saveInterpreterConfiguration();
	}

	/**
	 * Replaces the nature's installs by the given ones (standins are written into registered
	 * installs, registered installs not listed are removed), sets the default and saves.
	 */
	public static synchronized void saveInterpreters(String natureId, Collection<? extends IInterpreterInstall> installs,
			IInterpreterInstall defaultInstall) {
		init();
		Set<String> keep = new HashSet<>();
		for (IInterpreterInstall i : installs)
			keep.add(key(i));
		for (IInterpreterInstallType t : getInterpreterInstallTypes(natureId))
			for (IInterpreterInstall i : t.getInterpreterInstalls())
				if (!keep.contains(key(i)))
					t.disposeInterpreterInstall(i.getId());
		for (IInterpreterInstall i : installs)
			(i instanceof InterpreterStandin ? (InterpreterStandin) i : new InterpreterStandin(i)).convertNoSave();
		defaults.remove(natureId);
		setDefaultInterpreterInstall(natureId, defaultInstall);
	}

	/** Writes all installs and defaults as XML into the preferences and flushes them. */
	public static synchronized void saveInterpreterConfiguration() {
		init();
		InterpreterDefinitionsContainer container = new InterpreterDefinitionsContainer();
		defaults.values().removeIf(i -> registered(i) != i);
		for (IInterpreterInstallType t : types) {
			for (IInterpreterInstall i : t.getInterpreterInstalls()) {
				container.addInterpreter(i);
				defaults.putIfAbsent(t.getNatureId(), i);
			}
		}
		defaults.forEach(container::setDefaultInterpreterInstall);
		try {
			String xml = container.getAsXML();
			IPreferenceStore store = getPreferences();
			if (!xml.equals(store.getString(PREF_INTERPRETER_XML))) {
				store.setValue(PREF_INTERPRETER_XML, xml);
				((ScopedPreferenceStore) store).save();
			}
		} catch (IOException | RuntimeException e) {
			log("Could not save the interpreter settings", e);
		}
	}

	private static String key(IInterpreterInstall i) {
		return i.getInterpreterInstallType().getId() + '\n' + i.getId();
	}

	private static IInterpreterInstall registered(IInterpreterInstall i) {
		return i == null ? null : i.getInterpreterInstallType().findInterpreterInstall(i.getId());
	}

	static void log(String message, Throwable e) {
		Platform.getLog(ScriptRuntime.class).error(message, e);
	}

	static synchronized void init() {
		if (initialized)
			return;
		initialized = true;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(TYPES_EXTPOINT)) {
			try {
				Object type = e.createExecutableExtension("class");
				if (type instanceof IInterpreterInstallType)
					types.add((IInterpreterInstallType) type);
			} catch (CoreException ex) {
				log("Could not create interpreter install type " + e.getAttribute("id"), ex);
			}
		}
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(INSTALLS_EXTPOINT)) {
			IInterpreterInstallType type = getInterpreterInstallType(e.getAttribute("interpreterInstallType"));
			String id = e.getAttribute("id");
			if (type == null || id == null || e.getAttribute("home") == null) {
				log("Incomplete or unknown interpreter install " + id, null);
				continue;
			}
			try {
				String home = VariablesPlugin.getDefault().getStringVariableManager()
						.performStringSubstitution(e.getAttribute("home"));
				IInterpreterInstall install = type.createInterpreterInstall(id);
				install.setName(e.getAttribute("name") != null ? e.getAttribute("name") : id);
				install.setInstallLocation(EnvironmentManager.getLocalEnvironment().getFile(Path.fromOSString(home)));
			} catch (CoreException ex) {
				log("Could not resolve the home of interpreter install " + id, ex);
			}
		}
		String xml = getPreferences().getString(PREF_INTERPRETER_XML);
		if (!xml.isEmpty()) {
			InterpreterDefinitionsContainer saved = new InterpreterDefinitionsContainer();
			try {
				InterpreterDefinitionsContainer.parseXMLIntoContainer(
						new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), saved);
			} catch (IOException ex) {
				log("Could not read the saved interpreter settings", ex);
			}
			for (IInterpreterInstall i : saved.getInterpreterList())
				new InterpreterStandin(i).convertNoSave();
			saved.getDefaultInterpreterInstalls().forEach((nature, i) -> {
				IInterpreterInstall real = registered(i);
				if (real != null)
					defaults.put(nature, real);
			});
		}
		saveInterpreterConfiguration();
	}
}
