/*
 * Auto-edit strategy whose customizeDocumentCommand hands every command to the default line-indent
 * behavior, which copies the previous line's indentation on a newline.
 */
package org.talbetec.eclipse.editors;

import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;

public class TalbeTecAutoIndentStrategy extends DefaultIndentLineAutoEditStrategy {

  public TalbeTecAutoIndentStrategy(String spacesForTab) {
    
  }
  
  @Override
  public void customizeDocumentCommand(IDocument document,
      DocumentCommand command) {
    
    super.customizeDocumentCommand(document, command);
    
  }
  
}
