/*
 * Opens temporary .coc files in the CoCoA editor and checks the live editor widgets: syntax
 * colours taken from preference keys and updated when they change, the content-assist processor
 * stepping through its proposal lists, the forced reload of package completion templates, and the
 * outline's single root entry. Editors are opened from disk as external files. The source viewer
 * is reached through the ITextOperationTarget adapter, and methods tests cannot call are invoked
 * by reflection. Every test closes its editor and restores preferences in finally.
 */
package org.talbetec.eclipse.tests;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.core.ACPackageManager;
import org.talbetec.eclipse.editors.TalbeTecEditor;
import org.talbetec.eclipse.templates.TalbeTecContextType;

/** Highlighting, content assist and the outline: a .coc file in the CoCoA editor. */
public class EditorTest extends WorkbenchTest {

	/** Opens the text as a .coc file from disk, as File > Open File... does. */
	private static IEditorPart open(String text) throws Exception {
		// createTempFile puts random digits between "editor" and ".coc", so each call gets its own
		// file; the suffix chooses the editor.
		File file = File.createTempFile("editor", ".coc");
		file.deleteOnExit();
		Files.writeString(file.toPath(), text);
		IEditorPart editor = ui(() -> IDE.openEditorOnFileStore(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage(),
				EFS.getLocalFileSystem().getStore(file.toURI())));
		// Fails at once if another editor took the file.
		check(editor instanceof TalbeTecEditor, "CoCoA editor: " + editor);
		return editor;
	}

	private static void close(IEditorPart editor) {
		uiRun(() -> editor.getSite().getPage().closeEditor(editor, false));
	}

	private static SourceViewer viewer(IEditorPart editor) {
		return ui(() -> (SourceViewer) editor.getAdapter(ITextOperationTarget.class));
	}

	/**
	 * getDeclaredMethod looks only in c itself, so name must be a no-argument method declared
	 * there, even a protected or private one. It is used for getSourceViewerConfiguration and
	 * getStatusMessage.
	 */
	private static Object call(Class<?> c, String name, Object target) throws Exception {
		Method m = c.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(target);
	}

	public void testCocFileColouredFromPreferencesAndFollowsAChange() throws Exception {
		// Example offsets: "-- Define\n" is ten characters, so "Define F" starts at 10 (keyword)
		// and the commented "Define" at 3. The last "If" starts the block comment's second line.
		String text = "-- Define\nDefine F(X)\n  Print \"a -- If\";\nEndDefine;\n/* If\nIf */\n";
		IPreferenceStore store = TalbeTecPlugin.getDefault().getPreferenceStore();
		String keyword = "DLTK_keyword", comment = "DLTK_single_line_comment";
		// offset -> colour key: keyword, line comment, string holding "--", second line of a block comment
		Object[][] expect = { { text.indexOf("Define F"), keyword }, { text.indexOf("Define"), comment },
				{ text.indexOf("-- If"), "DLTK_string" }, { text.lastIndexOf("If"), comment } };
		// Old values are kept so finally can restore them.
		Map<String, String> old = Map.of(keyword, store.getString(keyword), comment, store.getString(comment));
		IEditorPart editor = open(text);
		try {
			SourceViewer viewer = viewer(editor);
			// Waits because colouring can follow the opening of the editor.
			waitFor("colours from the preferences", 10000, () -> Arrays.stream(expect).allMatch(
					e -> PreferenceConverter.getColor(store, (String) e[1]).equals(fg(viewer, (int) e[0]))));
			// The keyword's bold style must match the keyword_bold preference, whichever way it is
			// set.
			check(((ui(() -> viewer.getTextWidget().getStyleRangeAtOffset((int) expect[0][0])).fontStyle & SWT.BOLD) != 0) == store.getBoolean(keyword + "_bold"), "keyword bold");
			uiRun(() -> {
				PreferenceConverter.setValue(store, keyword, new RGB(1, 2, 3));
				PreferenceConverter.setValue(store, comment, new RGB(4, 5, 6));
			});
			// New colours must show without reopening the editor, at offset 10 and on the block
			// comment's second line.
			waitFor("changed colours", 10000, () -> new RGB(1, 2, 3).equals(fg(viewer, (int) expect[0][0]))
					&& new RGB(4, 5, 6).equals(fg(viewer, (int) expect[3][0])));
		} finally {
			uiRun(() -> old.forEach((k, v) -> {
				// An old value equal to the default is restored with setToDefault, so no explicit
				// value stays stored.
				if (v.equals(store.getDefaultString(k)))
					store.setToDefault(k);
				else
					store.setValue(k, v);
			}));
			close(editor);
		}
	}

	private static RGB fg(SourceViewer viewer, int offset) {
		StyleRange range = ui(() -> viewer.getTextWidget().getStyleRangeAtOffset(offset));
		// null when there is no range or no foreground, which never equals a preference colour.
		return range == null || range.foreground == null ? null : range.foreground.getRGB();
	}

