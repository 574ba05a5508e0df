// Stand-in for Eclipse DLTK (not served by any registry): ScriptSourceViewerConfiguration, only the members this project calls.
package org.eclipse.dltk.ui.text;

import org.eclipse.dltk.internal.ui.editor.ScriptEditor;
import org.eclipse.dltk.ui.text.completion.ContentAssistPreference;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Viewer configuration of script editors. The preference store is the inherited
 * {@code fPreferenceStore}; subclasses create their scanners in {@link #initializeScanners()},
 * which the constructor calls.
 */
public abstract class ScriptSourceViewerConfiguration extends TextSourceViewerConfiguration {

	private final IColorManager fColorManager;
	private final ITextEditor fTextEditor;
	private final String fDocumentPartitioning;

	public ScriptSourceViewerConfiguration(IColorManager colorManager, IPreferenceStore preferenceStore,
			ITextEditor editor, String partitioning) {
		super(preferenceStore);
		fColorManager = colorManager;
		fTextEditor = editor;
		fDocumentPartitioning = partitioning;
		initializeScanners();
	}

	/** Creates the scanners; runs at the end of the constructor. */
	protected abstract void initializeScanners();

	public IColorManager getColorManager() {
		return fColorManager;
	}

	public ITextEditor getEditor() {
		return fTextEditor;
	}

	public IPreferenceStore getPreferenceStore() {
		return fPreferenceStore;
	}

	@Override
	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		if (fDocumentPartitioning != null) {
			return fDocumentPartitioning;
		}
		return super.getConfiguredDocumentPartitioning(sourceViewer);
	}

	/** The default content type followed by the legal content types of the editor's text tools. */
	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		ScriptTextTools tools = null;
		if (fTextEditor instanceof ScriptEditor) {
			tools = ((ScriptEditor) fTextEditor).getTextTools();
		}
		String[] legal = tools == null ? new String[0] : tools.getLegalContentTypes();
		String[] types = new String[legal.length + 1];
		types[0] = IDocument.DEFAULT_CONTENT_TYPE;
		System.arraycopy(legal, 0, types, 1, legal.length);
		return types;
	}

	/** The content-assist settings applied to the content assistant; none by default. */
	protected ContentAssistPreference getContentAssistPreference() {
		return null;
	}

	/**
	 * A content assistant (only for viewers of an editor) on this partitioning, with the
	 * processors of {@link #alterContentAssistant(ContentAssistant)} and the settings of
	 * {@link #getContentAssistPreference()}.
	 */
	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		if (fTextEditor == null) {
			return null;
		}
		ContentAssistant assistant = new ContentAssistant();
		assistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
		assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		alterContentAssistant(assistant);
		ContentAssistPreference preference = getContentAssistPreference();
		if (preference != null) {
			preference.configure(assistant, fPreferenceStore);
		}
		return assistant;
	}

	/** Hook to set the content assist processors; none by default. */
	protected void alterContentAssistant(ContentAssistant assistant) {
	}

	/** Adapts the scanners to a changed preference; the editor calls this on store changes. */
	public void handlePropertyChangeEvent(PropertyChangeEvent event) {
	}

	/** Whether a changed preference changes the highlighting; the editor then redraws. */
	public boolean affectsTextPresentation(PropertyChangeEvent event) {
		return false;
	}
}
