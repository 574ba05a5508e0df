/*
 * Exercises the plug-in's preference page and console in the running workbench: applying the page,
 * recolouring echoed commands, saving the console text through the native save dialog, and the
 * console-width toolbar toggle. Every test shares the plug-in's preference store and console,
 * changes them or files on disk, and puts them back in finally. The save dialog is driven from
 * outside with the xdotool and xclip programs, started through run() and matched by its X window
 * title.
 */
package org.talbetec.eclipse.tests;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleDocumentPartitioner;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.PageBookView;
import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.actions.ToggleUseConsoleWidthAction;
import org.talbetec.eclipse.console.TalbeTecConsole;
import org.talbetec.eclipse.core.ACPackageManager;
import org.talbetec.eclipse.internal.interpreter.InterpreterInstallUtils;
import org.talbetec.eclipse.preferences.TalbetecPreferencePage;

/** The TalbeTec preference page, console colours, the width toggle, saving the console. */
public class ConsolePreferencesTest extends WorkbenchTest {

	/**
	 * Preference keys: RC holds the rc file path, WIDTH turns use of the console width on or off,
	 * and COLOR is the colour of echoed commands.
	 */
	static final String RC = "cocoaRcPath", WIDTH = "org.talbetec.prefUseConsoleWidth", COLOR = "org.talbetec.prefCommandsColor";
	/**
	 * Both fields are read from the running plug-in, so every test works on the same store and
	 * console.
	 */
	final IPreferenceStore store = TalbeTecPlugin.getDefault().getPreferenceStore();
	final TalbeTecConsole console = TalbeTecPlugin.getDefault().getConsole();

	public void testApplyOnThePageReloadsPackagesAndCreatesTheRcFile() throws Exception {
		// The rc path points into a subfolder that does not exist yet, so Apply has to create the
		// folder as well as the file.
		File dir = Files.createTempDirectory("rc").toFile(), rc = new File(dir, "sub/cocoarc");
		// A new package in the interpreter's packages folder; after Apply its function must show
		// up as a completion template whose name ends in ZzPrefsFun.
		File pkg = new File(InterpreterInstallUtils.getCoCoAPackagesPath(), "zzprefs.cpkg");
		Files.writeString(pkg.toPath(), "Package $zzprefs\n\nDefine ZzPrefsFun(X)\n  Return X;\nEndDefine;\n\nEndPackage;\n");
		String oldRc = store.getString(RC);
		uiRun(() -> store.setValue(RC, rc.getPath()));
		PreferenceDialog dialog = ui(() -> PreferencesUtil.createPreferenceDialogOn(null,
				"org.talbetec.eclipse.preferences.TalbetecPreferencePage", null, null));
		try {
			// Opening without blocking keeps the test thread free while the dialog stays up.
			uiRun(() -> { dialog.setBlockOnOpen(false); dialog.open(); });
			// A missing rc file must leave the page valid, since an invalid page would disable
			// Apply.
			check(ui(() -> dialog.getSelectedPage() instanceof TalbetecPreferencePage && ((TalbetecPreferencePage) dialog.getSelectedPage()).isValid()),
					"page valid with a missing rc file (its Apply button enabled)");
			// The dialog is found by its own shell title, so the test does not depend on its
			// wording.
			answer(ui(() -> dialog.getShell().getText()), "Apply");
			check(rc.isFile(), "rc file created: " + rc);
			check(Arrays.stream(ACPackageManager.getFunctionCompletionTemplates()).anyMatch(t -> t.getName().endsWith("ZzPrefsFun")),
					"template for the added package's function");
		} finally {
			// Closes the dialog and restores the rc path on the UI thread. A forced reload after
			// removing the package drops its template again. The folders are deleted from the
			// bottom up because File.delete fails on a non-empty directory.
			uiRun(() -> { dialog.close(); store.setValue(RC, oldRc); });
			pkg.delete();
			ACPackageManager.initializeACPackages(true);
			rc.delete(); rc.getParentFile().delete(); dir.delete();
		}
	}

	public void testColourPreferenceRecoloursTheCommandStream() throws Exception {
		// A fresh command line guarantees that the offset lies in text written by the command
		// stream.
		int offset = appendCommand("colour test");
		RGB rgb = new RGB(1, 120, 3), old = PreferenceConverter.getColor(store, COLOR);
		try {
			uiRun(() -> PreferenceConverter.setValue(store, COLOR, rgb));
			IConsoleDocumentPartitioner p = (IConsoleDocumentPartitioner) console.getDocument().getDocumentPartitioner();
			// One character at the command's offset; a single range in the new colour shows that
			// existing text was restyled.
			StyleRange[] ranges = ui(() -> p.getStyleRanges(offset, 1));
			check(ranges.length == 1 && ranges[0].foreground != null && rgb.equals(ranges[0].foreground.getRGB()), "command text in the new colour");
			// This console was never shown, so its streams do not exist yet. propertyChange must
			// cope with that, and the test only requires it not to throw.
			TalbeTecConsole unshown = new TalbeTecConsole("unshown"); // its streams are not made yet
			try {
				uiRun(() -> unshown.propertyChange(new PropertyChangeEvent(store, COLOR, old, rgb)));
			} finally {
				unshown.shutdown();
			}
		} finally {
			uiRun(() -> PreferenceConverter.setValue(store, COLOR, old));
		}
	}

