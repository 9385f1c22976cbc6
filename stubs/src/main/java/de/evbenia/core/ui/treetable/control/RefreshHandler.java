// Stand-in for the host platform: rebuilds the lines of a tree table.
package de.evbenia.core.ui.treetable.control;

import de.evbenia.core.ui.treetable.view.TreeTable;

/**
 * Refreshes a tree table from its connector.
 */
public class RefreshHandler {

	public final TreeTable table;

	public RefreshHandler(TreeTable table) {
		this.table = table;
	}

	/** Rebuilds the lines; expansion and selection are kept either way. */
	public void doRefreshLines(boolean keepState) {
		table.refresh();
	}
}
