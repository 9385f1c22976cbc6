package de.evbenia.importing.ui.control.preview;

import de.evbenia.core.jobs.Task;
import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.logging.Message;
import de.evbenia.core.ui.treetable.control.FlatDataConnector;
import de.evbenia.core.ui.treetable.control.ISetDataConnector;
import de.evbenia.core.ui.treetable.control.ITreeTableElement;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.utils.ClipboardArray;
import de.evbenia.importing.entities.ColumnMapping;
import de.evbenia.importing.entities.LineWrapper;
import de.evbenia.importing.process.ImportDataManager;
import de.evbenia.importing.process.ImportModelMerger;
import de.evbenia.importing.process.ImportSchemeManager;
import de.evbenia.importing.ui.IImportUIConstants;
import de.evbenia.model.evaluation.process.EvaluationException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class guards the connection of the preview tree table to the
 * underlying data model, which is also a tree structure.
 * 
 * <p>Additionally there is a special class which controls the process of copying
 * the import preview into the existing model data structure.
 */
public class ImportPreviewDataConnector extends FlatDataConnector<LineWrapper> 
implements ISetDataConnector, IImportUIConstants {
	
	/** The scheme manager provides information regarding the import scheme */
	private final ImportSchemeManager schemeMgr;
	
	/** The data manager controls the current ongoing import, including the 
	 * representation of the import data within the tree table. */
	public final ImportDataManager dataMgr;
	
	/** The model merger is responsible for adding the successful import
	 * into the existing model tree structure. */
	public final ImportModelMerger modelMerger;
	
	/** Handler reacting on user actions */
	private ImportActionHandler handler;
	
	/** <code>true</code> if ignored lines should be hidden */
	private boolean hideIgnored;
	
	/** <code>true</code> if unchanged lines should be hidden */
	private boolean hideUnchanged;
	
	/** The current CellStatus is updated and used internally */
	private CellStatus status;
	
	/**
	 * Constructor.
	 * 
	 * @param schemeMgr Scheme manager which must provide all necessary import scheme information.
	 */
	public ImportPreviewDataConnector(ImportSchemeManager schemeMgr) {
		super();
		this.schemeMgr = schemeMgr;
		this.dataMgr = new ImportDataManager(schemeMgr);
		// The merger shares this data manager, so both see the same lines.
		this.modelMerger = new ImportModelMerger(dataMgr, schemeMgr.env);
	}

	/**
	 * Adds all columns defined in the scheme mapping to the preview tree table.
	 * The first column shows the tree structure's expand elements.
	 * 
	 * @param columns List of columns which is empty at time of execution and should be filled by implementor
	 */
	protected void setColumns(List<TreeColumn> columns) {
		for (ColumnMapping mapping : schemeMgr.getNonEmptyMappings()) {
			II18nMsg title = new I18NWrapper(schemeMgr.getColumnHeadline(mapping));
			// Every column gets the same fixed width.
			TreeColumn col = new TreeColumn(title, PREVIEW_COLUMN_WIDTH);
			// Only the first column added shows the expand state, since the list starts empty.
			if (columns.isEmpty())
				col.showExpandState = true;
			col.setData(mapping);
			columns.add(col);
		}
	}
	
	/** Returns all elements in the import data tree by providing its roots, but only
	 * if they are visible with respect to the filter settings. */
	@Override
	public synchronized LineWrapper[] getElements() {
		return getVisibleElements(dataMgr.getRootElements());
	}
	
	/** For a given element this returns its children, if filter settings are matching.
	 * The connection structure is also displayed in the table by this method and must
	 * therefore match the data tree structure. */
	public List<ITreeTableElement> getChildren(ITreeTableElement element) {
		List<ITreeTableElement> tElements = new ArrayList<ITreeTableElement>();
		
		if (element.getData() instanceof LineWrapper) {
			LineWrapper parent = (LineWrapper) element.getData();
			// Deleted or ignored lines never show children, whatever the filters.
			LineWrapper[] children = (!parent.deleted && !parent.ignored 
					? getVisibleElements(parent.getChildren()) : new LineWrapper[0]);
			for (LineWrapper child : children) {
				tElements.add(new TreeTableElement(this, child));
			}
			return tElements;
		}
		else
			return tElements;
	}
	
	/**
	 * Returns all lines included in the given list that are visible according to
	 * the current filter settings.
	 * 
	 * @param list List of LineWrapper representing lines
	 * @return Visible lines
	 */
	private LineWrapper[] getVisibleElements(List<LineWrapper> list) {
		List<LineWrapper> result = new ArrayList<LineWrapper>();
		for(LineWrapper line : list) {
			// Hiding ignored lines also hides suspect lines and lines whose type filter does not
			// match. A deleted line with a related line is always hidden, because its target line
			// stands in for it.
			if (!(hideIgnored && (line.ignored || line.suspect || line.typeFilterDoesNotMatch))
					&& !(line.deleted && line.related != null)) {
				// An unchanged line stays visible only when at least one descendant is visible.
				// The check recurses, so an unchanged leaf is hidden.
				if (hideUnchanged && !line.isChanged(dataMgr.ctx)) {
					List<LineWrapper> childList = line.getChildren();
					if (!(childList.isEmpty() || getVisibleElements(childList).length==0))
						result.add(line);
				}
				else
					result.add(line);
			}
		}
		return result.toArray(new LineWrapper[result.size()]);
	}
	
	/**
	 * Updates the cell content (text and background color) referenced by its tree table element
	 * and table column.
	 * 
	 * @param tElement {@link TreeTableElement} row item
	 * @param cell TreeCell reference to be updated
	 * @param column Dedicated table column
	 */
	public void updateCellContent(ITreeTableElement tElement, TreeCell cell,
			TreeColumn column) {
		if (tElement != null) {
			LineWrapper line = (LineWrapper) tElement.getData();
			ColumnMapping mapping = (ColumnMapping) column.getData();
			
			// A new CellStatus is built for every render and kept in cell.data for the edit check
			// and actions.
			CellStatus status = new CellStatus(line, mapping, dataMgr.ctx);
			cell.setText(status.getCellText());
			cell.bgColor = status.color;
			cell.data = status;
		}
	}
	
	/** Editing is allowed for cells that have a cell wrapper, as long as the
	 * changes have not been applied to the model yet. */
	public boolean checkEditAllowance(TreeCell cell) {
		try {
			// The status is kept as a side effect and later used by setValue.
			status = (CellStatus) cell.data;
			
			if (status == null || status.cell == null)
				return false;
			
			// Once changes have been applied to the model, no cell is editable.
			return !modelMerger.isChangesApplied();
		}
		catch (NullPointerException e) {
			return false;
		}
	}
	
	/** This handler receives the cell information for all valid user actions. */
	public void setActionHandler(ImportActionHandler handler) {
		this.handler = handler;
	}

	/** Passes an edited value of the current cell to the action handler. */
	public Message setValue(ITreeTableElement tElement, TreeColumn column,
			String text) {
		// This uses the status saved by the last edit check, not tElement or column.
		// setActionHandler must have been called first.
		if (status!=null && status.cell!=null) {
			// initialize refreshes the selected lines and the current status before the edit.
			handler.initialize(status);
			handler.setEditedValue(text);
		}
		// Null means no message is reported for the edit.
		return null;
	}
	
	/**
	 * Starts the import operation.
	 * 
	 * @param cb Import data buffer
	 * @param task Task which triggers status information
	 * @throws EvaluationException if there are evaluation problems during evaluation
	 */
	public void importData(ClipboardArray cb, Task task) throws EvaluationException {
		dataMgr.importData(cb, task);
	}

	/** Cancelling the import triggers multiple cancel commands to all propagating
	 * agents. */
	public void cancelImport() {
		// Both the data import and the model merge are cancelled, the data manager first.
		dataMgr.cancelImport();
		modelMerger.cancelImport();
	}
	
	/** Sets whether ignored lines are hidden. */
	public void setHideIgnored(boolean hide) {
		this.hideIgnored = hide;
	}
	
	/** Sets whether unchanged lines are hidden. */
	public void setHideUnchanged(boolean hide) {
		this.hideUnchanged = hide;
	}
	
	/** Triggers applying the import to the existing workspace models. */
	public void applyToModel() {
		modelMerger.applyToModel(dataMgr.getRootElements());
	}

}
