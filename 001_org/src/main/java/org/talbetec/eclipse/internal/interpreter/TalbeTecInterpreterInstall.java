/*
 * TalbeTec interpreter install created by the install type, adding only its nature id, which is
 * the same id the install type and the interpreter lookups use.
 */
package org.talbetec.eclipse.internal.interpreter;

import org.eclipse.dltk.launching.AbstractInterpreterInstall;
import org.eclipse.dltk.launching.IInterpreterInstallType;

public class TalbeTecInterpreterInstall extends AbstractInterpreterInstall
{
  public TalbeTecInterpreterInstall(IInterpreterInstallType type, String id)
  {
    super(type, id);
  }

  /**
   * @see org.eclipse.dltk.launching.AbstractInterpreterInstall#getNatureId()
   */
  public String getNatureId()
  {
    return "org.talbetec.eclipse.nature";
  }

}
