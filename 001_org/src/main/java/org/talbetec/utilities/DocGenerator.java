package org.talbetec.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talbetec.eclipse.TalbeTecPlugin;

public class DocGenerator {
	/**
	 * Maps a package name as written in aliases.coc, such as "$talbetec/bar", to its alias; filled
	 * by initializeAliases, which must run before getCAFunDef reads it.
	 */
	private static Map<String, String> aliases;
	private static String nl = System.getProperty("line.separator");
	
	private static CharSequence removeMultiLineComments(CharSequence cs) {
		Pattern pattern = Pattern.compile("(/\\*.*?\\*/)",Pattern.DOTALL);
		Matcher matcher = pattern.matcher(cs);
		
		int lastStart = 0;
		int count = 0;
		StringBuffer result = new StringBuffer();
		while(matcher.find()) {
			// add buffer between last element and found start to result buffer
			int start = matcher.start();
			int end = matcher.end();
			result.append(cs.subSequence(lastStart, start));
			// remember this position
			lastStart = end+1;
		}
		
		if(lastStart<=cs.length()) {
			result.append(cs.subSequence(lastStart,cs.length()));
		}
		return result;
	}
	
	private static CharSequence removeComments(CharSequence cs) {
		return removeSingleLineComments(removeMultiLineComments(cs));
	}
	
	private static CharSequence removeSingleLineComments(CharSequence cs) {
		// Matches "--" plus the rest of the line unless the next character is *, so "--*"
		// documentation lines are kept.
		Pattern pattern = Pattern.compile("(--[^\\*].*)");
		Matcher matcher = pattern.matcher(cs);
		
		int lastStart = 0;
		int count = 0;
		StringBuffer result = new StringBuffer();
		while(matcher.find()) {
			// add buffer between last element and found start to result buffer
			int start = matcher.start();
			int end = matcher.end();
			result.append(cs.subSequence(lastStart, start));
			// remember this position
			lastStart = end+1;
		}
		
		if(lastStart<=cs.length()) {
			result.append(cs.subSequence(lastStart,cs.length()));
		}
		return result;
	}

	
	/**
	 * Whole source text, set by setSource and scanned by parseSource; empty if the file could not
	 * be read.
	 */
	private static CharSequence cocoaSourceFile;
	
	private static PackageDefinition currentPackage;
	
	
	/**
	 * Parses the source file and calls the appropriate handlers if a definition was found.
	 */
	private static void parseSource() {
		List<String> commentBuffer = new Vector<String>();
		
		// lets first get the package definition
		String packageName = getPackageDefinitions(cocoaSourceFile);
		
		// Without a Package line nothing is parsed, so the file yields no output.
		if(packageName == null) {
			return;
		}
		
		// Matches either a header like "Define F(X, Y, ...)", whose parentheses may hold only
		// whitespace, word characters, commas, backslashes and dots, or a "--*" line up to its
		// end; a header with other characters in its argument list is not matched, so its doc
		// lines carry over to the next matched header.
		Pattern pattern = Pattern.compile("(Define\\s+\\w+\\s*\\([\\s\\w,\\\\.]*\\))|(--\\*.*)");
		Matcher matcher = pattern.matcher(cocoaSourceFile);
		
		// Matches arrive in text order, so the buffer holds the doc lines since the previous
		// header; doc lines after the last header are never used.
		while(matcher.find()) {
			CharSequence temp = cocoaSourceFile.subSequence(matcher.start(), matcher.end());
			if(temp.toString().startsWith("--*")) {
				commentBuffer.add(temp.toString());
			} else if(temp.toString().startsWith("Define")) {
				handleFunction(temp,commentBuffer, packageName);
				commentBuffer.clear();
			}
		}
		
	}
	
	public static void setSource(String filename) {
		cocoaSourceFile = getContents(new File(filename));
	}

