package org.talbetec.eclipse.templates;

import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContextType;

/**
 * The context type of the CoCoA templates. It is contributed to org.eclipse.ui.editors.templates
 * with the id AC_CONTEXT_TYPE; the registry creates it through the no-argument constructor and
 * then sets that id and the contributed name.
 */
public class TalbeTecContextType extends TemplateContextType {

  /** The id of the context type; templates of the TalbeTec editor name it as their context. */
  public static final String AC_CONTEXT_TYPE = "org.talbetec.eclipse.templates.ac"; //$NON-NLS-1$

  public TalbeTecContextType() {
    super();
    addGlobalResolvers();
  }

  /**
   * Variables every template may use: ${cursor}, ${word_selection}, ${line_selection}, ${dollar},
   * ${date}, ${year}, ${time} and ${user}.
   */
  private void addGlobalResolvers() {
    addResolver(new GlobalTemplateVariables.Cursor());
    addResolver(new GlobalTemplateVariables.WordSelection());
    addResolver(new GlobalTemplateVariables.LineSelection());
    addResolver(new GlobalTemplateVariables.Dollar());
    addResolver(new GlobalTemplateVariables.Date());
    addResolver(new GlobalTemplateVariables.Year());
    addResolver(new GlobalTemplateVariables.Time());
    addResolver(new GlobalTemplateVariables.User());
  }

}
