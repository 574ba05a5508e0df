/*
 * Text tools for TalbeTec. They register the partitioning "__talbetec_partitioning" with string
 * and comment as its legal content types, and hand out one partition scanner per instance. They
 * also create the source viewer configuration that colors those partitions.
 */
package org.talbetec.eclipse.editor2;

import org.talbetec.eclipse.editors.TalbeTecPartitionScanner;
import org.eclipse.dltk.ui.text.ScriptSourceViewerConfiguration;
import org.eclipse.dltk.ui.text.ScriptTextTools;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.ui.texteditor.ITextEditor;

public class TalbeTecTextTools extends ScriptTextTools {

  /**
   * Created once in the constructor, so every getPartitionScanner call and every document set up
   * through this instance share this object.
   */
  private IPartitionTokenScanner fPartitionScanner;

  private static final String[] fgLegalContentTypes = new String[] {
      TalbeTecPartitionScanner.TALBETEC_STRING,
      TalbeTecPartitionScanner.TALBETEC_COMMENT
  };
  
  public TalbeTecTextTools(boolean adaptPreferenceStore) {
    // "__talbetec_partitioning" must equal the name used in
    // TalbeTecEditor2.connectPartitioningToElement.
    super("__talbetec_partitioning", fgLegalContentTypes, adaptPreferenceStore);
    
    fPartitionScanner = new TalbeTecPartitionScanner();
  }

  @Override
  public ScriptSourceViewerConfiguration createSourceViewerConfiguraton(IPreferenceStore preferenceStore, ITextEditor editor, String partitioning) {
    // The configuration receives this instance's color manager, so its scanners resolve colors
    // through the same manager.
    return new TalbeTecSourceViewerConfiguration(getColorManager(), preferenceStore, editor, partitioning);
  }

  @Override
  public IPartitionTokenScanner getPartitionScanner() {
    return fPartitionScanner;
  }

}