	/**
	 * Returns the lines, each followed by the platform line separator; a missing or unreadable
	 * file prints a stack trace and returns whatever was read so far, possibly nothing.
	 */
	public static String getContents(File aFile) {
		StringBuilder contents = new StringBuilder();

		try {
			// use buffering, reading one line at a time
			// FileReader always assumes default encoding is OK!
			BufferedReader input =  new BufferedReader(new FileReader(aFile));
			try {
				String line = null; //not declared within while loop
				/*
				 * readLine is a bit quirky : it returns the content of a line
				 * MINUS the newline. it returns null only for the END of the
				 * stream. it returns an empty String if two newlines appear in
				 * a row.
				 */
				while(( line = input.readLine()) != null){
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			}
			finally {
				// Runs even when readLine throws, so the reader is closed before the outer catch
				// handles the error.
				input.close();
			}
		}
		catch (IOException ex){
			ex.printStackTrace();
		}

		return contents.toString();
	}
	
	/**
	 * Returns the name of the first package definition found in the given sequence.
	 * @param cs char sequence containing package definition
	 * @return the package name or NULL if non was found
	 */
	private static String getPackageDefinitions(CharSequence cs) {
		List<String> packageNames = new ArrayList<String>();
		// "Package $talbetec/elemfns" followed by whitespace yields "$talbetec/elemfns".
		Pattern pattern = Pattern.compile("Package\\s+[\\$|/\\w]+\\s+");
		Matcher matcher = pattern.matcher(cs);
		
		// Only the first match is used; later Package lines are ignored.
		if(! matcher.find()) {
			return null;
		}
		
		CharSequence temp = cs.subSequence(matcher.start(), matcher.end());
		// Strips the keyword and the trailing whitespace the pattern required, leaving the bare
		// name.
		packageNames.add(temp.toString().replaceAll("Package", "").trim());

		if(packageNames.size() == 1) {
			return packageNames.get(0);
		} else {
			return null;
		}
	}
	
	private static CAFunDef getCAFunDef(CharSequence cs, String packageName, String filename) {
		// Tokens are "Define", word runs and "..."; parentheses, commas and whitespace fall
		// between matches and are skipped.
		Pattern pattern = Pattern.compile("(Define)|([\\w]+)|(\\.\\.\\.)");
		Matcher matcher = pattern.matcher(cs);
		
		// The first token is "Define" itself, since parseSource only passes text that starts with
		// it.
		if(!matcher.find()) {
			return null;
		}
		
		// now follows function name!
		if(!matcher.find()) {
			return null;
		}
		
		CAFunDef function = new CAFunDef(cs.subSequence(matcher.start(), matcher.end()).toString());
		
		List<String> args = new Vector<String>();
		String prefix = "";
		
		// Remaining tokens are arguments; "Var" marks the next one and "..." stands for a variable
		// tail, so "Define F(Var L, N, ...)" gives name F and arguments Var_L, N, ARGS.
		while(matcher.find()) {
			String arg = cs.subSequence(matcher.start(), matcher.end()).toString();
			// check if it is a variable
			if( arg.trim().equals("Var")) {
				prefix = "Var_";
			} else if (arg.trim().equals("...")) {
				args.add("ARGS");
				prefix = "";
			} else {
				args.add(prefix + arg);
				prefix = "";
			}
		}
		
		function.arguments = args;
		if(packageName != null) {
			// Removes every "$coclib" from the stored name, while the alias lookup below uses the
			// unstripped name, matching how aliases.coc keys are read.
			function.packageName = packageName.replaceAll("\\$coclib", "");
		} else {
			function.packageName = packageName;
		}
		
		if(packageName != null) {
			// Null when the package has no alias, in which case getQualifiedName falls back to the
			// package name.
			function.alias = aliases.get(packageName);
		}
		
		if(filename == null) {
			filename = "";
		}
		
		function.file = filename;
		
		return function;
	}
	
	/**
	 * Parses a signature of the form "t1,t2 -> b" and returns "Name(a1:t1,a2:t2):b".
	 * If the signature contains no "->", NULL is returned.
	 * @param signature
	 * @param function
	 */
	private static String parseSigTag(CharSequence signature, CAFunDef function) {
		if(!signature.toString().contains("->")) {
			return null;
		}
		
		// split signature
		Pattern splitter = Pattern.compile("->");
		// Example: function x.F with arguments N, L and "INT, LIST -> INT" gives parts "INT, LIST
		// " and " INT", types "INT" and " LIST ", and the result "x.F(N:INT,L: LIST ): INT";
		// pieces are not trimmed.
		String[] split = splitter.split(signature);
		StringBuffer result = new StringBuffer();

		result.append(function.getQualifiedName()).append("(");
		
		List<String> args = function.arguments;
		if(split.length >= 1 && !split[0].trim().equals("")) {
			// split types
			String types[] = Pattern.compile(",").split(split[0]);
			// A count mismatch only prints a warning; the loop pairs just the first min(types,
			// arguments) entries.
			if(types.length != function.arguments.size()) {
				System.err.println("Warning: signature does not match given function " + function.getQualifiedName() + ", " + types.length + ", " + function.arguments.size());
			}
			
			for(int i=0;i<Math.min(types.length, function.arguments.size());i++) {
				if(i>0) {
					result.append(",");
				}
				result.append(args.get(i)).append(":").append(types[i]);
			}
		}
		
		result.append("):");
		
		// Pattern.split drops trailing empty strings, so "INT ->" leaves one part and the return
		// type is written as NULL.
		if(split.length == 1) {
			result.append("NULL");
		}
		
		if(split.length == 2) {
			result.append(split[1]);
		}
		
		return result.toString();
	}
	
	private static void handleFunction(CharSequence cs, List<String> commentBuffer, String packageName) {
		String currentFileName = "";
		// Regex form of the "--*" marker; the backslash keeps * literal in replaceAll.
		String startComment = "--\\*";
		FunctionDefDocumentation doc = new FunctionDefDocumentation();
		
		CAFunDef function = getCAFunDef(cs, packageName, currentFileName);
		
		
		// get docs
		
		ListIterator<String> docIt = commentBuffer.listIterator();
		
		// Functions with no preceding doc lines produce no output.
		if(!docIt.hasNext()) {
			// no comment found, we skip this one
			return;
		}
		// title
		String title = null;
		if((title = docIt.next()) == null) {
			// no comment found, we skip this one
			return;
		}
		
		// The first doc line becomes the short description; it is trimmed only when rendered.
		doc.shortDescription = title.replaceAll(startComment, "");
		
		doc.title = function.getQualifiedName();
		
		StringBuffer paragraph = new StringBuffer();
		
		// we have now some paragrah for description
		String line = null;
		// Untagged lines up to the first tag line form the description, each trimmed and followed
		// by the line separator.
		while((line = docIt.hasNext() ? docIt.next() : null) != null && !containsDocTags(line)) {
			paragraph.append(line.replaceAll(startComment, "").trim());
			paragraph.append(nl);
		}
		
		doc.description = paragraph.toString();
		
		// we have probably found some tags now
		if(line != null) {
			// The loop consumed the tag line that stopped it, so the iterator steps back for the
			// tag loop to see it.
			docIt.previous();
		}
		
		boolean insideExample = false;
		StringBuffer example = new StringBuffer();
		
		// Branch order matters: a line carrying a tag is handled as that tag even inside an
		// example, and only untagged lines go into example text; the end test matches
		// "end_example" with or without the @.
		while(docIt.hasNext()) {
			String rest = docIt.next();
			if(rest.contains("@begin_example")) {
				insideExample = true;
			} else
			if(rest.contains("end_example")) {
				insideExample = false;
				// clear buffer
				doc.example.add(example.toString());
				example = new StringBuffer();
			}else if(rest.contains("@sig")) {
				// handle signature and add it
				String res = parseSigTag(rest.replaceAll(startComment, "").replaceAll("@sig", "").trim(), function);
				if(res != null) {
					doc.syntax.add(res);
				}
			} else if(rest.contains("@syntax")) {
				doc.syntax.add(rest.replaceAll(startComment, "").replaceAll("@syntax", ""));
			} else if(rest.contains("@param")) {
				if(doc.params == null) {
					doc.params = new Vector<String>();
				}
				// handle parameter description
				doc.params.add(prepParam(rest.replaceAll(startComment, "").replaceAll("@param", "").trim()));
			} else if(rest.contains("@return")) {
				// Keeps the "@return" word, so it shows in the rendered item.
				doc.ret = rest.replaceAll(startComment, "").trim();
			} else if(rest.contains("@key")) {
				doc.keys.add(rest.replaceAll(startComment, "").replaceAll("@key", "").trim());
			} else if(rest.contains("@category")) {
				doc.category = rest.replaceAll("@category", "").trim();
			} else if(rest.contains("@see")) {
				doc.see.add(rest.replaceAll(startComment, "").replaceAll("@see", ""));
			} else if(rest.contains("@type")) {
				doc.types.add(rest.replaceAll(startComment, "").replaceAll("@type", "").trim());
			} else if(insideExample) {
				example.append(rest.replaceAll(startComment, "").trim()).append("\n");
			} else {
				// Untagged lines after the first tag are appended to the description.
				System.out.println("hey, we got " + rest);
				// we just append the description stuff
				doc.description += rest.replaceAll(startComment, "").trim();
				doc.description += nl;
				
				
			}
		}
		
		// finish
		doc.keys.add(function.getQualifiedName());
		// Package $talbetec/x, no alias, function F gives keys "$talbetec/x.F", "talbetec/x.F" and
		// "F".
		doc.keys.add(function.getFullRawName().replaceFirst("\\$", ""));
		doc.keys.add(function.name);
		// Replaces any @category tag. "$talbetec/x" gives "Package_x".
		doc.category = "Package_" + function.getPackageName().replaceFirst("\\$talbetec/", "");
		
		// Each documented function is printed as soon as it is parsed, in source order.
		System.out.println(doc.toDocXML());
	}
	
	/**
	 * Wraps the first word in <em>: "N the degree" becomes "<em>N</em> the degree"; the word is
	 * used as a regex, which works because \w+ holds no special characters, and its first
	 * occurrence is the match itself.
	 */
	private static String prepParam(String string) {
		Pattern pattern = Pattern.compile("\\w+");
		Matcher matcher = pattern.matcher(string);
		if(matcher.find()) {
			String res = string.substring(matcher.start(), matcher.end());
			return string.replaceFirst(res,"<em>" + res + "</em>");
		}
		
		return string;
	}

	private static boolean containsDocTags(String line) {
		// Any of these ends the description paragraph in handleFunction.
		if(line.contains("@begin_example") || line.contains("@end_example")
				|| line.contains("@sig") || line.contains("@param") || 
				line.contains("@return") || line.contains("@key") || 
				line.contains("@category") || line.contains("@type") ||
				line.contains("@see") || line.contains("@syntax")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Initializes the internal alias map.
	 */
	private static void initializeAliases(File base) {
		// The map is emptied on each call, so a second call reloads rather than merges.
		if (aliases == null) {
			aliases = new HashMap<String, String>();
		}
		aliases.clear();
		
		File aliasFile = new File(base, "aliases.coc");
		
		// A missing file leaves the map empty, and functions are then named by package instead of
		// alias.
		if (aliasFile.exists() == false) {
			TalbeTecPlugin.log("Cannot find file aliases.coc", new FileNotFoundException());
			return;
		}
		
		try (BufferedReader reader = new BufferedReader(new FileReader(aliasFile))) {
			StringBuffer buffer = new StringBuffer();
			String line;
			String lineSep = System.getProperty("line.separator");
			while((line = reader.readLine())!=null) {
				buffer.append(line).append(lineSep);
			}
			
			// "foo := $talbetec/bar" maps $talbetec/bar to foo.
			Pattern pattern = Pattern.compile("(\\s*\\w+\\s*:=\\s*[\\w+|\\$|/]+\\s*)");
			Matcher matcher = pattern.matcher(buffer);
			
			// A later entry for the same package replaces an earlier one, since the map is keyed
			// by package name.
			while(matcher.find()) {
				extractAndAddAliasPair(buffer.subSequence(matcher.start(), matcher.end()));
			}

		} catch (FileNotFoundException e) {
			TalbeTecPlugin.log("ACPackageManager: could not find file aliases.coc.", e);
		} catch (IOException e) {
			TalbeTecPlugin.log("ACPackageManager: could not read file aliases.coc.", e);
		}
		
	}
	
	private static void extractAndAddAliasPair(CharSequence cs) {
		// Alternatives are tried in order, so a package name starting with a word character is cut
		// at its first / or $; "$talbetec/bar" is taken whole because \w+ cannot start at $.
		Pattern pattern = Pattern.compile("([\\w]+|:=|[\\w|/|\\$]+)");
		Matcher matcher = pattern.matcher(cs);
		
		// Needs alias, ":=", package in that order; any other shape is skipped without adding an
		// entry.
		if(!matcher.find()) {
			return;
		}
		
		// get alias
		String alias = cs.subSequence(matcher.start(), matcher.end()).toString();
		
		if(!matcher.find()) {
			return;
		}
		
		// check that the next token is :=
		if(!cs.subSequence(matcher.start(), matcher.end()).toString().equals(":=")) {
			return;
		}
		
		if(!matcher.find()) {
			return;
		}
		
		String packageName = cs.subSequence(matcher.start(), matcher.end()).toString();
		
		aliases.put(packageName, alias);
	}
	
	public static void main(String[] args) {
		// args[0] is the directory holding aliases.coc, args[1] the source file.
		String packagesPath = args[0];
		String packageFile = args[1];
		initializeAliases(new File(packagesPath));
		setSource(packageFile);
		parseSource();
	}
	
	/**
	 * One parsed header: name and argument names from getCAFunDef, stripped package name and
	 * alias; the methods below decide how it is named and sorted.
	 */
	private static class CAFunDef implements Comparable<CAFunDef> {
		/**
		 * name of function
		 */
		public String name;
		private String packageName;
		/**
		 * list of arguments
		 */
		public List<String> arguments;
		/**
		 *  package alias name
		 */
		private String alias;
		/**
		 * filename of function
		 */
		private String file;
		
		@Override
		public String toString() {
			return "" + alias + ":" + packageName + ":" + name + ":" + arguments.size();
		}
		
		public CAFunDef(String name) {
			this.name = name;
			file = "";
			arguments = new Vector<String>();
		}
		
		/**
		 * Sorts by getQualifiedNameForComparison, which unlike getQualifiedName keeps an empty
		 * alias and uses "." + name when neither alias nor package is set.
		 */
		public int compareTo(CAFunDef o) {
			return this.getQualifiedNameForComparison().compareTo(o.getQualifiedNameForComparison());
		}
		
		public String getTemplateName() {
			return getQualifiedName();
		}
		
		public String getDescription() {
			return "" + getQualifiedName() + " (" + file + ")";
		}
		
		/**
		 * Builds text such as "x.F(${N}, ${L})${cursor}" for arguments N and L, with ", " only
		 * between arguments.
		 */
		public String getTemplatePattern() {
			StringBuffer buf = new StringBuffer();
			buf.append(getQualifiedName()).append("(");
			
			int i=0;
			for(String arg : arguments) {
				if(i++>0)
					buf.append(", ");
				
				buf.append("${").append(arg).append("}");
			}
			
			buf.append(")${cursor}");
			return buf.toString();
		}
		
		/**
		 * Alias wins over package and empty strings count as absent: alias "foo", package
		 * "$talbetec/bar", name F gives "foo.F"; with no alias it gives "$talbetec/bar.F".
		 */
		public String getQualifiedName() {
			if (alias != null && !alias.equals("")) {
				return alias + "." + name;
			}
			if (packageName != null && !packageName.equals("")) {
				return packageName + "." + name;
			}

			return name;
		}
		
		/**
		 * Always package plus name, ignoring the alias; handleFunction derives one of its keys
		 * from it.
		 */
		public String getFullRawName() {
			return packageName + "." + name;
		}
		
		public String getPackageName() {
			return this.packageName;
		}

		private String getQualifiedNameForComparison() {
			if(alias != null) {
				return alias + "." + name;
			} else if(packageName != null) {
				return packageName + "." + name;
			} 

			return "." + name;
		}
	}
	
	private static class FunctionDefDocumentation {
		public String title = "";
		public String shortDescription = "";
		/**
		 * in markup
		 */
		public String description = "";
		/**
		 * markup help
		 */
		public List<String> syntax = new Vector<String>();
		/**
		 * markup help
		 */
		public List<String> params = new Vector<String>();
		
		public List<String> example = new Vector<String>();
		/**
		 * markup help
		 */
		public List<String> types = new Vector<String>();
		
		public List<String> keys = new Vector<String>();
		
		public List<String> see = new Vector<String>();
		
		public String category = "";
		
		public String ret = "";
		
		/**
		 * Fields are inserted verbatim, so markup written in the doc comments passes through to
		 * the output.
		 */
		public String toDocXML() {
			StringBuffer result = new StringBuffer();
			result.append("<command>").append(nl);
			result.append("  <title>").append(title).append("</title>").append(nl);
			result.append("  <short_description>").append(shortDescription.trim()).append("</short_description>").append(nl);
			
			// syntax
			if(syntax != null && syntax.size()>0) {
				result.append("<syntax>").append(nl);
				for(String rest : syntax) {
					result.append(rest).append(nl);
				}
				result.append("</syntax>").append(nl);
			}
			
			result.append("<description>").append(nl);
			// description
			if(description != null) {
				result.append(description);
			}
			result.append(nl);

			
			// An <itemize> list appears when there is at least one parameter or a non-blank return
			// line.
			if( (params != null && params.size()>0) || (ret != null && !ret.trim().equals("")) ) {
				result.append("<itemize>").append(nl);
				for (String param : params) {
					result.append("<item>").append("@param ").append(param).append("</item>")
					.append(nl);
				}
				if (ret != null && !ret.trim().equals("")) {
					result.append("<item>").append(ret).append("</item>");
				}
				result.append("</itemize>\n");
			}
			
			if(example != null && example.size()>0) {
				for (String exam : example) {
					result.append("<example>").append(nl);
					result.append(exam).append(nl);
					result.append("</example>").append(nl);
				}
			}
			
			result.append("</description>").append(nl);
			
			if (types != null && types.size()>0) {
				result.append("<types>").append(nl);
				for (String type : types) {
					result.append("<item>").append(type).append("</item>").append(nl);
				}
				result.append("</types>").append(nl);
			}

			if(see != null && see.size()>0) {
				for(String rest : see) {
					result.append("<see>").append(rest.trim()).append("</see>").append(nl);
				}
			}
			
			// rest
			if(keys != null && keys.size()>0) {
				for (String key : keys) {
					result.append("<key>").append(key).append("</key>").append(nl);
				}
			}
			// category is never null in this code, so <wiki-category> is always written.
			if(category != null) {
				result.append("<wiki-category>").append(category).append("</wiki-category>").append(nl);
			}
			result.append("</command>").append(nl);
			
			
			return result.toString();
		}
	}
	
	private static class PackageDefinition {
		public String packageName;
		public String alias;
		public String wiki_category;
		public List<CAFunDef> functionDefinitions;
	}
}
