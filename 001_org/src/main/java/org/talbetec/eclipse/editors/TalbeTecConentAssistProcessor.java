/*
 * Content-assist processor for TalbeTec that cycles through three proposal sets on repeated
 * requests within one assist session. The first request shows function templates, editor templates
 * and keywords together. Each call then advances whatToShow to templates only, then keywords only,
 * then back to all. A session start resets the mode through the listener registered in the
 * constructor. Every proposal kind is filtered by the same activation string: the text between the
 * cursor and the preceding whitespace. The status line announces what the next request will show.
 */
package org.talbetec.eclipse.editors;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.core.ACPackageManager;
import org.talbetec.eclipse.templates.TalbeTecTemplateCompletionProcessor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ContextInformationValidator;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;

public class TalbeTecConentAssistProcessor implements IContentAssistProcessor {

  // The current active state 
  protected static int state = 0;
  
  // Possible actions to do
  protected static final int SHOW_ALL = 0;
  /**
   * Modes are compared only for equality, and doCycle steps through them in the order 0, 1, 2, 0.
   */
  protected static final int SHOW_ONLY_TEMPLATES = 1;
  protected static final int SHOW_ONLY_KEYWORDS = 2;
  
  // what to show / what kind of proposals to compute
  protected int whatToShow = SHOW_ALL;
  
  /**
   * Owner of this processor, used to register the session listener and to set the status message.
   * The constructor calls it at once, so it must not be null.
   */
  protected TalbeTecContentAssistant contentAssistant = null;
  
  
  /**
   * Supplies editor templates for the template modes; created once per processor.
   */
  private TalbeTecTemplateCompletionProcessor templateCompletionProc;
  
