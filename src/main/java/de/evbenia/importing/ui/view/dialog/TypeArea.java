/*
 * Edits the import's type mappings: a button at the top left updates the types, and a two-column
 * tree table of type and condition is placed to its right. initialize binds the table to the
 * controller's types connector once and only refreshes it after that. The inner factory draws
 * conditions as rule text and picks the editor for each cell by its column.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.ui.ImageAdapter;
import de.evbenia.core.ui.figures.Button;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.ui.treetable.view.ICellEditorTemplate;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.dialog.ImportSchemeController;
import de.evbenia.importing.ui.control.dialog.TypeMappingFacade;
import de.evbenia.importing.ui.control.dialog.TypesConnector;
import de.evbenia.model.ui.rule.view.NavRuleTextCellTemplateFactory;

public class TypeArea extends Figure implements IDialogConstants {
	public ImportSchemeController	controller;
	
	private Button					updateTypesButton;
	private TreeTable				table;

	private TreeColumn				type = new TreeColumn(I18NKeys.typeColumn, TYPECOLUMN_WIDTH);
	private TreeColumn				condition = new TreeColumn(I18NKeys.conditionColumn, -1);
	
	private TypesConnector			connector;
	

	public TypeArea() {
		createContent();
	}
	
	private void createContent() {
		// Both the button and the table start at the top edge, and layout gives them separate x
		// ranges.
		add(updateTypesButton = new Button(I18NKeys.updateMappings));
		
		add(table = new TreeTable());
		table.makeSimpleList(true);
		table.pasteEnabled = true;
		ImageAdapter.adaptScrollbars(table.scrolledArea);
		table.templateFactory = new CellTemplateFactory();
	}

	protected void layout() {
		Point loc = new Point();
		Dimension usize = updateTypesButton.getPreferredSize();
		updateTypesButton.setBounds(loc, usize);
		
		loc = new Point(TYPETABLE_X, 0);
		// The table takes everything right of TYPETABLE_X across the full height, so the button
		// must stay narrower than that offset.
		Dimension tSize = new Dimension(bounds.width - TYPETABLE_X, bounds.height);
		table.setBounds(loc, tSize);
	}
	
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension tsize = table.getPreferredSize();
		
		// The button lies within the first 315 pixels, so the width is 315 plus the table width;
		// height comes from the table alone.
		return new Dimension(TYPETABLE_X + tsize.width, tsize.height);
	}
	
	public void initialize(ImportSchemeController controller) {
		if(this.controller == null) {
			this.controller = controller;
			connector = controller.typesConnector;
			
			connector.setColumns(type, condition);
			connector.NEW_CELL_TEXT = I18NKeys.newTypeMapping;
			connector.DELETE_TOOLTIP = I18NKeys.deleteTypeMapping;
			
			table.init(connector);
			// The button listener is added only here, so it is registered once, whatever number of
			// times initialize is called.
			hookListeners();
			revalidate();
		} else {
			refresh();
		}		
	}

	public void refresh() {
		table.mgr.refreshHandler.doRefreshLines(true);
	}
	
	private void hookListeners() {
		updateTypesButton.addListener(new Button.IButtonPressedListener() {
			public void buttonPressed() {
				// The controller does the update; the table shows the result on its next refresh.
				controller.updateTypes(true);
			}
		});
	}
	
	private class CellTemplateFactory extends NavRuleTextCellTemplateFactory {
		public CellTemplateFactory() {
			super(TypeArea.this.table, true);
		}
		
		protected boolean isNavRuleTextColumn(TreeColumn column) {
			if(column == condition)
				return true;
			return false;
		}
		
		public ICellEditorTemplate getEditorTemplate(TreeCell cell) {
			TreeColumn 	column = cell.getColumn();
			
			// Every line's data is assumed to be a TypeMappingFacade; any other data would fail
			// this cast.
			TypeMappingFacade facade = (TypeMappingFacade) cell.line.data.getData();
			
			if(column == type) {
				// Proposals are fetched again each time an edit starts, based on the line's
				// current type, so the list always fits that line.
				type.setLabels(connector.getTypeProposals(facade.getType()));
				return listTemplate;
			}
			if(column == condition)
				return ruleTemplate;
			
			// Any other column has no editor.
			return null;
		}
		
	}
}
