// Stand-in for the host platform: a cell of a tree table.
package de.evbenia.core.ui.treetable.control;

import de.evbenia.core.constants.RGB;

/**
 * One cell of a line: text, colours and the element behind it.
 */
public class TreeCell {

	public final TreeLine line;
	public String text = "";
	public RGB fgColor, bgColor;
	public ICellElement data;
	/** 0 left, 1 center, 2 right. */
	public int hAlignment;
	private final TreeColumn column;

	public TreeCell(TreeLine line, TreeColumn column) {
		this.line = line;
		this.column = column;
	}

	public TreeColumn getColumn() {
		return column;
	}

	public void setText(String text) {
		this.text = text != null ? text : "";
	}

	public void setHAlignment(int alignment) {
		hAlignment = alignment;
	}
}
