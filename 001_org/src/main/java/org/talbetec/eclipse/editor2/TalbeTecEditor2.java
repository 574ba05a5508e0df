/*
 * Script editor for the TalbeTec language that takes its preference store, language toolkit and
 * text tools from the plugin's shared instances. When a document is connected, it installs the
 * TalbeTec partitioner under the partitioning "__talbetec_partitioning", unless the document
 * already has one. That gives the presentation reconciler string and comment partitions to color
 * separately.
 */
package org.talbetec.eclipse.editor2;

import org.talbetec.eclipse.TalbeTecLanguageToolkit;
import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.dltk.core.IDLTKLanguageToolkit;
import org.eclipse.dltk.internal.ui.editor.ScriptEditor;
import org.eclipse.dltk.ui.text.ScriptTextTools;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.ui.IEditorInput;

public class TalbeTecEditor2 extends ScriptEditor {
  
  /** ID of the editor */
  public static final String EDITOR_ID = "org.talbetec.eclipse.editors.ApCoCoADLTKEditor"; //$NON-NLS-1$

  /** talbetec editor context menu identifier */
  public static final String EDITOR_CONTEXT= "#TalbeTecEditorContext";
  
  @Override
  protected void initializeEditor() {
    // The base initialization runs first, and then the context menu is registered under
    // EDITOR_CONTEXT.
    super.initializeEditor();
    setEditorContextMenuId(EDITOR_CONTEXT);
  }
  
  public TalbeTecEditor2() {
    super();
  }

  public String getEditorId() {
    return EDITOR_ID;
  }
  
  /**
   * Editor preferences come from the plugin's own preference store rather than a generic one.
   */
  protected IPreferenceStore getScriptPreferenceStore() {
    return TalbeTecPlugin.getDefault().getPreferenceStore();
  }

  public IDLTKLanguageToolkit getLanguageToolkit() {
    return TalbeTecLanguageToolkit.getDefault();
  }

  /**
   * Returns the plugin's shared text tools, the same instance used below to install the
   * partitioner.
   */
  public ScriptTextTools getTextTools() {
    return TalbeTecPlugin.getDefault().getTextTools();
  }
  
  /**
   * @see org.eclipse.dltk.internal.ui.editor.ScriptEditor#connectPartitioningToElement(org.eclipse.ui.IEditorInput, org.eclipse.jface.text.IDocument)
   */
  protected void connectPartitioningToElement(IEditorInput input, IDocument document) {
    // Named partitionings need IDocumentExtension3. Other documents are left without the TalbeTec
    // partitioner.
    if (document instanceof IDocumentExtension3) {
      IDocumentExtension3 extension3 = (IDocumentExtension3) document;
      IDocumentPartitioner partitioner = extension3.getDocumentPartitioner("__talbetec_partitioning");
      // The partitioner is installed only once per document. The name must match the partitioning
      // passed to TalbeTecTextTools.
      if (partitioner == null) {
        TalbeTecPlugin plugin = TalbeTecPlugin.getDefault();
        ScriptTextTools textTools = plugin.getTextTools();
        // Setup goes through the shared text tools, whose partition scanner splits the document
        // into string and comment partitions, with the rest left as the default type.
        textTools.setupDocumentPartitioner(document, "__talbetec_partitioning");
      }
    }
  }
  
}