	public void testContentAssistCyclesAllTemplatesWordsThenInsertsAFunction() throws Exception {
		// "Stand.Sw" is eight characters plus a newline, so offset 9 is the empty second line and
		// offset 8 is just after "Stand.Sw".
		IEditorPart editor = open("Stand.Sw\n");
		try {
			SourceViewer viewer = viewer(editor);
			SourceViewerConfiguration config = (SourceViewerConfiguration) call(AbstractTextEditor.class, "getSourceViewerConfiguration", editor);
			ContentAssistant assistant = ui(() -> (ContentAssistant) config.getContentAssistant(viewer));
			IContentAssistProcessor processor = assistant.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE);
			List<String> templates = Arrays.stream(TalbeTecPlugin.getTalbeTecTemplateStore().getTemplates(TalbeTecContextType.AC_CONTEXT_TYPE))
					.map(Template::getName).toList();
			List<String> words = Arrays.asList(ACPackageManager.getCompletionProposals());
			// Expected first list: the four Stand functions in this order, then every template,
			// then every word.
			List<String> all = new ArrayList<>(List.of("Stand.Helper", "Stand.Square", "Stand.Sum", "Stand.Swap"));
			all.addAll(templates);
			all.addAll(words);
			// Each row holds the names expected on one request and the status message shown with
			// them, which names the list that comes next.
			Object[][] cycle = { { all, "Press Ctrl+Space for templates." }, { templates, "Press Ctrl+Space for keyword completions." },
					{ words, "Press Ctrl+Space for default completions." } };
			check(!templates.isEmpty() && !words.isEmpty(), "templates and words");
			for (Object[] step : cycle) { // on an empty line: everything matches the empty prefix
				// Only the part of the display string before " - " is compared.
				List<String> names = ui(() -> Arrays.stream(processor.computeCompletionProposals(viewer, 9))
						.map(p -> p.getDisplayString().split(" - ")[0]).toList());
				check(names.equals(step[0]), "proposals " + names);
				check(step[1].equals(call(ContentAssistant.class, "getStatusMessage", assistant)), "status for " + names);
			}
			// Ctrl+Space after "Stand.Sw": the one match is inserted with its argument placeholders
			uiRun(() -> {
				viewer.setSelectedRange(8, 0);
				viewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
			});
			// The document must become exactly the call with its parameters, replacing "Stand.Sw".
			waitFor("Stand.Swap inserted", 10000, () -> ui(() -> viewer.getDocument().get()).equals("Stand.Swap(Var_L, I, J)\n"));
			check("Var_L".equals(ui(() -> viewer.getTextWidget().getSelectionText())), "first placeholder selected");
		} finally {
			close(editor);
		}
	}

	public void testForcedPackageReloadParsesAliasVarAndVarargsOnce() throws Exception {
		// Counts the templates before the forced reload; an equal count afterwards shows that the
		// reload replaced them instead of adding copies.
		int before = ACPackageManager.getFunctionCompletionTemplates().length;
		ACPackageManager.initializeACPackages(true);
		Map<String, String> patterns = Arrays.stream(ACPackageManager.getFunctionCompletionTemplates())
				.collect(Collectors.toMap(Template::getName, Template::getPattern)); // a name twice throws
		check(patterns.size() == before, "no function added twice: " + patterns.keySet());
		// The Var parameter of Stand.Swap appears as ${Var_L}, and the variadic parameter of
		// Stand.Sum as the single ${ARGS}; both patterns end in ${cursor}.
		check("Stand.Swap(${Var_L}, ${I}, ${J})${cursor}".equals(patterns.get("Stand.Swap")), "Var argument: " + patterns);
		check("Stand.Sum(${ARGS})${cursor}".equals(patterns.get("Stand.Sum")), "... argument: " + patterns);
		// The entries are symbolic links to the open files, and getCanonicalPath resolves each
		// one, so a .cpkg file still open after the reload is found.
		for (File fd : new File("/proc/self/fd").listFiles()) // each open file of the workbench
			check(!fd.getCanonicalPath().endsWith(".cpkg"), "package file left open by the reload: " + fd.getCanonicalPath());
	}

	public void testOutlineListsTheFile() throws Exception {
		IEditorPart editor = open("Define F(X)\nEndDefine;\n");
		IWorkbenchPage page = ui(() -> editor.getSite().getPage());
		// The outline is hidden afterwards only if this test opened it.
		boolean wasOpen = ui(() -> page.findView(IPageLayout.ID_OUTLINE) != null);
		IViewPart view = ui(() -> page.showView(IPageLayout.ID_OUTLINE));
		try {
			waitFor("Default CoCoA File in the outline", 10000, () -> ui(() -> {
				IPage outline = ((PageBookView) view).getCurrentPage();
				// For a file with one Define, the outline tree must hold a single top item
				// labelled "Default CoCoA File".
				return outline != null && outline.getControl() instanceof Tree && ((Tree) outline.getControl()).getItemCount() == 1
						&& "Default CoCoA File".equals(((Tree) outline.getControl()).getItem(0).getText());
			}));
		} finally {
			if (!wasOpen)
				uiRun(() -> page.hideView(view));
			close(editor);
		}
	}
}
