package org.talbetec.eclipse.core;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextUtilities;

/**
 * Represents the current user selection or cursor position in the
 * CocoA editor.
 */
public class TalbeTecSelection {
	
	private IDocument doc;
	private ITextSelection textSelection;

	/**
	 * Creates a CocoASelection with the given document and offset
	 * @param document the document holding the content
	 * @param offset the offset inside the document
	 */
	public TalbeTecSelection(IDocument document, int offset){
		this.doc = document;
		this.textSelection = new TextSelection(doc,offset,0);
	}
	/**
	 * Returns the indentation that occurs in the given line
	 * @param line the line to extract the indentation
	 * @return the indentation of the line
	 */
	public static String getIndentationFromLine(String line){
		// Returns the leading whitespace, or the whole line if it is blank.
		int firstCharPos = getFirstCharPosition(line);
		return line.substring(0, firstCharPos);
	}
	/**
	 * Returns the current indentation level of the caret position
	 */
	public String getIndentationFromLine(){
		return getIndentationFromLine(getCursorLineContents());
	}
	/**
	 * Returns the current line where the caret is located 
	 * @return The content of the line, where the caret is located
	 */
	public String getCursorLineContents(){
		try {
		int startPosition = getStartLine().getOffset();
		// Covers from the start of the first selected line to the end of the last, without the
		// final line delimiter.
		int endPosition = getEndLine().getOffset() + getEndLine().getLength();
		return doc.get(startPosition,endPosition - startPosition);
		}catch (BadLocationException e){
			TalbeTecPlugin.log("",e);
			return "";
		}
	}
	/**
	 * Returns the index of the first non-whitespace character of the line,
	 * or the line length if there is none
	 */
	public static int getFirstCharPosition(String line){
		// Examples: "  x" gives 2, "   " gives 3 (the length), and "" gives 0.
		int i = 0;
		boolean flagFirstCharFound = false;
		while( i < line.length()){
			if(!Character.isWhitespace(line.charAt(i))  && (line.charAt(i) != '\t'))
			{
				i++;
				flagFirstCharFound = true;
				break;
			}
			
			i++;
		}
		
		if(!flagFirstCharFound)
			i++;
		return i - 1;
	}
	/**
	 * Returns the startline of the user selection
	 */
	public IRegion getStartLine(){
		IRegion info;
		try {
			info = getDoc().getLineInformation(getStartLineIndex());
			return info;
		} catch (BadLocationException e) {
			TalbeTecPlugin.log("",e);
			return null;
		}
		
		
	}
	/**
	 * Returns the end line within the user selection
	 */
	public IRegion getEndLine(){
		IRegion info;
		try {
			int index = getEndLineIndex();
			// An index of -1 yields null without querying the document.
			if(index == -1)
				return null;
			info = getDoc().getLineInformation(index);
			return info;
		} catch (BadLocationException e) {
			TalbeTecPlugin.log("",e);
			return null;
		}
	}
	
	/**
	 * Returns start line index of the user's cursor selection
	 */
	public int getStartLineIndex(){
		return getTextSelection().getStartLine();
	}
	/**
	 * Returns end line index of the user's cursor selection
	 */
	public int getEndLineIndex(){
		return getTextSelection().getEndLine();
	}

	public IDocument getDoc() {
		return doc;
	}
	
	/**
	 * Returns the current text selection
	 */
	public ITextSelection getTextSelection() {
		return textSelection;
	}
	/**
	 * Returns the default delimiter of the given document
	 * @param doc the document to get the dlm
	 * @return default delimiter of the text document
	 */
	public static String getDelimiter(IDocument doc)
	{
		
	    return TextUtilities.getDefaultLineDelimiter(doc);
	}
}
