package org.talbetec.eclipse.editor2.text;

/**
 * Values are preference-store keys used to look up each token's style. Changing one changes which
 * stored setting is read.
 */
public interface ITalbeTecColorConstants {
  /**
   * String literals coloring constant.
   */
  public static final String TALBETEC_STRING = "DLTK_string"; //$NON-NLS-1$

  /**
   * Comment coloring constant.
   */
  public static final String TALBETEC_COMMENT = "DLTK_single_line_comment"; //$NON-NLS-1$

  /**
   * Keyword coloring constant.
   */
  public static final String TALBETEC_KEYWORD = "DLTK_keyword"; //$NON-NLS-1$

  /**
   * All other text
   */
  public static final String TALBETEC_DEFAULT = "DLTK_default";
}
