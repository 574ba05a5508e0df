// Stand-in for Eclipse DLTK (not served by any registry): IElementRequestor, only the members this project calls.
package org.eclipse.dltk.compiler;

/** Receives the types, methods and fields a parser finds. */
public interface IElementRequestor {
	class ElementInfo {
		public String name;
		public int modifiers;
		public int declarationStart;
		public int nameSourceStart;
		public int nameSourceEnd;
	}

	class TypeInfo extends ElementInfo {
		public String[] superclasses;
	}

	class MethodInfo extends ElementInfo {
		public String[] parameterNames;
	}

	class FieldInfo extends ElementInfo {
	}

	void enterType(TypeInfo typeInfo);

	void exitType(int declarationEnd);

	void enterMethod(MethodInfo methodInfo);

	void exitMethod(int declarationEnd);

	void enterField(FieldInfo fieldInfo);

	void exitField(int declarationEnd);
}
