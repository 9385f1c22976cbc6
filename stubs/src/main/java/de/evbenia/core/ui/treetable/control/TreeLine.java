// Stand-in for the host platform: a line of a tree table.
package de.evbenia.core.ui.treetable.control;

import java.util.ArrayList;
import java.util.List;

/**
 * One line: its element, its cells (one per column) and its child lines.
 */
public class TreeLine {

	public final ITreeTableElement data;
	public final List<TreeCell> cells = new ArrayList<>();
	public final List<TreeLine> children = new ArrayList<>();
	/** Whether the children are shown. */
	public boolean expanded;
	/** Whether this is the line for entering a new element. */
	public boolean isNewLine;

	public TreeLine(ITreeTableElement data) {
		this.data = data;
	}
}
