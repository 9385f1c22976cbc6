/*
 * Shows the merge criteria in a two-column tree table that is bound to the controller's merge
 * connector. The connector is set up on the first initialize and only refreshed after that. The
 * table fills the area and reports its own preferred size.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.ui.ImageAdapter;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.dialog.ImportSchemeController;
import de.evbenia.importing.ui.control.dialog.MergeConnector;
import de.evbenia.model.ui.rule.view.NavRuleTextCellTemplateFactory;

public class MergeArea extends Figure implements IDialogConstants {
	public ImportSchemeController	controller;
	
	private TreeTable				table;
	
	private TreeColumn				what = new TreeColumn(I18NKeys.mergeColumnType, MERGECOLUMN_WIDTH);
	private TreeColumn				mappings = new TreeColumn(I18NKeys.mergeColumnMappings, -1);
	
	private MergeConnector			connector;
	
	
	public MergeArea() {
		createContent();
	}
	
	private void createContent() {
		stretching = true;
		
		add(table = new TreeTable());
		table.dndEnabled = true;
		table.makeSimpleList(true);
		ImageAdapter.adaptScrollbars(table.scrolledArea);
		// Only the first column is drawn as rule text; the mappings column uses the factory's
		// other templates.
		table.templateFactory = new NavRuleTextCellTemplateFactory(table, false) { 
			protected boolean isNavRuleTextColumn(TreeColumn column) {
				if(column == what)
					return true;
				return false;
			}
		};
	
	}
	
	
	protected void layout() {
		table.setSize(bounds.getSize());
	}
	
	public Dimension getPreferredSize(int wHint, int hHint) {
		return table.getPreferredSize();
	}
	
	/**
	 * The first call sets the columns and the connector's new-line and delete-tooltip texts before
	 * table.init. Later calls only redraw the lines, unlike the mapping area, which also expands
	 * them.
	 */
	public void initialize(ImportSchemeController controller) {
		if(this.controller == null) {
			this.controller = controller;
			connector = controller.mergeConnector;
			
			connector.setColumns(what, mappings);
			connector.NEW_CELL_TEXT = I18NKeys.newMergeCriteria;
			connector.DELETE_TOOLTIP = I18NKeys.deleteMergeCriteria;
			
			table.init(connector);
			revalidate();
		} else {
			refresh();
		}
	}
	
	public void refresh() {
		table.mgr.refreshHandler.doRefreshLines(true);
	}
}
