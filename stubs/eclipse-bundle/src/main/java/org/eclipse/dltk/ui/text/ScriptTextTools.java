// Stand-in for Eclipse DLTK (not served by any registry): ScriptTextTools, only the members this project calls.
package org.eclipse.dltk.ui.text;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Text tools of one script language: the colour manager, the partition scanner with its legal
 * content types under a named partitioning, and the factory of the source viewer configuration.
 */
public abstract class ScriptTextTools {

	private final String fPartitioning;
	private final String[] fLegalContentTypes;
	private final IColorManager fColorManager;

	/**
	 * @param partitioning
	 *            name of the document partitioning the partitioner is installed under
	 * @param legalContentTypes
	 *            the content types (besides the default one) the partition scanner returns
	 * @param autoDispose
	 *            whether the colours are disposed together with the display
	 */
	public ScriptTextTools(String partitioning, String[] legalContentTypes, boolean autoDispose) {
		fPartitioning = partitioning;
		fLegalContentTypes = legalContentTypes == null ? new String[0] : legalContentTypes.clone();
		fColorManager = new ScriptColorManager();
		if (autoDispose) {
			Display display = Display.getCurrent();
			if (display != null) {
				display.disposeExec(this::dispose);
			}
		}
	}

	public IColorManager getColorManager() {
		return fColorManager;
	}

	/** The name of the partitioning given to the constructor. */
	public String getPartitioning() {
		return fPartitioning;
	}

	public String[] getLegalContentTypes() {
		return fLegalContentTypes.clone();
	}

	public abstract ScriptSourceViewerConfiguration createSourceViewerConfiguraton(
			IPreferenceStore preferenceStore, ITextEditor editor, String partitioning);

	public abstract IPartitionTokenScanner getPartitionScanner();

	/** A new (not connected) partitioner over {@link #getPartitionScanner()}. */
	public IDocumentPartitioner createDocumentPartitioner() {
		return new FastPartitioner(getPartitionScanner(), getLegalContentTypes());
	}

	/**
	 * Installs and connects a new partitioner on the document under the given partitioning. Documents
	 * without named partitionings ({@link IDocumentExtension3}) get it as their only partitioner.
	 */
	public void setupDocumentPartitioner(IDocument document, String partitioning) {
		IDocumentPartitioner partitioner = createDocumentPartitioner();
		// Connected first: installing it fires a partitioning change, and listeners such as the
		// presentation reconciler ask it for partitions right away.
		partitioner.connect(document);
		if (document instanceof IDocumentExtension3) {
			((IDocumentExtension3) document).setDocumentPartitioner(partitioning, partitioner);
		} else {
			document.setDocumentPartitioner(partitioner);
		}
	}

	public void setupDocumentPartitioner(IDocument document) {
		setupDocumentPartitioner(document, fPartitioning);
	}

	public void dispose() {
		fColorManager.dispose();
	}
}
