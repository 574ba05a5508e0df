package org.talbetec.eclipse.editors;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits a CoCoA document into string partitions, comment partitions and the default partition.
 * The partition names must match the legal content types in TalbeTecTextTools.
 */
public class TalbeTecPartitionScanner extends RuleBasedPartitionScanner {

  public static final String TALBETEC_STRING = "__talbetec_string"; //$NON-NLS-1$

  public static final String TALBETEC_COMMENT = "__talbetec_comment"; //$NON-NLS-1$

  public TalbeTecPartitionScanner() {
    super();

    IToken string = new Token(TALBETEC_STRING);
    IToken comment = new Token(TALBETEC_COMMENT);

    // At each offset the rules are tried in this order. Text inside a string is consumed by the
    // string rule, so "--" or "//" there starts no comment.
    IPredicateRule[] rules = new IPredicateRule[] {
        // Block comments; an unterminated one runs to the end of the document.
        new MultiLineRule("/*", "*/", comment, (char) 0, true), //$NON-NLS-1$ //$NON-NLS-2$
        new EndOfLineRule("--", comment), //$NON-NLS-1$
        new EndOfLineRule("//", comment), //$NON-NLS-1$
        // Double-quoted strings on one line; a backslash escapes the next character.
        new SingleLineRule("\"", "\"", string, '\\') //$NON-NLS-1$ //$NON-NLS-2$
    };
    setPredicateRules(rules);
  }
}
