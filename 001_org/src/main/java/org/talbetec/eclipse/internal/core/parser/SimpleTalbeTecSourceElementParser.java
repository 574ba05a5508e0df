/*
 * Reports a fixed outline for every TalbeTec source module without reading its content: one module
 * containing a single type named "Default CoCoA File".
 */
package org.talbetec.eclipse.internal.core.parser;

import org.eclipse.dltk.compiler.IElementRequestor;
import org.eclipse.dltk.compiler.ISourceElementRequestor;
import org.eclipse.dltk.compiler.env.IModuleSource;
import org.eclipse.dltk.core.AbstractSourceElementParser;

public class SimpleTalbeTecSourceElementParser extends AbstractSourceElementParser
{

  @Override
  protected String getNatureId()
  {
    return "org.talbetec.eclipse.nature";
  }

  @Override
  public void parseSourceModule(IModuleSource code)
  {
    // Enter and exit calls must stay balanced and nested, type inside module, and 0 is passed as
    // both end offsets.
    final ISourceElementRequestor requestor = getRequestor();
    requestor.enterModule();
    final IElementRequestor.TypeInfo info = new IElementRequestor.TypeInfo();
    info.name = "Default CoCoA File";
    requestor.enterType(info);
    requestor.exitType(0);
    requestor.exitModule(0);
  }

}
