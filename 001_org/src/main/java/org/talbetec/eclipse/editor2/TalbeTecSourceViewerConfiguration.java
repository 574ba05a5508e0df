/*
 * Configures the TalbeTec source viewer: newline indentation, indent prefixes, content assist and
 * syntax coloring. Three scanners color the text: the code scanner handles default-type text,
 * while string and comment partitions are each painted in one preference-driven color. The
 * scanners are created in initializeScanners, and getPresentationReconciler and the
 * property-change methods dereference them, so those must not run before it. Content assist is
 * built from the TalbeTec assistant and processor and then tuned from the preference store through
 * the TalbeTec content-assist preference.
 */
package org.talbetec.eclipse.editor2;

import org.talbetec.eclipse.editor2.text.TalbeTecCodeScanner;
import org.talbetec.eclipse.editor2.text.ITalbeTecColorConstants;
import org.talbetec.eclipse.editors.TalbeTecConentAssistProcessor;
import org.talbetec.eclipse.editors.TalbeTecContentAssistant;
import org.talbetec.eclipse.editors.TalbeTecPartitionScanner;
import org.eclipse.dltk.ui.text.AbstractScriptScanner;
import org.eclipse.dltk.ui.text.IColorManager;
import org.eclipse.dltk.ui.text.ScriptPresentationReconciler;
import org.eclipse.dltk.ui.text.ScriptSourceViewerConfiguration;
import org.eclipse.dltk.ui.text.SingleTokenScriptScanner;
import org.eclipse.dltk.ui.text.completion.ContentAssistPreference;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.texteditor.ITextEditor;

public class TalbeTecSourceViewerConfiguration extends
    ScriptSourceViewerConfiguration {

  /**
   * Scanner for default-type text; its token keys include the comment color, which matters when
   * preferences change.
   */
  private AbstractScriptScanner fCodeScanner;
  private AbstractScriptScanner fStringScanner;
  private AbstractScriptScanner fCommentScanner;

  public TalbeTecSourceViewerConfiguration(IColorManager colorManager,
      IPreferenceStore preferenceStore, ITextEditor editor, String partitioning) {
    super(colorManager, preferenceStore, editor, partitioning);
  }

  /**
   * The same single strategy is returned for every content type, built fresh on each call; on a
   * newline it copies the previous line's indentation.
   */
  public IAutoEditStrategy[] getAutoEditStrategies(
      ISourceViewer viewer, String contentType) {
      return new IAutoEditStrategy[]{
              new DefaultIndentLineAutoEditStrategy()
          };
  }
  
  public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
    // Shift left and shift right treat either one tab or eight spaces as one indent level.
    return new String[]{"\t", "        "};
  }
  
  protected ContentAssistPreference getContentAssistPreference() {
    return TalbeTecContentAssistPreference.getDefault();
  }

  public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
    TalbeTecContentAssistant assistant = new TalbeTecContentAssistant();
    // The processor is registered only for the default content type, so inside string or comment
    // partitions no proposals are offered. The assistant is passed in so the processor can listen
    // for session starts and set the status line.
    assistant.setContentAssistProcessor(new TalbeTecConentAssistProcessor(assistant), IDocument.DEFAULT_CONTENT_TYPE);
    // Uses the viewer's configured partitioning, so content types are looked up in the TalbeTec
    // partitions.
    assistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
    // Applies the stored content-assist settings to the assistant before it is returned.
    getContentAssistPreference().configure(assistant, fPreferenceStore);
    return assistant;
  }

  protected void initializeScanners() {
    fCodeScanner = new TalbeTecCodeScanner(getColorManager(), fPreferenceStore);
    // The string and comment scanners each return one token, whose color comes from the given
    // preference key.
    fStringScanner = new SingleTokenScriptScanner(getColorManager(), fPreferenceStore,ITalbeTecColorConstants.TALBETEC_STRING);
    fCommentScanner = new SingleTokenScriptScanner(getColorManager(), fPreferenceStore,ITalbeTecColorConstants.TALBETEC_COMMENT);
  }
  
  public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
      PresentationReconciler reconciler= new ScriptPresentationReconciler();
      reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

      // One DefaultDamagerRepairer serves as both damager and repairer for each content type, so a
      // changed region is re-scanned with the scanner of its own partition.
      DefaultDamagerRepairer dr = new DefaultDamagerRepairer(fCodeScanner);
      reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
      reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

      dr = new DefaultDamagerRepairer(fStringScanner);
      // These type names must match the legal content types in TalbeTecTextTools.
      reconciler.setDamager(dr, TalbeTecPartitionScanner.TALBETEC_STRING);
      reconciler.setRepairer(dr, TalbeTecPartitionScanner.TALBETEC_STRING);

      dr = new DefaultDamagerRepairer(fCommentScanner);
      reconciler.setDamager(dr, TalbeTecPartitionScanner.TALBETEC_COMMENT);
      reconciler.setRepairer(dr, TalbeTecPartitionScanner.TALBETEC_COMMENT);

      return reconciler;
  }

  /**
   * The comment scanner shares its key with the code scanner, so affectsTextPresentation needs
   * only the code and string scanners.
   */
  public void handlePropertyChangeEvent(PropertyChangeEvent event) {
      // Each scanner refreshes its tokens only when the event concerns one of its own keys.
      if (fCodeScanner.affectsBehavior(event))
          fCodeScanner.adaptToPreferenceChange(event);
      if (fStringScanner.affectsBehavior(event))
          fStringScanner.adaptToPreferenceChange(event);
      if (fCommentScanner.affectsBehavior(event))
          fCommentScanner.adaptToPreferenceChange(event);
  }

  public boolean affectsTextPresentation(PropertyChangeEvent event) {
      // Example: a change to the "DLTK_single_line_comment" color returns true through the code
      // scanner, because that key is in its token properties.
      return fCodeScanner.affectsBehavior(event) || fStringScanner.affectsBehavior(event);
  }
  
}
