/*
 * Supplies one lazily created content-assist preference object, returned by every getDefault call.
 * Its text tools come from the plugin's shared instance.
 */
package org.talbetec.eclipse.editor2;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.dltk.ui.text.ScriptTextTools;
import org.eclipse.dltk.ui.text.completion.ContentAssistPreference;

public class TalbeTecContentAssistPreference extends ContentAssistPreference {

  private static TalbeTecContentAssistPreference instance;

  public static ContentAssistPreference getDefault() {
    if (instance == null) {
      instance = new TalbeTecContentAssistPreference();
    }
    return instance;
  }

  protected ScriptTextTools getTextTools() {
    return TalbeTecPlugin.getDefault().getTextTools();
  }

}
