/*
 * Tokenizes default-type TalbeTec text for coloring. Rules are tried in order. Text from "--" or
 * "//" to the end of the line is a comment, and whitespace is consumed as one run. Words are then
 * looked up, ignoring case, in the keyword table. Any character no rule takes gets the default
 * token. Token colors come from the preference keys in fgTokenProperties.
 */
package org.talbetec.eclipse.editor2.text;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ui.text.AbstractScriptScanner;
import org.eclipse.dltk.ui.text.IColorManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IWhitespaceDetector;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

public class TalbeTecCodeScanner extends AbstractScriptScanner {

  /**
   * Looked up ignoring case, so "ENDIF" or "For" gets the keyword token whenever the word rule
   * starts on it.
   */
  private static String[] fgKeywords = {
    "for",//$NON-NLS-1$
    "Define",//$NON-NLS-1$
    "EndDefine", //$NON-NLS-1$
    "endfor", //$NON-NLS-1$
    "while", //$NON-NLS-1$
    "endwhile", //$NON-NLS-1$
    "do", //$NON-NLS-1$
    "if", //$NON-NLS-1$
    "endif", //$NON-NLS-1$
    "then", //$NON-NLS-1$
    "else", //$NON-NLS-1$
    "elsif", //$NON-NLS-1$
    "elif", //$NON-NLS-1$
    "alias", //$NON-NLS-1$
    "break", //$NON-NLS-1$
    "foreach", //$NON-NLS-1$
    "endforeach", //$NON-NLS-1$
    "repeat", //$NON-NLS-1$
    "endrepeat", //$NON-NLS-1$
    "print", //$NON-NLS-1$
    "println", //$NON-NLS-1$
    "to", //$NON-NLS-1$
    "or", //$NON-NLS-1$
    "not", //$NON-NLS-1$
    "using", //$NON-NLS-1$
    "endusing", //$NON-NLS-1$
    };
  
  /**
   * Detector for whitespace.
   */
  public class TalbeTecWhitespaceDetector implements IWhitespaceDetector {

      public boolean isWhitespace(char character) {
          return Character.isWhitespace(character);
      }
  }

  /**
   * Detector for code words.
   */
  public class TalbeTecWordDetector implements IWordDetector {

      /**
       * Determines if the character is in the legal part of a word.
       * 
       * @see org.eclipse.jface.text.rules.IWordDetector#isWordPart(char)
       */
      public boolean isWordPart(char character) {
          // After the first letter, any Java identifier character continues the word; for example,
          // "EndDefine2" is read as one word and is then not a keyword.
          return Character.isJavaIdentifierPart(character);
      }

      /**
       * Determines if the character is the start of a word.
       * 
       * @see org.eclipse.jface.text.rules.IWordDetector#isWordStart(char)
       */
      public boolean isWordStart(char character) {
        // A word can begin only with an uppercase letter. Text starting with a lowercase letter,
        // digit or underscore is not taken by the word rule and receives the default token one
        // character at a time.
        return Character.isUpperCase(character);
      }
  }

  /**
   * Every key passed to getToken in createRules must be listed here, so that a token exists for
   * it.
   */
  private static String[] fgTokenProperties = {
      ITalbeTecColorConstants.TALBETEC_COMMENT,
      ITalbeTecColorConstants.TALBETEC_DEFAULT,
      ITalbeTecColorConstants.TALBETEC_KEYWORD
  };  
  
  public TalbeTecCodeScanner(IColorManager manager, IPreferenceStore store) {
    super(manager, store);
    
    // Builds the tokens and rules after super has stored the color manager and preference store.
    initialize();
  }
  
  protected String[] getTokenProperties() {
    return fgTokenProperties;
  }

  protected List<IRule> createRules() {
      List<IRule> rules = new ArrayList<IRule>();
      
      Token keyword = getToken(ITalbeTecColorConstants.TALBETEC_KEYWORD);
      Token comment = getToken(ITalbeTecColorConstants.TALBETEC_COMMENT);
      Token other = getToken(ITalbeTecColorConstants.TALBETEC_DEFAULT);
      
      // The comment rules come before the word rule, so "-- for" becomes one comment token instead
      // of a comment marker followed by a keyword.
      rules.add(new EndOfLineRule("--", comment));
      rules.add(new EndOfLineRule("//", comment));
      
      rules.add(new WhitespaceRule(new TalbeTecWhitespaceDetector()));
      
      // Words that are not in the table get the "other" token; the true flag makes the table
      // lookup ignore case.
      WordRule wordRule = new WordRule(new TalbeTecWordDetector(), other, true);
      for ( int i = 0; i < fgKeywords.length ;  i++) {
        wordRule.addWord(fgKeywords[i], keyword);
      }
      rules.add(wordRule);
      
      // Any character that no rule matches is returned with the default token.
      setDefaultReturnToken(other);
      return rules;
  }
}
