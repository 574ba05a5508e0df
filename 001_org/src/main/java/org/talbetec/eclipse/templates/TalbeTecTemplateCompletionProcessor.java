package org.talbetec.eclipse.templates;

import java.util.List;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;

/**
 * Proposes the templates of the TalbeTec template store (contributed and user templates of the
 * context type TalbeTecContextType.AC_CONTEXT_TYPE).
 */
public class TalbeTecTemplateCompletionProcessor extends TemplateCompletionProcessor {

  protected Template[] getTemplates(String contextTypeId) {
    return TalbeTecPlugin.getTalbeTecTemplateStore().getTemplates(contextTypeId);
  }

  protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
    return TalbeTecPlugin.getTalbeTecContextTypeRegistry().getContextType(TalbeTecContextType.AC_CONTEXT_TYPE);
  }

  protected Image getImage(Template template) {
    // no image
    return null;
  }

  /**
   * Adds a proposal for each template whose name starts with the prefix, ignoring case. The
   * proposal replaces the prefix, which is the text right before the offset. An empty prefix
   * matches every template.
   */
  public void addTemplateProposals(ITextViewer viewer, int offset, List<ICompletionProposal> list, String prefix) {
    if (prefix == null) {
      prefix = ""; //$NON-NLS-1$
    }
    IRegion region = new Region(offset - prefix.length(), prefix.length());
    TemplateContext context = createContext(viewer, region);
    if (context == null) {
      return;
    }
    // The selected text is what ${word_selection} and ${line_selection} insert.
    ITextSelection selection = (ITextSelection) viewer.getSelectionProvider().getSelection();
    context.setVariable("selection", selection.getText()); //$NON-NLS-1$

    String lowerPrefix = prefix.toLowerCase();
    Template[] templates = getTemplates(context.getContextType().getId());
    for (int i = 0; i < templates.length; i++) {
      Template template = templates[i];
      if (template.getName().toLowerCase().startsWith(lowerPrefix)) {
        list.add(createProposal(template, context, region, getRelevance(template, prefix)));
      }
    }
  }

}
