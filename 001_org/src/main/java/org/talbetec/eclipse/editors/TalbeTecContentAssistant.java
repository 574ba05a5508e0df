package org.talbetec.eclipse.editors;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * The content assistant of the TalbeTec editor. It shows a status line, where
 * TalbeTecConentAssistProcessor names the next mode, and a repeated Ctrl+Space while the
 * proposals are shown recomputes them in the same session, so the processor can cycle its modes.
 */
public class TalbeTecContentAssistant extends ContentAssistant {

  public TalbeTecContentAssistant() {
    super();
    setStatusLineVisible(true);
    setRepeatedInvocationMode(true);
    // Also used when the proposal list itself has the focus.
    setRepeatedInvocationTrigger(KeySequence.getInstance(KeyStroke.getInstance(SWT.CTRL, ' ')));
    // Shows the additional (hover) information of the selected proposal.
    setInformationControlCreator(new IInformationControlCreator() {
      public IInformationControl createInformationControl(Shell parent) {
        return new DefaultInformationControl(parent);
      }
    });
  }

}
