/*
 * Checks what the plug-in start leaves behind: the "TalbeTec" console is registered, three path
 * preferences default to existing files named by the external contribution, its packages folder is
 * the interpreter's, and a function defined in a package file there is offered as a completion
 * template.
 */
package org.talbetec.eclipse.tests;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.ConsolePlugin;
import org.talbetec.eclipse.IExternalContribution;
import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.core.ACPackageManager;
import org.talbetec.eclipse.internal.interpreter.InterpreterInstallUtils;

/** What TalbeTecPlugin.start leaves behind. */
public class StartTest extends WorkbenchTest {

	public void testStartRegistersConsoleAndTakesPathsFromTheContribution() throws Exception {
		TalbeTecPlugin plugin = TalbeTecPlugin.getDefault();
		check(Arrays.asList(ConsolePlugin.getDefault().getConsoleManager().getConsoles()).contains(plugin.getConsole())
				&& "TalbeTec".equals(plugin.getConsole().getName()), "TalbeTec console registered");
		IExternalContribution contribution = plugin.getExternalContribution();
		IPreferenceStore store = plugin.getPreferenceStore();
		// Each pair joins a preference key with the contribution property that its default must
		// equal.
		String[][] keys = { { "cocoaWordlistFilePath", IExternalContribution.PROPERTY_WORDLIST_PATH },
				{ "cocoaServerPath", IExternalContribution.PROPERTY_TALBETEC_SERVER_PATH },
				{ "cocoaRcPath", IExternalContribution.PROPERTY_COCOARC_PATH } };
		for (String[] key : keys) {
			String path = store.getDefaultString(key[0]);
			check(path.equals(contribution.getPathFor(key[1])) && new File(path).isFile(), key[0] + " default: " + path);
		}
		File packages = new File(contribution.getPathFor(IExternalContribution.PROPERTY_PACKAGES_PATH));
		check(packages.equals(new File(InterpreterInstallUtils.getCoCoAPackagesPath())), "packages of the contributed interpreter");
		// every function a package file of that folder defines is offered as a completion template
		File pkg = new File(packages, "standin/sample.cpkg");
		// Captures the first word after "Define" and whitespace, so "Define Foo(X)" gives "Foo".
		Matcher define = Pattern.compile("Define\\s+(\\w+)").matcher(Files.readString(pkg.toPath()));
		check(define.find(), "a Define in " + pkg);
		String name = define.group(1);
		// A template counts when its name ends in a dot followed by that word, as in a name ending
		// ".Foo".
		check(Arrays.stream(ACPackageManager.getFunctionCompletionTemplates()).anyMatch(t -> t.getName().endsWith("." + name)),
				"template for " + name);
	}
}
