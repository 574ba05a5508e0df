/*
 * Scans one short text with a scanner built on an empty preference store and records, for each
 * character, the token that covers it. It then checks the token at the first occurrence of chosen
 * words.
 */
package org.talbetec.eclipse.editor2.text;

import static org.junit.Assert.assertSame;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.rules.IToken;
import org.junit.Test;

public class TalbeTecCodeScannerTest {

	@Test
	public void keywordsOnlyFromAnUpperCaseStartInAnyCaseAndCommentsFirst() {
		// For and EndDefine must be keywords, print must not be while PRINT must, and Foo must be
		// plain. Define and If lie after -- and //, so they must come out as comment.
		String text = "For print PRINT Foo -- Define\n// If\nEndDefine";
		TalbeTecCodeScanner scanner = new TalbeTecCodeScanner(null, new PreferenceStore());
		IToken keyword = scanner.getToken(ITalbeTecColorConstants.TALBETEC_KEYWORD);
		IToken comment = scanner.getToken(ITalbeTecColorConstants.TALBETEC_COMMENT);
		IToken other = scanner.getToken(ITalbeTecColorConstants.TALBETEC_DEFAULT);
		IToken[] at = new IToken[text.length()];
		scanner.setRange(new Document(text), 0, text.length());
		for (IToken t = scanner.nextToken(); !t.isEOF(); t = scanner.nextToken())
			for (int i = 0; i < scanner.getTokenLength(); i++)
				at[scanner.getTokenOffset() + i] = t;
		assertSame(keyword, at[text.indexOf("For")]);
		assertSame(other, at[text.indexOf("print")]);
		assertSame(keyword, at[text.indexOf("PRINT")]);
		assertSame(other, at[text.indexOf("Foo")]);
		assertSame(comment, at[text.indexOf("Define")]);
		assertSame(comment, at[text.indexOf("If")]);
		assertSame(keyword, at[text.indexOf("EndDefine")]);
	}
}
