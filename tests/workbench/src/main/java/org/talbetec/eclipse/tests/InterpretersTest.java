package org.talbetec.eclipse.tests;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.core.environment.EnvironmentManager;
import org.eclipse.dltk.launching.IInterpreterInstall;
import org.eclipse.dltk.launching.InterpreterStandin;
import org.eclipse.dltk.launching.ScriptRuntime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.talbetec.eclipse.IExternalContribution;
import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.core.ACPackageManager;
import org.talbetec.eclipse.internal.interpreter.InterpreterInstallUtils;
import org.talbetec.eclipse.internal.interpreter.ui.TalbeTecInterpreterPreferencePage;

/** The interpreters page (Preferences > TalbeTec > Interpreters) and InterpreterInstallUtils.checkInterpreters. */
public class InterpretersTest extends WorkbenchTest {
	static final String NATURE = "org.talbetec.eclipse.nature", PREFS = "Preferences", ADD = "Add Interpreter";
	static final String CONTRIBUTED = "org.talbetec.eclipse.contributedInterpreterInstall";
	static final String CONTRIBUTED_NAME = "TalbeTec Default Interpreter (DO NOT EDIT)";
	final IExternalContribution contribution = TalbeTecPlugin.getDefault().getExternalContribution();
	final File exe = new File(contribution.getPathFor(IExternalContribution.PROPERTY_COCOA_TEXT_PATH));
	List<IInterpreterInstall> saved;
	IInterpreterInstall savedDefault;

	public void testFreshWorkspaceDefaultsToTheContributedInterpreter() {
		IInterpreterInstall def = InterpreterInstallUtils.getInstallByNatureID(NATURE);
		check(def != null && CONTRIBUTED.equals(def.getId()) && CONTRIBUTED_NAME.equals(def.getName()), "default " + def);
		check(InterpreterInstallUtils.getCoCoAExecutable().toFile().equals(exe), "executable " + def);
		check(new File(InterpreterInstallUtils.getCoCoAPackagesPath())
				.equals(new File(contribution.getPathFor(IExternalContribution.PROPERTY_PACKAGES_PATH))), "packages");
	}

	/** Add a folder's cocoa (its packages folder listed), make it the default, OK: completion data from it. */
	public void testOkReloadsCompletionDataFromTheChosenInterpreter() throws Exception {
		File home = Files.createTempDirectory("interp").toFile(), cocoa = new File(home, "cocoa"), pkgs = new File(home, "packages");
		pkgs.mkdir();
		Files.writeString(cocoa.toPath(), "");
		Files.writeString(new File(pkgs, "aliases.coc").toPath(), "ZZ := $zz/chosen;\n");
		Files.writeString(new File(pkgs, "zz.cpkg").toPath(), "Package $zz/chosen\nDefine ZzChosen(X)\n  Return X;\nEndDefine;\nEndPackage;\n");
		snapshot();
		try {
			openPage();
			click(PREFS, "Add...");
			waitFor("add dialog", 20000, () -> ui(() -> all(ADD, Text.class).size() == 2));
			uiRun(() -> { all(ADD, Text.class).get(0).setText("zz"); all(ADD, Text.class).get(1).setText(cocoa.getPath()); });
			check(ui(() -> all(ADD, Table.class).get(0).getItem(0).getText()).equals(pkgs.getPath()), "library list");
			answer(ADD, "OK");
			uiRun(() -> {
				Table table = table();
				for (TableItem item : table.getItems()) {
					item.setChecked(item.getText(1).equals(cocoa.getPath()));
					if (item.getChecked()) {
						Event e = new Event();
						e.item = item;
						e.detail = SWT.CHECK;
						table.notifyListeners(SWT.Selection, e);
					}
				}
			});
			answer(PREFS, "Apply and Close");
			check(InterpreterInstallUtils.getCoCoAExecutable().toFile().equals(cocoa), "chosen default");
			check(Arrays.stream(ACPackageManager.getFunctionCompletionTemplates()).anyMatch(t -> t.getName().equals("ZZ.ZzChosen")),
					"template from the chosen packages folder");
		} finally {
			restore();
			for (File f : new File[] { new File(pkgs, "aliases.coc"), new File(pkgs, "zz.cpkg"), pkgs, cocoa, home })
				f.delete();
		}
	}

