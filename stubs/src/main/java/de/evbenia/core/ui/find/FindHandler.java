// Stand-in for the host platform: the owner of the open find function.
package de.evbenia.core.ui.find;

import de.evbenia.core.ui.treetable.view.TreeTable;

/**
 * Knows which table the find function currently works on.
 */
public class FindHandler {
	private static final FindHandler DEFAULT = new FindHandler();
	/** The table being searched, null when find is not open. */
	public TreeTable table;

	public static FindHandler getDefault() {
		return DEFAULT;
	}

	public boolean isActive(TreeTable table) {
		return table != null && table == this.table;
	}
}
