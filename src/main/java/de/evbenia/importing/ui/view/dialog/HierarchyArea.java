/*
 * Lays out a labeled text field for the cascade columns at the top left and a tree table of child
 * rules starting at a fixed x offset, filling the rest of the area. initialize must run before
 * refresh or any edit, because both read the controller. The first call wires the controller's
 * child rule connector into the table and hooks the field listener, and later calls only refresh.
 * Committing an edit in the field passes the text to the controller and shows the string it
 * returns in its place.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.ui.ImageAdapter;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.labeled.LabeledTextFigure;
import de.evbenia.core.ui.text.EditListener;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.dialog.ChildruleConnector;
import de.evbenia.importing.ui.control.dialog.ImportSchemeController;
import de.evbenia.model.ui.rule.view.NavRuleTextCellTemplateFactory;

/**
 * Content area for the automatic hierarchy cascading rules to be edited
 * in the {@link ImportSchemeDialog}.
 * User may define the list of columns in which hierarchical rules should be
 * created.
 *
 */
public class HierarchyArea extends Figure implements IDialogConstants {
	
	public ImportSchemeController controller;
	
	private LabeledTextFigure hierField;
	private TreeTable table;
	public final TreeColumn hierRuleColumn = new TreeColumn(-1);
	
	private ChildruleConnector connector;
	
	public HierarchyArea() {
		createContent();
	}
	
	private void createContent() {
		add(hierField = new LabeledTextFigure(I18NKeys.cascadeColumns));
		hierField.figureWidth = HIERFIELD_WIDTH;
		hierField.spacing = HIERAREA_SPACING;
		add(table = new TreeTable());
		table.dndEnabled = true;
		table.pasteEnabled = true;
		table.makeSimpleList(true);
		ImageAdapter.adaptScrollbars(table.scrolledArea);

		table.templateFactory = new NavRuleTextCellTemplateFactory(table, false);
	}

	@Override
	protected void layout() {
		Point loc = new Point();
		hierField.setBounds(loc, hierField.getPreferredSize());
		loc = new Point(CHILDTABLE_X, 0);
		// The table takes the full height and the width left after the offset. For example, an
		// area 800 wide gives a table 800 - 465 = 335 wide.
		Dimension tSize = new Dimension(bounds.width - loc.x, bounds.height);
		table.setBounds(loc, tSize);
	}

	@Override
	 public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension hsize = hierField.getPreferredSize();
		Dimension tsize = table.getPreferredSize();
		// Only the table's preferred width is added to the fixed offset, so the field's width does
		// not count. The height is the taller of the two children.
		return new Dimension(
				CHILDTABLE_X + tsize.width, Math.max(hsize.height, tsize.height));
	}
	
	public void initialize(ImportSchemeController controller) {
		// A controller is bound only once. Later calls, even with another controller, just refresh
		// against the first one.
		if (this.controller == null) {
			this.controller = controller;
			
			connector = controller.childruleConnector;
			// The connector's title and cell texts are set before table.init receives the
			// connector.
			connector.title = I18NKeys.hierRules;
			connector.NEW_CELL_TEXT = I18NKeys.newChildRule;
			connector.DELETE_TOOLTIP = I18NKeys.deleteChildRule;
			table.init(connector);
			hookListeners();
			revalidate();
		} else refresh();
	}
	
	public void refresh() {
		// This needs initialize to have run first; with no controller bound, this line throws a
		// NullPointerException.
		hierField.setText(controller.getHierarchyColumnsString());
		table.mgr.refreshHandler.doRefreshLines(true);
	}
	
	private void hookListeners() {
		hierField.addEditListener(new EditListener.Stub() {
			@Override
			public boolean applyEditorValue() {
				// The field shows the string that setHierarchyColumns returns for the entered
				// text, not the raw input.
				hierField.setText(controller.setHierarchyColumns(hierField.getText()));
				return true;
			}
		});
	}
}
