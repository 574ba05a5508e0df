// Stand-in for Eclipse DLTK (not served by any registry): a model element (IModelElement implementation). Not a DLTK name: a
// small helper of this stand-in that holds what a source element parser reports.
package org.eclipse.dltk.core;

import java.util.ArrayList;
import java.util.List;

/** A model element built from what a parser reported: name, kind, source range, children. */
public class SimpleModelElement implements IModelElement {
	private final String name;
	private final int type;
	private final SimpleModelElement parent;
	private final List<SimpleModelElement> children = new ArrayList<>();
	int sourceStart;
	int sourceEnd;

	public SimpleModelElement(String name, int type, SimpleModelElement parent) {
		this.name = name == null ? "" : name;
		this.type = type;
		this.parent = parent;
		if (parent != null)
			parent.children.add(this);
	}

	public String getElementName() {
		return name;
	}

	public int getElementType() {
		return type;
	}

	public IModelElement getParent() {
		return parent;
	}

	public SimpleModelElement[] getChildren() {
		return children.toArray(new SimpleModelElement[0]);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** Offset where the declaration starts. */
	public int getSourceStart() {
		return sourceStart;
	}

	/** Offset where the declaration ends, as reported on exit. */
	public int getSourceEnd() {
		return sourceEnd;
	}

	public String toString() {
		return name;
	}
}
