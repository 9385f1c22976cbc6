// Stand-in for the host platform: draws rule texts in tree table cells.
package de.evbenia.model.ui.rule.view;

import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.view.ICellTemplate;
import de.evbenia.core.ui.treetable.view.TreeTable;

/**
 * Draws the rule text a cell holds (the highlighting of the host is not modelled).
 */
public class NavRuleTextCellTemplate implements ICellTemplate {

	public final TreeTable table;

	public NavRuleTextCellTemplate(TreeTable table) {
		this.table = table;
	}

	@Override
	public String getText(TreeCell cell) {
		return cell.text;
	}
}
