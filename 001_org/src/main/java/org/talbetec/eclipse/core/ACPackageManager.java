/*
 * Builds the code-completion data for CoCoA sources: one JFace template per function defined in
 * package files, plus a flat word list read from a file named in the plugin preferences.
 * initializeACPackages reads the alias file, then walks the packages folder for files ending in
 * cpkg, then loads the word list, storing everything in static fields shared across the plugin.
 * Each package file is scanned with regular expressions for its Package declaration and its Define
 * headers, which become CAFunDef entries named by alias where one is mapped. The two getters only
 * read that state, so they return empty arrays before initialization.
 */
package org.talbetec.eclipse.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talbetec.eclipse.TalbeTecPlugin;
import org.talbetec.eclipse.editors.RecursiveFileTraverser;
import org.talbetec.eclipse.internal.interpreter.InterpreterInstallUtils;
import org.talbetec.eclipse.ITalbeTecConstants;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.templates.Template;

public class ACPackageManager {
		
	/**
	 * Starts as an empty array so that toArray in initializeWordlist allocates a correctly sized
	 * result.
	 */
	private static String[] wordList = new String[]{};
	/**
	 * Set by initializeWordlist, not by package loading, and never reset.
	 */
	private static boolean isInitialized = false;
	private static Map<String, String> aliases;
	private static List<CAFunDef> funDefs = new Vector<CAFunDef>();

	/**
	 * Initializes completion proposals
	 */
	public static void initializeACPackages(boolean forceRefresh) {
		// Without forceRefresh, a second call does nothing once the word list has been loaded.
		if (!forceRefresh && isInitialized)
			return;
		
		try {
			String coCoAPackagesPath = InterpreterInstallUtils.getCoCoAPackagesPath();
			if (coCoAPackagesPath == null) {
				TalbeTecPlugin.log("ACPackageManater.initializeACPackages(): packages path was null.", null, IStatus.WARNING);
				return;
			}
			File rootPath = new File(coCoAPackagesPath);
			
			// Aliases must be loaded before the traversal, because getCAFunDef looks up each
			// function's alias while the files are parsed.
			initializeAliases(rootPath);

			if (funDefs == null)
				funDefs = new Vector<CAFunDef>();
			// Cleared so that a forced refresh replaces the definitions instead of appending
			// duplicates.
			funDefs.clear();
			FilenameFilter fFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("cpkg");
				}
			};
			new PackageFileTraverser(rootPath, fFilter).traverse();
			
			final String COCOA_WORDLIST_FILEPATH = 
				TalbeTecPlugin.getDefault().getPreferenceStore().getString(ITalbeTecConstants.PREF_AC_WORDLIST_FILE_PATH);

