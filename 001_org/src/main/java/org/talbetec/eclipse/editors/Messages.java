package org.talbetec.eclipse.editors;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings of the editors package, read from messages.properties next to this class.
 */
public class Messages {

  private static final String BUNDLE_NAME = "org.talbetec.eclipse.editors.messages"; //$NON-NLS-1$

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages() {
  }

  /**
   * A missing key yields the key between exclamation marks, e.g. "!key!".
   */
  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
