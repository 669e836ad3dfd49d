/*
 * Keeps the display text as the Swing user object and the represented object in a separate final
 * field, returning children already cast.
 */
package ru.dorroria.dict;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the dictionary trees of DictViewTabbedPane. It shows a text and carries the object it
 * stands for: the dictionary or the libraries chapter (roots), a DtChapter, a letter (Character),
 * a module id or a library code (String).
 */
public class ModulesTreeNode extends DefaultMutableTreeNode {

	private final Object data;

	public ModulesTreeNode(Object data, String text) {
		super(text);
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	@Override
	public ModulesTreeNode getChildAt(int index) {
		// The cast throws ClassCastException for any child of another node class.
		return (ModulesTreeNode) super.getChildAt(index);
	}
}