			File wordListFile = new File(COCOA_WORDLIST_FILEPATH);
			// On a forced refresh this call returns at once because isInitialized is already true,
			// so the word list is read only once.
			initializeWordlist(wordListFile);
		} catch (NullPointerException e) {
			TalbeTecPlugin.log("Could not initialize completion proposals, packages could not be read.", e);
		} catch (Exception e) {
			TalbeTecPlugin.log("Could not initialize completion proposals, packages could not be read.", e);
		}

	}
	
	private static void initializeAliases(File rootPath) {
		
		if (aliases == null)
			aliases = new HashMap<String, String>();
		aliases.clear();

		// The alias file sits directly in the packages root; when it is missing the map stays
		// empty and functions are named by package instead.
		File aliasConfigFile = new File(rootPath, "aliases.coc");
		
		if (!aliasConfigFile.exists()) {
			TalbeTecPlugin.log("Cannot find file aliases.coc", new FileNotFoundException());
			return;
		}
		
		try (BufferedReader br = new BufferedReader(new FileReader(aliasConfigFile))) {
			String line;
			StringBuffer buf = new StringBuffer();
			// Lines are rejoined with the platform separator so the whitespace classes in the
			// pattern below can span them.
			String lineDelimiter = System.getProperty("line.separator");
			while ((line = br.readLine()) != null) {
				buf.append(line).append(lineDelimiter);
			}
			
			// Matches one assignment of the form name := value, where the value is a run of word
			// characters, dollar signs, slashes, plus signs or bars; each match is handed to
			// extractAndAddAliasPair.
			Pattern p = Pattern.compile("(\\s*\\w+\\s*:=\\s*[\\w+|\\$|/]+\\s*)");
			Matcher m = p.matcher(buf);
			while (m.find()) {
				extractAndAddAliasPair(buf.subSequence(m.start(), m.end()));
			}
		} catch (FileNotFoundException fnfe) {
			TalbeTecPlugin.log("ACPackageManager: could not find file aliases.coc.", fnfe);
		} catch (IOException e) {
			TalbeTecPlugin.log("ACPackageManager: could not read file aliases.coc.", e);
		}
		
	}
	
	/**
	 * Splits one matched assignment into tokens and maps the package name to its alias, for
	 * example "LA := $coclib/linalg" stores key "$coclib/linalg" with value "LA". Tokens not in
	 * the order name, :=, package are ignored.
	 */
	private static void extractAndAddAliasPair(CharSequence sq) {
		// extracts alias, expects :=, extracts package name
		Pattern p = Pattern.compile("([\\w]+|:=|[\\w|/|\\$]+)");
		Matcher m = p.matcher(sq);
		if (!m.find())
			return;
		String alias = sq.subSequence(m.start(), m.end()).toString();
		if (!m.find() || !sq.subSequence(m.start(), m.end()).toString().equals(":="))
			return;
		if (!m.find())
			return;
		String packageName = sq.subSequence(m.start(), m.end()).toString();
		// Keyed by the raw package name as written after Package in the package files, because
		// getCAFunDef looks it up before stripping $coclib.
		aliases.put(packageName, alias);
	}

	private static void initializeWordlist(File wordListFile) {

		if (isInitialized)
			return;
		
		Vector<String> wordListLines = new Vector<String>();
		try (BufferedReader br = new BufferedReader(new FileReader(wordListFile))) {
			String line;
			while ((line = br.readLine()) != null) {
				wordListLines.add(line);
			}
		} catch (FileNotFoundException e) {
			TalbeTecPlugin.log(
				"Could not find wordlist file " + wordListFile.toString() + "."
					, e);
		} catch (IOException e) {
			TalbeTecPlugin.log(
				"Could not read wordlist file " + wordListFile.toString() + "."
					, e);		}

		// Set even when reading failed, so a missing file leaves an empty word list that is not
		// retried.
		ACPackageManager.isInitialized = true;
		wordList = wordListLines.toArray(wordList);
		
	}
	
	/**
	 * Sorting first puts the templates in qualified-name order, with the alias or package prefix
	 * included.
	 */
	public static Template[] getFunctionCompletionTemplates() {
		
		Collections.sort(funDefs);
		
		if (funDefs == null || funDefs.size() == 0)
			return new Template[]{};
		
		Template[] templates = new Template[funDefs.size()];
		int i = 0;
		for (CAFunDef caFunDef: funDefs) {
			// The final false marks the template as not auto-insertable; "de" is passed as the
			// context type id.
			Template template = new Template(
					caFunDef.getQualifiedName(), caFunDef.getDescription(), "de",
					caFunDef.getTemplatePattern(), false);
			templates[i++] = template;
		}
		
		return templates;
		
	}
	
	public static String[] getCompletionProposals() {
		return wordList;
	}
	
	private static class PackageFileTraverser extends RecursiveFileTraverser {

		public PackageFileTraverser(File file) {
			super(file);
		}
		
		public PackageFileTraverser(File file, FilenameFilter filter) {
			super(file, filter);
		}

		/**
		 * Reads the whole file as one line, joining lines with a space so a Define header split
		 * over several lines still matches and a Package name at a line end is followed by the
		 * whitespace its pattern requires.
		 */
		protected void handleFile(File file) {
			
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line;
				StringBuffer buf = new StringBuffer();
				while ((line = br.readLine()) != null) {
					buf.append(line).append(" ");
				}
				
				List<String> packageList = getPackageDefinitions(buf);
				if (packageList.size() > 1) {
					TalbeTecPlugin.debugLog(
							"File containes more than 2 package defs, there will be no prefixes! " 
							+ file.getAbsolutePath() );
				}
				// With no Package declaration the name is empty, so functions get neither a
				// package prefix nor an alias.
				String packageName = (packageList.size() == 1)? 
						packageList.get(0) : "";
				List<CharSequence> list = getFunctionDefinitions(buf);
				for (CharSequence fDef: list) {
					CAFunDef caFunDef = getCAFunDef(fDef, packageName, file.getName());
					funDefs.add(caFunDef);
				}				
			} catch (FileNotFoundException fnfe) {
				TalbeTecPlugin.log("File " + file + " not found.", fnfe);
			} catch (IOException ioe) {
				TalbeTecPlugin.log("Could not access file " + file, ioe);
			}
			
		}
		
	    /**
	     * Returns a list of function definition characters sequences from
	     * a character sequence.
	     * @param sequence character sequence containing COCOA code 
	     * @return a list of function definitions
	     */
		private List<CharSequence> getFunctionDefinitions(CharSequence sequence) {
			
			List<CharSequence> list = new Vector<CharSequence>();
			
		    // Matches a Define header up to its closing parenthesis; the argument list may hold
		    // only whitespace, word characters, commas, backslashes and dots, so a header with
		    // other characters there is skipped.
		    String pattern = "(Define\\s+\\w+\\s*\\([\\s\\w,\\\\.]*\\))";
		    Pattern p = Pattern.compile(pattern);
		    Matcher m = p.matcher(sequence);
		    
		    while(m.find()) {
		    	list.add(sequence.subSequence(m.start(), m.end()));
		    }

		    return list;
			
		}
		

		private List getFunctionDefinitionsWithDoc(CharSequence sequence) {
			
			List list = new Vector<CharSequence>();
			String pattern = "(Define\\s+\\w+\\s*\\([\\s\\w,\\\\.]*\\))|(--\\*.*)";
		    Pattern p = Pattern.compile(pattern);
		    Matcher m = p.matcher(sequence);
		    
		    while(m.find()) {
		    	list.add(sequence.subSequence(m.start(), m.end()));
		    }

		    return list;
		}

	    /**
	     * Returns a list of package definition strings from
	     * a a character sequence.
	     * @param sequence character sequence containing COCOA code 
	     * @return a list of package definitions, containing no more than one element!
	     */
		private List<String> getPackageDefinitions(CharSequence sequence) {
			
			List<String> list = new ArrayList<String>();
			
		    // Only the first Package declaration is taken; the keyword is then removed and
		    // whitespace trimmed, so "Package $coclib/linalg " gives "$coclib/linalg".
		    String pattern = "Package\\s+[\\$|/\\w]+\\s+";
		    Pattern p = Pattern.compile(pattern);
		    
		    Matcher m = p.matcher(sequence);
		    
		    if(m.find()) {
		    	String newSubseq = sequence.subSequence(m.start(), m.end()).toString();
				newSubseq = newSubseq.replaceAll("Package", "").trim();
				list.add(newSubseq);
		    }

		    return list;
			
		}
		
	    /**
	     * Returns a CAFunDef object for a CharSequence containing
	     * a COCOA function definition and a package name.
	     * The CAFunDef contains argument names which is obtained
	     * from the function definition sequence.
	     * @param sequence functionDef sequence containing COCOA code 
	     * @param packageName package name
	     * @param fileName
	     * @return the function definition, or null if the sequence holds no function name
	     */
		private CAFunDef getCAFunDef(CharSequence sequence, String packageName
				, String fileName) {
		    // Tokenizes the header: Define, then the function name, then each argument word or
		    // ellipsis. For "Define Foo(X, Var L, ...)" this gives name Foo and arguments X, Var_L
		    // and ARGS.
		    Pattern p = Pattern.compile("(Define)|([\\w]+)|(\\.\\.\\.)");
		    Matcher matcher = p.matcher(sequence);
			
			// extract "Define"
			if (!matcher.find())
				return null;
			// extract function name
			if (!matcher.find())
				return null;
			
			CAFunDef caFunDef = new CAFunDef(sequence.subSequence(matcher.start(), matcher.end()).toString());
			List<String> argumentList = new Vector<String>();
			
			String argPrefix = "";
			
			while (matcher.find()) {
				String newSubseq = sequence.subSequence(matcher.start(), matcher.end()).toString();
				// Var is not an argument itself but prefixes the name that follows; the prefix is
				// reset after any other token.
				if (newSubseq.trim().equals("Var"))
					argPrefix = "Var_";
				else if (newSubseq.trim().equals("...")) {
					argumentList.add("ARGS");
					argPrefix = "";
				} else {
					argumentList.add(argPrefix + newSubseq );
					argPrefix = "";
				}
					
			}
			
			caFunDef.arguments = argumentList;
			// The displayed package drops every "$coclib" occurrence, while the alias lookup below
			// still uses the unmodified name.
			if (packageName != null)
				caFunDef.packageName = packageName.replaceAll("\\$coclib", "");
			else
				caFunDef.packageName = packageName;
			
			if (packageName != null)
				caFunDef.alias = aliases.get(packageName);
			
			caFunDef.file = (fileName == null)? "" : fileName;
			
			return caFunDef;
		}
		
	}
	
	private static class Parameter {

		public String name;
		public String type;
		public String description;
		public boolean isVar;
		
	}
	
	private static class CAFunDef implements Comparable<CAFunDef> {

		public String name;
		public List<String> arguments;
		private String packageName;
		private String alias;
		private String file;
		
		public String toString() {
			return alias + ":" + packageName + ":" + name + ":" + arguments.size(); 
		}
		
		public CAFunDef(String name) {
			this.name = name;
			this.file = "";
			this.arguments = new Vector<String>();
		}
		
		/**
		 * Orders by getQualifiedNameForComparison, which falls back only on null fields, so an
		 * empty alias, or an empty package with no alias, sorts under the form ".name".
		 */
		public int compareTo(CAFunDef caFunDef) {
			return this.getQualifiedNameForComparison()
				.compareTo(caFunDef.getQualifiedNameForComparison());
		}

		public String getTemplateName() {
			return this.getQualifiedName();
		}
		
		public String getDescription() {
			return this.getQualifiedName() + " (" + file + ")";
		}

		/**
		 * Builds the inserted text with one ${arg} variable per argument and the cursor after the
		 * closing parenthesis, for example "LA.Foo(${X}, ${Var_L}, ${ARGS})${cursor}".
		 */
		public String getTemplatePattern() {
			StringBuffer pattern = new StringBuffer();
			pattern.append(this.getQualifiedName()).append("(");
			int i = 0;
			for (String arg: arguments) {
				if (i++ > 0)
					pattern.append(", ");
				pattern.append("${").append(arg).append("}");
			}
			pattern.append(")${cursor}");
			return pattern.toString();
		}
		
		/**
		 * Prefers a non-empty alias, then a non-empty package name, and otherwise uses the bare
		 * function name.
		 */
		public String getQualifiedName() {
			if (this.alias != null && !this.alias.equals(""))
				return this.alias + "." + name;
			else if (this.packageName != null && !this.packageName.equals(""))
				return this.packageName + "." + name;
			else				
				return this.name;
		}

		private String getQualifiedNameForComparison() {
			if (this.alias != null)
				return this.alias + "." + name;
			else if (this.packageName != null)
				return this.packageName + "." + name;
			else				
				return "." + name;
		}
		
	}
	
	private static class FunctionDefDocumentation {
		
		public String title = null;
		public String shortDescription = null;
		public String description = null;
		public String syntax = null;
		public List<String> params = null;
		public String example = null;		
		public List<String> types = null;
		public List<String> keys = null;
		public String category;

		/**
		 * Title, short description and syntax are appended without null checks, so an unset field
		 * appears as the text null; the optional lists and fields are written only when present.
		 */
		public String toDocXML() {
			StringBuffer buf = new StringBuffer();
			buf.append("<command>\n");
			buf.append("  <title>").append(title).append("</title>\n");
			buf.append("  <short_description>").append(shortDescription).append("</short_description>\n");
			buf.append("  <syntax>").append(syntax).append("</syntax>\n");
			buf.append("  <description>\n");
			if (description != null)
				buf.append(description);
			buf.append("\n");
			if (params != null && params.size() > 0) {
				buf.append("<itemize>\n");
				for (String p: params)
					buf.append("<item>").append(p).append("</item>\n");
				buf.append("</itemize>\n");
			}
			if (example != null)
				buf.append("<example>").append(example).append("</example>\n");
			buf.append("</description>\n");
			if (types != null && types.size() > 0) {
				buf.append("<types>\n");
				for (String p: types)
					buf.append("<item>").append(p).append("</item>\n");
				buf.append("</types>");
			}
			if (keys != null && keys.size() > 0) {
				for (String p: keys)
					buf.append("<key>").append(p).append("</key>\n");
			}
			if (category != null)
				buf.append("<wiki-category>").append(category).append("</wiki-category>\n");
			buf.append("</command>\n");
			return buf.toString();
		}
		
	}
	
}