  public TalbeTecConentAssistProcessor (TalbeTecContentAssistant contentAssistant) {
    super();
    templateCompletionProc = new TalbeTecTemplateCompletionProcessor();
    this.contentAssistant = contentAssistant;
    // Register us as a completion listener
    this.contentAssistant.addCompletionListener(new ICompletionListener() {
      public void assistSessionEnded(ContentAssistEvent event) {
        
      }

      // A new session always starts in SHOW_ALL, wherever the previous session's cycle stopped;
      // the other two listener callbacks do nothing.
      public void assistSessionStarted(ContentAssistEvent event) {
        // Reset the cycle being started
        TalbeTecConentAssistProcessor.this.startCycle();
        
      }

      public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
        
      }
    });
  }
  
  // starts the cycle again
  public void startCycle() {
    whatToShow = SHOW_ALL;
  }
  
  protected void doCycle() {
    // Called once per computed request. For example, three presses in one session show all, then
    // templates, then keywords, and a fourth shows all again.
    if (whatToShow == SHOW_ALL) {
      whatToShow = SHOW_ONLY_TEMPLATES;
    } else if (whatToShow == SHOW_ONLY_TEMPLATES) {
      whatToShow = SHOW_ONLY_KEYWORDS;
    } else {
      whatToShow = SHOW_ALL;
    }
  }
  
  public void updateStatus() {
    // The message names the mode of the next request, because doCycle runs after proposals are
    // computed; while in SHOW_ALL it announces templates.
    if (whatToShow == SHOW_ALL) {
      contentAssistant.setStatusMessage("Press Ctrl+Space for templates.");
    } else if (whatToShow == SHOW_ONLY_TEMPLATES) {
      contentAssistant.setStatusMessage("Press Ctrl+Space for keyword completions.");
    } else {
      contentAssistant.setStatusMessage("Press Ctrl+Space for default completions.");
    }
  }

  public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer,
      int offset) {
    
    updateStatus();
    TalbeTecPlugin.debugLog("computeCompletionProposal called.");
    
    // Computed once here and shared by template and keyword filtering; the function proposals work
    // out the same prefix on their own.
    String activationString = computeActivationString(viewer, offset);
    ArrayList<ICompletionProposal> compProposals = new ArrayList<ICompletionProposal>();
    
    // Only the SHOW_ALL mode adds the TalbeTec function proposals.
    if (whatToShow == SHOW_ALL) {
      computeTalbeTecProposals(viewer, offset, compProposals);
    }
    
    if ((whatToShow == SHOW_ONLY_TEMPLATES) || (whatToShow == SHOW_ALL)) {
      // Templates and keywords are appended after the function proposals, so in SHOW_ALL the list
      // runs functions, then templates, then keywords.
      computeAndAddTemplateProposals(viewer, offset, compProposals, activationString);
    }
    
    if ((whatToShow == SHOW_ONLY_KEYWORDS) || (whatToShow == SHOW_ALL)) {
      computeAndAddKeywordProposals(viewer, offset, compProposals, activationString);
    }
    
    ICompletionProposal[] proposals = compProposals.toArray(new ICompletionProposal[0]);
    TalbeTecPlugin.debugLog("Number of proposals: " + proposals.length);
    
    // The mode advances on every call, including one that yields no proposals.
    doCycle();
    
    return proposals;
  }

  public IContextInformation[] computeContextInformation(ITextViewer viewer,
      int offset) {
    // The single context has a null context string and shows the current date and time as its
    // information text.
    Date date = new Date(System.currentTimeMillis());
    String dateString = date.toString();
    IContextInformation[] contexts = {new ContextInformation(null, dateString)};
    return contexts;
  }

  /**
   * An empty array means no typed character opens assist automatically; proposals appear only on
   * an explicit request.
   */
  public char[] getCompletionProposalAutoActivationCharacters() {
    // no automatic activation
    return new char[0];
  }

  public char[] getContextInformationAutoActivationCharacters() {
    // no context information for now
    return new char[0];
  }

  public IContextInformationValidator getContextInformationValidator() {
    // A new validator wrapping this processor is built on each call.
    return new ContextInformationValidator(this);
  }

  public String getErrorMessage() {
    // The text comes from the Messages bundle and serves as the reason reported when no proposals
    // or context information can be produced.
    return Messages.getString("TalbeTecConentAssistProcessor.1"); //$NON-NLS-1$
  }

  private String computeActivationString(ITextViewer viewer, int offset) {
    IDocument doc = viewer.getDocument();
    // Walks left from offset until it reaches whitespace or the start of the document. Example: in
    // "x Def" with the cursor at 5, begin stops at 2 and the result is "Def". A newline counts as
    // whitespace, so the prefix never spans lines. On BadLocationException the result stays empty,
    // and every keyword and function proposal matches an empty prefix.
    int begin = offset;
    String activationString = ""; //$NON-NLS-1$
    try {
      while( ( begin > 0 ) && !Character.isWhitespace(doc.getChar(begin-1)) ) {
        begin--;
      }
      activationString = doc.get(begin, offset - begin);
    } catch (BadLocationException ignore) {}
    
    return activationString;
  }
  
  private void computeAndAddTemplateProposals(ITextViewer viewer, int offset, List<ICompletionProposal> compProposals, String activationString) {
    ArrayList<ICompletionProposal> templateProposals = new ArrayList<ICompletionProposal>();
    // Templates are gathered into their own list, filtered by the same activation string, and then
    // appended.
    templateCompletionProc.addTemplateProposals(viewer, offset, templateProposals, activationString);
    compProposals.addAll(templateProposals);
  }
  
  /**
   * Computes all the keyword proposals and adds them 
   * to the list of proposals in compProposals
   * @param viewer
   * @param offset
   * @param compProposals
   */
  private void computeAndAddKeywordProposals(ITextViewer viewer, int offset, ArrayList<ICompletionProposal> compProposals, String activationString) {
    String[] prop = ACPackageManager.getCompletionProposals();
    for (int i = 0; i < prop.length; i++) {
      // Matching ignores case; for example, "PRI" accepts "println".
      if (prop[i].toLowerCase().startsWith(activationString.toLowerCase())) {
        IContextInformation cInfo = new ContextInformation(
            prop[i], 
            MessageFormat.format(Messages.getString("CompletionProcessor.Proposal.ContextInfo.pattern"),  //$NON-NLS-1$
            prop[i])
          );
        // The proposal replaces the typed prefix and leaves the cursor after the inserted word.
        // Example: with prefix "pr" at offset 10, characters 8 to 10 become "println" and the
        // cursor ends at 15.
        compProposals.add(new CompletionProposal(
          prop[i], 
          offset - activationString.length(), 
          activationString.length(), 
          prop[i].length(), 
          null,
          prop[i], 
          cInfo, 
          MessageFormat.format( Messages.getString("CompletionProcessor.Proposal.hoverinfo.pattern"),  //$NON-NLS-1$
          prop[i]))
        );
      }
    }
  }
  
  /**
   * Computes the completion proposals that TalbeTec already provides.
   * @param viewer
   * @param offset
   * @param list
   */
  private void computeTalbeTecProposals(ITextViewer viewer, int offset, List<ICompletionProposal> list) {
    // Anonymous template processor fed with the function templates. Its prefix is the same
    // whitespace-bounded text that computeActivationString finds, and every template uses one
    // context type.
    IContentAssistProcessor pr = new TemplateCompletionProcessor() {
      protected Template[] getTemplates(String contextTypeId) {
        return ACPackageManager.getFunctionCompletionTemplates();
      }

      protected TemplateContextType getContextType(
        ITextViewer viewer,
        IRegion region
      ) {
        // The context type can resolve only the cursor variable, so templates that use other
        // variables are left with them unresolved.
        TemplateContextType contextType = new TemplateContextType("de", "Sample"); //$NON-NLS-1$ //$NON-NLS-2$
        contextType.addResolver((new GlobalTemplateVariables.Cursor()));

        return contextType;
      }

      protected Image getImage(Template template) {
        // no image
        return null;
      }
      
      // Same backward scan as computeActivationString, with the offset and result written to the
      // debug log.
      protected String extractPrefix(ITextViewer viewer, int offset) {
        TalbeTecPlugin.debugLog("Offset: " + offset);
        IDocument doc = viewer.getDocument();
        int begin = offset;
        String activationString = ""; //$NON-NLS-1$
        try {
          while( ( begin > 0 ) && !Character.isWhitespace(doc.getChar(begin-1)) ) {
            begin--;
          }
          activationString = doc.get(begin, offset - begin);
        } catch (BadLocationException ignore) {}
        
        TalbeTecPlugin.debugLog("Result: " + activationString);
        return activationString;
        
      }
    };
    
    ICompletionProposal[] props = pr.computeCompletionProposals(viewer, offset);
    for (int i = 0; i < props.length; i++) {
      // Display strings are lowercased and trimmed before comparing, so leading spaces do not
      // block a match.
      String disp = props[i].getDisplayString().toLowerCase().trim(); 
      // Keeps proposals whose display string starts with the typed prefix, ignoring case, and
      // drops any whose display string begins with "man.".
      if (disp.startsWith(computeActivationString(viewer, offset).toLowerCase()) && !disp.startsWith("man.")) {
        list.add(props[i]);
      }
    }
  }
  
}
