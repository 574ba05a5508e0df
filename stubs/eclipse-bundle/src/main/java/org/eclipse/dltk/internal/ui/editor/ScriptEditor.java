// Stand-in for Eclipse DLTK (not served by any registry): ScriptEditor, only the members this project calls.
package org.eclipse.dltk.internal.ui.editor;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dltk.core.IDLTKLanguageToolkit;
import org.eclipse.dltk.core.ModelElementCollector;
import org.eclipse.dltk.core.SimpleModelElement;
import org.eclipse.dltk.ui.text.ScriptSourceViewerConfiguration;
import org.eclipse.dltk.ui.text.ScriptTextTools;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Text editor of a script language. Its preference store chains {@link #getScriptPreferenceStore()}
 * before the editors' store, its viewer configuration comes from {@link #getTextTools()}, each new
 * document is passed to {@link #connectPartitioningToElement(IEditorInput, IDocument)}, and its
 * outline lists what the nature's source element parser reports for the document.
 */
public abstract class ScriptEditor extends TextEditor {

	private ScriptOutlinePage fOutlinePage;

	public ScriptEditor() {
		super();
	}

	/** The language's own preference store, consulted before the editors' store. */
	protected abstract IPreferenceStore getScriptPreferenceStore();

	public abstract ScriptTextTools getTextTools();

	public abstract IDLTKLanguageToolkit getLanguageToolkit();

	public abstract String getEditorId();

	/** Called with each document the editor gets; installs the language's partitioner by default. */
	protected void connectPartitioningToElement(IEditorInput input, IDocument document) {
		ScriptTextTools textTools = getTextTools();
		if (textTools != null) {
			textTools.setupDocumentPartitioner(document, textTools.getPartitioning());
		}
	}

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		IPreferenceStore scriptStore = getScriptPreferenceStore();
		IPreferenceStore store = scriptStore == null ? EditorsUI.getPreferenceStore()
				: new ChainedPreferenceStore(new IPreferenceStore[] { scriptStore, EditorsUI.getPreferenceStore() });
		setPreferenceStore(store);
		ScriptTextTools textTools = getTextTools();
		if (textTools != null) {
			setSourceViewerConfiguration(
					textTools.createSourceViewerConfiguraton(store, this, textTools.getPartitioning()));
		}
	}

	@Override
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		IDocument document = getDocument(input);
		if (document != null) {
			connectPartitioningToElement(input, document);
		}
		// The outline is re-parsed only here and in editorSaved, so edits appear in it after a
		// save. DLTK's own editor instead keeps its outline in step with the reconciled source
		// module while typing.
		updateOutline();
	}

	@Override
	protected void editorSaved() {
		super.editorSaved();
		updateOutline();
	}

	@Override
	protected void createActions() {
		super.createActions();
		// The platform text editor normally installs this action already.
		if (getAction(ITextEditorActionConstants.CONTENT_ASSIST) == null) {
			ResourceBundle bundle = new ListResourceBundle() {
				@Override
				protected Object[][] getContents() {
					return new Object[][] { { "ContentAssistProposal.label", "Content Assist" } }; //$NON-NLS-1$ //$NON-NLS-2$
				}
			};
			ContentAssistAction action = new ContentAssistAction(bundle, "ContentAssistProposal.", this); //$NON-NLS-1$
			action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
			setAction(ITextEditorActionConstants.CONTENT_ASSIST, action);
			markAsStateDependentAction(ITextEditorActionConstants.CONTENT_ASSIST, true);
		}
	}

	@Override
	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) {
		ScriptSourceViewerConfiguration configuration = getScriptConfiguration();
		if (configuration != null && configuration.affectsTextPresentation(event)) {
			configuration.handlePropertyChangeEvent(event);
			ISourceViewer viewer = getSourceViewer();
			if (viewer != null) {
				viewer.invalidateTextPresentation();
			}
		}
		super.handlePreferenceStoreChanged(event);
	}

	@Override
	protected boolean affectsTextPresentation(PropertyChangeEvent event) {
		ScriptSourceViewerConfiguration configuration = getScriptConfiguration();
		return (configuration != null && configuration.affectsTextPresentation(event))
				|| super.affectsTextPresentation(event);
	}

	private ScriptSourceViewerConfiguration getScriptConfiguration() {
		SourceViewerConfiguration configuration = getSourceViewerConfiguration();
		return configuration instanceof ScriptSourceViewerConfiguration
				? (ScriptSourceViewerConfiguration) configuration
				: null;
	}

	@Override
	public <T> T getAdapter(Class<T> required) {
		if (IContentOutlinePage.class.equals(required)) {
			if (fOutlinePage == null) {
				fOutlinePage = new ScriptOutlinePage(this);
				fOutlinePage.setInput(parseElements());
			}
			return required.cast(fOutlinePage);
		}
		return super.getAdapter(required);
	}

	void outlinePageClosed(ScriptOutlinePage page) {
		if (fOutlinePage == page) {
			fOutlinePage = null;
		}
	}

	/** The nature of this editor's language, or null. */
	String getNatureId() {
		IDLTKLanguageToolkit toolkit = getLanguageToolkit();
		return toolkit == null ? null : toolkit.getNatureId();
	}

	private IDocument getDocument(IEditorInput input) {
		IDocumentProvider provider = getDocumentProvider();
		return provider == null || input == null ? null : provider.getDocument(input);
	}

	private void updateOutline() {
		if (fOutlinePage != null) {
			fOutlinePage.setInput(parseElements());
		}
	}

	/** The module element the nature's parser reports for the current document, or null. */
	private SimpleModelElement parseElements() {
		IEditorInput input = getEditorInput();
		IDocument document = getDocument(input);
		String nature = getNatureId();
		if (document == null || nature == null) {
			return null;
		}
		try {
			return ModelElementCollector.parse(nature, input.getName(), document.get());
		} catch (RuntimeException e) {
			ILog.of(ScriptEditor.class).log(new Status(IStatus.ERROR, "stubs.eclipse", //$NON-NLS-1$
					"Parsing " + input.getName() + " for the outline failed", e)); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}
}
