/*
 * Fixed RGB values for comment, string, default and keyword text colors.
 */
package org.talbetec.eclipse.editors;

import org.eclipse.swt.graphics.RGB;

public interface TalbeTecColorConstants {

  RGB COMMENT = new RGB(0, 128, 0);
  
  RGB STRING = new RGB(0, 0, 128);
  
  RGB DEFAULT = new RGB(0, 0, 0);
  
  RGB KEYWORD = new RGB(127, 0, 85 );
  
}