	/** Search walks PATH and the contributed executable's folder (and its subfolders): new finds once, unique names. */
	public void testSearchAddsCocoaOnceWithUniqueNames() throws Exception {
		File sub = new File(exe.getParentFile(), "zz-search"), a = new File(exe.getParentFile(), "cocoa"), b = new File(sub, "cocoa");
		sub.mkdir();
		Files.writeString(a.toPath(), "");
		Files.writeString(b.toPath(), "");
		try {
			openPage();
			click(PREFS, "Search...");
			waitFor("found", 20000, () -> ui(() -> names(a).size() == 1 && names(b).size() == 1));
			click(PREFS, "Search...");
			answer("Search", "OK");
			List<String> names = ui(() -> { List<String> n = names(a); n.addAll(names(b)); return n; });
			check(names.size() == 2 && names.containsAll(List.of("cocoa", "cocoa(1)")), "found once: " + names);
			answer(PREFS, "Cancel");
		} finally {
			b.delete();
			sub.delete();
			a.delete();
		}
	}

	/** checkInterpreters: the contributed install gets its name and home back; user installs missing or inside the installation too. */
	public void testStaleInstallsAreResetByCheckInterpreters() throws Exception {
		snapshot();
		IInterpreterInstall contributed = saved.stream().filter(i -> CONTRIBUTED.equals(i.getId())).findFirst().get();
		File outside = File.createTempFile("cocoa", ""), inside = new File(exe.getParentFile(), "zz-cocoa");
		Files.writeString(inside.toPath(), "");
		try {
			IInterpreterInstall renamed = install(CONTRIBUTED, "renamed", outside), missing = install("zz1", "zz1", new File(outside, "no/cocoa"));
			IInterpreterInstall in = install("zz2", "zz2", inside), out = install("zz3", "zz3", outside);
			InterpreterInstallUtils.checkInterpreters();
			check(renamed.getName().equals(CONTRIBUTED_NAME) && renamed.getInstallLocation().equals(contributed.getInstallLocation()), "contributed reset");
			check(missing.getInstallLocation().equals(contributed.getInstallLocation()), "missing location reset");
			check(in.getInstallLocation().equals(contributed.getInstallLocation()), "location inside the installation reset");
			check(out.getInstallLocation().toOSString().equals(outside.getPath()), "existing location kept");
		} finally {
			restore();
			outside.delete();
			inside.delete();
		}
	}

	IInterpreterInstall install(String id, String name, File location) {
		InterpreterStandin s = new InterpreterStandin(saved.get(0).getInterpreterInstallType(), id);
		s.setName(name);
		s.setInstallLocation(EnvironmentManager.getLocalEnvironment().getFile(new Path(location.getPath())));
		return s.convertToRealInterpreter();
	}

	void snapshot() {
		saved = Arrays.stream(ScriptRuntime.getInterpreterInstalls(NATURE)).map(InterpreterStandin::new).collect(Collectors.toList());
		savedDefault = ScriptRuntime.getDefaultInterpreterInstall(NATURE);
	}

	void restore() {
		ScriptRuntime.saveInterpreters(NATURE, saved, savedDefault);
		ACPackageManager.initializeACPackages(true);
	}

	static void openPage() throws InterruptedException {
		uiAsync(() -> PreferencesUtil.createPreferenceDialogOn(null, TalbeTecInterpreterPreferencePage.PAGE_ID, null, null).open());
		waitFor("interpreter page", 20000, () -> ui(() -> table() != null));
	}

	/** Presses a button without waiting (it may open a modal dialog). */
	static void click(String title, String label) throws InterruptedException {
		waitFor(label, 20000, () -> ui(() -> button(title, label) != null));
		uiAsync(() -> button(title, label).notifyListeners(SWT.Selection, null));
	}

	static Button button(String title, String label) {
		return all(title, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst().orElse(null);
	}

	/** The interpreter table of the page: name, location, type. */
	static Table table() {
		return all(PREFS, Table.class).stream().filter(t -> t.getColumnCount() == 3).findFirst().orElse(null);
	}

	static List<String> names(File location) {
		return Arrays.stream(table().getItems()).filter(i -> i.getText(1).equals(location.getPath())).map(i -> i.getText(0))
				.collect(Collectors.toList());
	}

	static <T> List<T> all(String title, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Shell shell : Display.getDefault().getShells())
			if (shell.isVisible() && title.equals(shell.getText()))
				collect(shell, type, result);
		return result;
	}

	static <T> void collect(Control c, Class<T> type, List<T> result) {
		if (type.isInstance(c))
			result.add(type.cast(c));
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				collect(child, type, result);
	}
}
