/*
 * Shows an import scheme's property mappings in an editable tree table with five columns: type,
 * column rule, property rule, format and check. The table is built and sized when the area is
 * constructed, but it stays empty until initialize binds it to the controller's mappings
 * connector. The inner template factory decides per cell how lines are drawn and edited. The
 * column-rule and property-rule cells of property-mapping lines are edited through a rule editor,
 * which works on the text manager of the matching rule facade.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.text.managed.ITextManager;
import de.evbenia.core.ui.ImageAdapter;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.text.managed.ManagedText;
import de.evbenia.core.ui.treetable.control.RefreshHandler;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.ui.treetable.view.ICellEditorTemplate;
import de.evbenia.core.ui.treetable.view.ICellTemplate;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.core.ui.treetable.view.templates.factories.DefaultCellTemplateFactory;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.dialog.ImportSchemeController;
import de.evbenia.importing.ui.control.dialog.MappingsConnector;
import de.evbenia.importing.ui.control.dialog.PropertyMappingFacade;
import de.evbenia.model.ui.rule.control.IRuleFacade;
import de.evbenia.model.ui.rule.view.NavRuleEditorTemplate;
import de.evbenia.model.ui.rule.view.NavRuleTextCellTemplate;

import java.util.ArrayList;
import java.util.List;

public class MappingArea extends Figure implements IDialogConstants {
	/**
	 * Shared by every instance; createContent gives these labels to the check column.
	 */
	private static final List<II18nMsg>	labels = new ArrayList<II18nMsg>();
	
	static {
		labels.add(new I18NWrapper("X"));
		labels.add(new I18NWrapper(""));
	}
	

	/**
	 * Stays null until the first initialize call; later calls only refresh and do not replace it.
	 */
	public ImportSchemeController	controller;

	private TreeTable	table;
	
	private TreeColumn	type = new TreeColumn(I18NKeys.mappingColumnType, P_TYPECOLUMN_WIDTH);
	private TreeColumn	crule = new TreeColumn(I18NKeys.mappingColumnColumnRule, P_CRULECOLUMN_WIDTH);
	private TreeColumn	prule = new TreeColumn(I18NKeys.mappingColumnPropertyRule, P_PRULECOLUMN_WIDTH);
	private TreeColumn	format = new TreeColumn(I18NKeys.mappingColumnFormat, 90);
	private TreeColumn	check = new TreeColumn(I18NKeys.mappingColumnCheck, P_CHECKCOLUMN_WIDTH);

	/**
	 * Taken from the controller on the first initialize; it receives the column objects so that it
	 * can match cells to columns.
	 */
	private MappingsConnector	connector;
	
	
	public MappingArea() {
		createContent();
		hookUpdateListeners();
	}
	
	private void createContent() {
		// Lets the area stretch with its parent; layout then makes the table fill whatever bounds
		// it gets.
		stretching = true;
		
		add(table = new TreeTable());
		table.dndEnabled = true;
		table.pasteEnabled = true;
		table.makeSimpleList(true);
		ImageAdapter.adaptScrollbars(table.scrolledArea);
		table.templateFactory = new CellTemplateFactory();
		
		// Each table created here shares the one static label list.
		check.setLabels(labels);
	}
	

	protected void layout() {
		// The table always fills the whole area.
		table.setSize(bounds.getSize());
	}
		
	public Dimension getPreferredSize(int wHint, int hHint) {
		// The size hints are ignored, because the expand-all listener keeps the table's preferred
		// size covering every line.
		return table.getPreferredSize();
	}
	
	private void hookUpdateListeners() {
		// expand all lines so the table's preferred size covers every line
		table.addSizeUpdatedListener(new TreeTable.ISizeUpdatedListener() {
			public void sizeUpdated(int width, int height) {
				table.mgr.expandAll(null);
				table.setSize(table.getPreferredSize());
			}
		});
	}

	/**
	 * On the first call this sets up the connector, hands it to the table and revalidates. On any
	 * later call it redraws the lines and expands them all again, so the table shows every line
	 * after a reload. A different controller passed on a later call is ignored.
	 */
	public void initialize(ImportSchemeController controller) {
		if (this.controller == null) {
			this.controller = controller;
			connector = controller.mappingsConnector;
			
			connector.setColumns(type, crule, prule, format, check);
			connector.typeColor = PMAPPING_TYPE_COLOR;
			
			table.init(connector);
			revalidate();
		} else {
			refresh();
			table.mgr.expandAll(null);
		}
	}

	public void refresh() {
		// Needs a prior initialize, since the table has no manager content before init.
		table.mgr.refreshHandler.doRefreshLines(true);
	}
	
	
	/**
	 * Chooses how each cell is drawn and edited: rule facades get the rule text renderer, and only
	 * lines that hold property mappings get editors.
	 */
	private class CellTemplateFactory extends DefaultCellTemplateFactory {
		private ManagedColumnEditorTemplate		cruleTemplate;
		private ManagedColumnEditorTemplate		pruleTemplate;
		
		public CellTemplateFactory() {
			setTable(MappingArea.this.table);
		}
		
		@Override
		public ICellTemplate getTemplate(TreeCell cell) {
			try {
				// If any step of this data chain is null, the exception is swallowed and the cell
				// falls back to the default template.
				if(cell.data.getData() instanceof IRuleFacade.RuleFacade)
					return new NavRuleTextCellTemplate(table);
			} catch(NullPointerException e) {}
			
			return super.getTemplate(cell);
		}
		
		@Override
		protected void createEditorTemplates() {
			// The two rule editors are built before the superclass creates its own editor
			// templates. Each is bound to one column, so startEditing knows which rule facade to
			// open.
			cruleTemplate = new ManagedColumnEditorTemplate(crule);
			pruleTemplate = new ManagedColumnEditorTemplate(prule);
			
			super.createEditorTemplates();
		}
		
		protected boolean isEditable(TreeColumn column) {
			// Every column except the type column is reported as editable.
			if(column != type)
				return true;
			
			return false;
		}
		
		@Override
		public ICellEditorTemplate getEditorTemplate(TreeCell cell) {
			TreeColumn column = cell.getColumn();
						
			Object data = cell.line.data.getData();
			
			// Lines that don't hold a PropertyMappingFacade get no editor at all, whatever column
			// is clicked.
			if(data instanceof PropertyMappingFacade) {
				if(column == crule)
					return cruleTemplate;
				
				if(column == prule)
					return pruleTemplate;
				
				// Format, check and type cells of property lines use the default editor choice.
				return super.getEditorTemplate(cell);
			}

			return null;
		}
	}
	
	/**
	 * A rule editor for one column. On each edit it looks up that line's column rule or property
	 * rule facade and edits the text held by that facade's text manager.
	 */
	private class ManagedColumnEditorTemplate extends NavRuleEditorTemplate {
		private TreeColumn	column;
		private IRuleFacade	managed;
		
		
		public ManagedColumnEditorTemplate(TreeColumn column) {
			this.column = column;
		}
		
		public void startEditing(MouseEvent me, RefreshHandler refreshHandler) {
			// Cleared first, so a line without a matching facade edits an empty text rather than
			// the facade from the previous edit.
			managed = null;
			
			if(cell.line.data.getData() instanceof PropertyMappingFacade) {
				PropertyMappingFacade	facade = (PropertyMappingFacade) cell.line.data.getData();
			
				managed = 
						(column == crule) ? facade.getCRuleFacade() :
						(column == prule) ? facade.getPRuleFacade() : null;
			}
			if(managed != null) {
				// The facade, manager and text are set up before super.startEditing, because
				// getTextToEdit reads from the same facade's manager.
				facade = managed;
				ITextManager mgr = managed.getRuleManager();
				
				((ManagedText) text).setManager(mgr);
				mgr.rememberCurrentText();
			}				
			
			// getTextToEdit returns the manager's current text, or an empty string when no rule
			// facade was found.
			super.startEditing(parent, getTextToEdit(), bounds, me);
			editing = true;
			
			this.refreshHandler = refreshHandler;
		}

		
		protected String getTextToEdit() {
			if(managed != null)
				return managed.getRuleManager().getText();
			return "";
		}
	}

}
