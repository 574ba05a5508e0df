package org.talbetec.eclipse.editors;

import java.util.ArrayList;
import java.util.List;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.cocoawrapper.CoCoAProcessException;
import org.talbetec.eclipse.cocoawrapper.CoCoAProcessManager;
import org.talbetec.eclipse.core.TalbeTecSelection;
import org.talbetec.eclipse.editor2.TalbeTecEditor2;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;

/**
 * The editor registered for CoCoA files. The Send Command and history handlers call the methods
 * below on the active editor.
 */
public class TalbeTecEditor extends TalbeTecEditor2 {

  /** The texts sent from this editor, oldest first. */
  private List<String> fHistory = new ArrayList<String>();
  /** Index of the history entry shown last; fHistory.size() after a send. */
  private int fHistoryIndex = 0;

  public TalbeTecEditor() {
    super();
  }

  private IDocument getDocument() {
    return getDocumentProvider().getDocument(getEditorInput());
  }

  private ITextSelection getTextSelection() {
    return (ITextSelection) getSelectionProvider().getSelection();
  }

  /**
   * Sends the selection, or the line of the cursor, to CoCoA.
   */
  public void sendContent() {
    ITextSelection selection = getTextSelection();
    String text = selection.getText();
    if (text == null || text.length() == 0)
      text = new TalbeTecSelection(getDocument(), selection.getOffset()).getCursorLineContents();
    try {
      CoCoAProcessManager.getCoCoAProcessManager().sendToCoCoA(text, getTitle());
    } catch (CoCoAProcessException e) {
      TalbeTecPlugin.log("Could not send to CoCoA.", e);
    }
    fHistory.add(text);
    fHistoryIndex = fHistory.size();
  }

  /**
   * Steps back in the command history.
   */
  public void back() {
    if (fHistoryIndex > 0)
      showHistoryEntry(--fHistoryIndex);
  }

  /**
   * Steps forward in the command history.
   */
  public void forward() {
    if (fHistoryIndex < fHistory.size() - 1)
      showHistoryEntry(++fHistoryIndex);
  }

  /**
   * Puts the history entry in place of the current selection and selects it.
   */
  private void showHistoryEntry(int index) {
    String entry = fHistory.get(index);
    ITextSelection selection = getTextSelection();
    try {
      getDocument().replace(selection.getOffset(), selection.getLength(), entry);
      selectAndReveal(selection.getOffset(), entry.length());
    } catch (BadLocationException e) {
      TalbeTecPlugin.log("Could not show the history entry.", e);
    }
  }

}
