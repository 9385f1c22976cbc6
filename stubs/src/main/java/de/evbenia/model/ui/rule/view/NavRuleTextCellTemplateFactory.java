// Stand-in for the host platform: the templates of a table with rule text columns.
package de.evbenia.model.ui.rule.view;

import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.ui.treetable.view.ICellEditorTemplate;
import de.evbenia.core.ui.treetable.view.ICellTemplate;
import de.evbenia.core.ui.treetable.view.TextCellEditorTemplate;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.core.ui.treetable.view.templates.factories.DefaultCellTemplateFactory;

/**
 * Draws and edits rule text columns as rules; the other columns are edited with
 * {@link #listTemplate} when the factory has lists, else as plain text.
 */
public class NavRuleTextCellTemplateFactory extends DefaultCellTemplateFactory {

	/** The editor of the other columns (null without lists) and of the rule columns. */
	public ICellEditorTemplate listTemplate, ruleTemplate;
	private final boolean withLists;

	public NavRuleTextCellTemplateFactory(TreeTable table, boolean withLists) {
		this.withLists = withLists;
		setTable(table);
	}

	@Override
	protected void createEditorTemplates() {
		super.createEditorTemplates();
		ruleTemplate = new NavRuleEditorTemplate();
		listTemplate = withLists ? new TextCellEditorTemplate() : null;
	}

	/** Whether the column shows rules; all do by default. */
	protected boolean isNavRuleTextColumn(TreeColumn column) {
		return true;
	}

	@Override
	public ICellTemplate getTemplate(TreeCell cell) {
		return isNavRuleTextColumn(cell.getColumn()) ? new NavRuleTextCellTemplate(treeTable) : super.getTemplate(cell);
	}

	@Override
	public ICellEditorTemplate getEditorTemplate(TreeCell cell) {
		if (isNavRuleTextColumn(cell.getColumn())) {
			return ruleTemplate;
		}
		return listTemplate != null ? listTemplate : super.getEditorTemplate(cell);
	}
}
