// Stand-in for the host platform: the templates of a table that is a list to choose from.
package de.evbenia.core.ui.treetable.view.templates.factories;

import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.ui.treetable.view.TreeTable;

/**
 * A list of T whose entries are chosen, not edited.
 */
public class ListCellTemplateFactory<T> extends DefaultCellTemplateFactory {

	/** Whether a single click chooses an entry (otherwise a double click). */
	public final boolean singleClick;

	public ListCellTemplateFactory(TreeTable table, boolean singleClick) {
		this.singleClick = singleClick;
		setTable(table);
	}

	/** Takes the chosen item; true if it was taken. */
	public boolean applySelection(T item) {
		return false;
	}

	/** Input point: the user chooses item in the list. */
	public boolean choose(T item) {
		return applySelection(item);
	}

	@Override
	protected boolean isEditable(TreeColumn column) {
		return false;
	}
}