	public void testSaveConsoleWritesTheConsoleTextAfterTheOverwriteQuestion() throws Exception {
		// Ensures the console holds text; text captures the whole document, which must end up in
		// the file.
		appendCommand("save test");
		File out = File.createTempFile("console", ".out");
		try {
			// The file already exists with other content, so saving has to ask before overwriting
			// it.
			Files.writeString(out.toPath(), "old");
			String text = ui(() -> console.getDocument().get());
			// Asynchronous because the command opens a modal dialog that would hold the UI call
			// until closed.
			uiAsync(() -> {
				try {
					IWorkbenchWindow w = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					w.getService(IHandlerService.class).executeCommand("org.talbetec.eclipse.commands.saveConsole", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			// An array so the lambda can set it; it becomes true once Return has been pressed on
			// the wanted name.
			boolean[] pressed = { false };
			waitFor("the file dialog to take the file name", 30000, () -> {
				String w = dialog();
				// No window means either that the dialog is not open yet (before Return) or that
				// it has closed (after Return).
				if (w.isEmpty())
					return pressed[0];
				xdotool("windowfocus", "--sync", w);
				// Keys are sent only once focus is confirmed, since they would otherwise go to
				// another window.
				if (!w.equals(xdotool("getwindowfocus")))
					return false;
				xdotool("key", "ctrl+a", "ctrl+c"); // the name the dialog holds, read back through the clipboard
				xdotool("sleep", "0.5");
				// When the clipboard holds exactly the wanted path, Return confirms it; otherwise
				// the path is typed and read back in the next round.
				if (out.getPath().equals(run("xclip", "-o", "-selection", "clipboard"))) {
					xdotool("key", "Return"); // again when an autocompletion took the last one
					pressed[0] = true;
				} else
					xdotool("type", "--delay", "20", out.getPath()); // over the selected name
				xdotool("sleep", "1");
				return false;
			});
			// Yes lets the save replace the "old" content.
			answer("Owerwrite file?", "Yes");
			// read returns null while the file cannot be read, which never equals the text.
			waitFor("the console text in " + out, 10000, () -> text.equals(read(out)));
		} finally {
			String w = dialog(); // still open when the test failed
			if (!w.isEmpty())
				xdotool("windowfocus", "--sync", w, "key", "Escape");
			out.delete();
		}
	}

	public void testWidthToggleAsksNoLeavesItOffYesSetsTheConsoleWidth() throws Exception {
		// Shows the console view with this console and takes the width toggle from that page's
		// toolbar; null when it is absent.
		ToggleUseConsoleWidthAction action = ui(() -> {
			IConsoleView view = (IConsoleView) PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
					.showView(IConsoleConstants.ID_CONSOLE_VIEW);
			view.display(console);
			IPageBookViewPage page = (IPageBookViewPage) ((PageBookView) view).getCurrentPage();
			for (IContributionItem item : page.getSite().getActionBars().getToolBarManager().getItems())
				if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() instanceof ToggleUseConsoleWidthAction)
					return (ToggleUseConsoleWidthAction) ((ActionContributionItem) item).getAction();
			return null;
		});
		check(action != null && !action.isChecked() && !store.getBoolean(WIDTH), "width button in the console toolbar, off");
		try {
			// "No" comes first: afterwards the button, preference and width all stay off. After
			// "Yes" all three must be on.
			for (String button : new String[] { "No", "Yes" }) {
				// Setting the checked state before run mimics a toggle press. Asynchronous because
				// the action opens the Warning dialog.
				uiAsync(() -> { action.setChecked(true); action.run(); }); // as a press of the button does
				answer("Warning!", button);
				boolean yes = button.equals("Yes");
				// The last condition reads as (width > 0) == yes.
				waitFor("button, preference and console width after " + button, 10000, () -> ui(() -> action.isChecked() == yes
						&& store.getBoolean(WIDTH) == yes && console.getConsoleWidth() > 0 == yes));
			}
			// After Yes the console width equals the prefConsoleWidth preference.
			check(store.getBoolean(WIDTH) && console.getConsoleWidth() == store.getInt("org.talbetec.prefConsoleWidth"), "on after Yes, console width set");
		} finally {
			// Turning the preference off must also clear the button and the width, as the last
			// check shows.
			uiRun(() -> store.setValue(WIDTH, false));
		}
		check(!action.isChecked() && console.getConsoleWidth() <= 0, "off again with the preference");
	}

	/** Writes a command line to the console, as an echoed command is, and returns its offset. */
	int appendCommand(String text) throws Exception {
		// The nanoTime suffix makes the line unique, so indexOf finds this call's line and not an
		// earlier one with the same words.
		String line = text + " " + System.nanoTime();
		console.appendCommands(line + "\n");
		IDocument doc = console.getDocument();
		// The appended text can reach the document later, so the test waits for it.
		waitFor("the command in the console", 10000, () -> ui(() -> doc.get().contains(line)));
		return ui(() -> doc.get().indexOf(line));
	}

	/** The X window of the open file dialog, or "". */
	static String dialog() {
		// search prints one window id per line and the first is taken. When nothing matches, run
		// gives "", which splits into a single "".
		return xdotool("search", "--onlyvisible", "--name", "^Save TalbeTec output as$").split("\\s+")[0];
	}

	/**
	 * Returns null when the file cannot be read.
	 */
	static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Puts the program name in front of the given arguments.
	 */
	static String xdotool(String... args) {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "xdotool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		return run(cmd);
	}

	/** Runs a command and returns what it printed, or "" when it failed or took over ten seconds. */
	static String run(String... cmd) {
		try {
			Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// After ten seconds the process is destroyed. Anything still alive or exiting non-zero
			// yields "". isAlive is tested before exitValue, which would throw on a running
			// process.
			if (!p.waitFor(10, TimeUnit.SECONDS))
				p.destroy();
			return p.isAlive() || p.exitValue() != 0 ? "" : new String(p.getInputStream().readAllBytes()).trim();
		} catch (Exception e) {
			// A failure to start, such as a missing program, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
