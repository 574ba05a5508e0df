// Stand-in for Eclipse DLTK (not served by any registry): a source element requestor. Not a DLTK name: a small helper of
// this stand-in that turns what a parser reports into SimpleModelElement objects (for an outline).
package org.eclipse.dltk.core;

import org.eclipse.dltk.compiler.ISourceElementRequestor;
import org.eclipse.dltk.compiler.env.IModuleSource;

/** Collects entered types, methods and fields as a tree of SimpleModelElement under a module. */
public class ModelElementCollector implements ISourceElementRequestor {
	private final SimpleModelElement module;
	private SimpleModelElement current;

	public ModelElementCollector(String moduleName) {
		module = new SimpleModelElement(moduleName, IModelElement.SOURCE_MODULE, null);
		current = module;
	}

	/** The module element; its children are the top-level elements reported. */
	public SimpleModelElement getModule() {
		return module;
	}

	/**
	 * Parses the text with the nature's source element parser and returns the module element,
	 * or null when no parser is registered for the nature.
	 */
	public static SimpleModelElement parse(String natureId, final String fileName, final String contents) {
		ISourceElementParser parser = DLTKLanguageManager.getSourceElementParser(natureId);
		if (parser == null)
			return null;
		ModelElementCollector collector = new ModelElementCollector(fileName);
		parser.setRequestor(collector);
		parser.parseSourceModule(new IModuleSource() {
			public String getFileName() {
				return fileName;
			}

			public String getSourceContents() {
				return contents;
			}
		});
		return collector.getModule();
	}

	private void enter(ElementInfo info, int kind) {
		current = new SimpleModelElement(info.name, kind, current);
		current.sourceStart = info.declarationStart;
	}

	private void exit(int declarationEnd) {
		current.sourceEnd = declarationEnd;
		if (current != module)
			current = (SimpleModelElement) current.getParent();
	}

	public void enterModule() {
		current = module;
	}

	public void exitModule(int declarationEnd) {
		module.sourceEnd = declarationEnd;
		current = module;
	}

	public void enterType(TypeInfo typeInfo) {
		enter(typeInfo, IModelElement.TYPE);
	}

	public void exitType(int declarationEnd) {
		exit(declarationEnd);
	}

	public void enterMethod(MethodInfo methodInfo) {
		enter(methodInfo, IModelElement.METHOD);
	}

	public void exitMethod(int declarationEnd) {
		exit(declarationEnd);
	}

	public void enterField(FieldInfo fieldInfo) {
		enter(fieldInfo, IModelElement.FIELD);
	}

	public void exitField(int declarationEnd) {
		exit(declarationEnd);
	}
}
