// Stand-in for Eclipse DLTK (not served by any registry): the script editor's outline page, only what this project uses.
package org.eclipse.dltk.internal.ui.editor;

import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.SimpleModelElement;
import org.eclipse.dltk.ui.DLTKUILanguageManager;
import org.eclipse.dltk.ui.IDLTKUILanguageToolkit;
import org.eclipse.dltk.ui.ScriptElementLabels;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Lists the elements reported for the editor's document (the children of the module element),
 * labelled by the UI language toolkit's {@link ScriptElementLabels}.
 */
class ScriptOutlinePage extends ContentOutlinePage {

	private final ScriptEditor fEditor;
	private SimpleModelElement fInput;

	ScriptOutlinePage(ScriptEditor editor) {
		fEditor = editor;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		TreeViewer viewer = getTreeViewer();
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return input instanceof SimpleModelElement ? ((SimpleModelElement) input).getChildren()
						: new Object[0];
			}

			@Override
			public Object[] getChildren(Object element) {
				return getElements(element);
			}

			@Override
			public Object getParent(Object element) {
				return element instanceof IModelElement ? ((IModelElement) element).getParent() : null;
			}

			@Override
			public boolean hasChildren(Object element) {
				return element instanceof SimpleModelElement && ((SimpleModelElement) element).hasChildren();
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof IModelElement ? getLabel((IModelElement) element) : super.getText(element);
			}
		});
		viewer.setAutoExpandLevel(AbstractTreeViewer.ALL_LEVELS);
		viewer.setInput(fInput);
	}

	/** Shows the children of the given module element (none for null). */
	void setInput(SimpleModelElement module) {
		fInput = module;
		TreeViewer viewer = getTreeViewer();
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.setInput(module);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		super.selectionChanged(event);
		Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (element instanceof SimpleModelElement) {
			SimpleModelElement e = (SimpleModelElement) element;
			if (e.getSourceEnd() > e.getSourceStart()) {
				fEditor.selectAndReveal(e.getSourceStart(), e.getSourceEnd() - e.getSourceStart());
			}
		}
	}

	private String getLabel(IModelElement element) {
		String nature = fEditor.getNatureId();
		IDLTKUILanguageToolkit toolkit = nature == null ? null : DLTKUILanguageManager.getLanguageToolkit(nature);
		ScriptElementLabels labels = toolkit == null ? null : toolkit.getScriptElementLabels();
		if (labels == null) {
			return element.getElementName();
		}
		StringBuffer buffer = new StringBuffer();
		labels.getElementLabel(element, ScriptElementLabels.ALL_DEFAULT, buffer);
		return buffer.toString();
	}

	@Override
	public void dispose() {
		fEditor.outlinePageClosed(this);
		super.dispose();
	}
}
