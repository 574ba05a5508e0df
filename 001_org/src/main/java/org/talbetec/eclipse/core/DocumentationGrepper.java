/*
 * Indexes a documentation tree by function name: the constructor checks that the root is readable,
 * then walks its cocoa and talbetec subfolders and maps each cmd<Name>.html file to Name.
 * getDocForFunction then answers lookups from that map with an absolute path, or null when no page
 * was found.
 */
package org.talbetec.eclipse.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.talbetec.eclipse.editors.RecursiveFileTraverser;

/**
 * Maps function names to their HTML help files under the "cocoa" and "talbetec" folders of a
 * documentation root.
 */
public class DocumentationGrepper {
	
	private File gDocRoot;
	private Map<String, File> gDocumentMapper = new HashMap<String, File>();
	
	public DocumentationGrepper(String searchRoot) throws FileNotFoundException {
		gDocRoot = new File(searchRoot);
		// Fails fast with FileNotFoundException instead of building an empty index from an
		// unreadable root.
		if (!gDocRoot.canRead())
			throw new FileNotFoundException();
		initialize();
	}

	private void initialize() {

		// talbetec is traversed second, so its file wins when both folders document the same
		// function.
		traverseFolder("cocoa");
		traverseFolder("talbetec");

	}
	
	private void traverseFolder(String folderName) {
		
		String packageFolderPath = gDocRoot.getAbsolutePath() + "/" + folderName;
		File packageFolder = new File(packageFolderPath);
		DocFileTraverser traverser = new DocFileTraverser(packageFolder);
		traverser.traverse();
		
	}
	
	public File getDocumentationRoot() {
		return gDocRoot;
	}
	
	public String getDocForFunction(String function) {
		if (gDocumentMapper.containsKey(function))
			return gDocumentMapper.get(function).getAbsolutePath();
		else
			return null;
	}
	
	private void printMap() {
		for (String key: gDocumentMapper.keySet()) {
			System.out.println(key + " -> " + gDocumentMapper.get(key));
		}
		System.out.println("Map contains " + gDocumentMapper.size() + " entries.");
	}

	public static void main(String[] args) throws FileNotFoundException {
		DocumentationGrepper g = new DocumentationGrepper(args[0]);
		g.printMap();
	}
	
	private class DocFileTraverser extends RecursiveFileTraverser {

		public DocFileTraverser(File file) {
			super(file);
		}

		protected void handleFile(File file) {
			if (file.getName().startsWith("cmd") && file.getName().endsWith(".html")) {
				String name = file.getName();
				// Strips the prefix and suffix, so "cmdFactor.html" maps key "Factor" to that
				// file; a later file with the same name replaces it.
				String functionName = name.substring("cmd".length(), name.length() - ".html".length());
				gDocumentMapper.put(functionName, file);
			}
		}
		
	}
}
