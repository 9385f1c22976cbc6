// Stand-in for the host platform: connects a tree table to the elements it shows.
package de.evbenia.core.ui.treetable.control;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.logging.Message;

/**
 * Gives a tree table its lines: the root elements, their children, the columns and the cell contents.
 */
public abstract class FlatDataConnector<T> {

	/** Title of the default column. */
	public II18nMsg title;
	private List<TreeColumn> columns;

	/** The elements of the root lines. */
	public abstract T[] getElements();

	/** The child lines of element; none by default. */
	public List<ITreeTableElement> getChildren(ITreeTableElement element) {
		return new ArrayList<>();
	}

	/** Fills the cell of element in column; by default with the element's text. */
	public void updateCellContent(ITreeTableElement element, TreeCell cell, TreeColumn column) {
		cell.setText(String.valueOf(element.getData()));
	}

	/** Adds the columns to show to the empty list; by default one column titled {@link #title}. */
	protected void setColumns(List<TreeColumn> columns) {
		columns.add(new TreeColumn(title, -1));
	}

	/** The columns, collected by {@link #setColumns(List)} on first use. */
	public List<TreeColumn> getColumns() {
		if (columns == null) {
			setColumns(columns = new ArrayList<>());
		}
		return columns;
	}

	/** Forgets the columns, so they are collected again. */
	public void clearColumns() {
		columns = null;
	}

	/** The text of a line marked {@link TreeLine#isNewLine} whose first cell is empty. */
	public String getNewLineText() {
		return "";
	}

	/** Whether the cell may be edited; see {@link ISetDataConnector}. */
	public boolean checkEditAllowance(TreeCell cell) {
		return true;
	}

	/** Takes an edited value; this base ignores it. */
	public Message setValue(ITreeTableElement element, TreeColumn column, String text) {
		return null;
	}

	/**
	 * The line element for one element of a connector.
	 */
	public static class TreeTableElement implements ITreeTableElement {

		public final FlatDataConnector<?> owner;
		private final Object data;

		public TreeTableElement(FlatDataConnector<?> owner, Object data) {
			this.owner = owner;
			this.data = data;
		}

		@Override
		public Object getData() {
			return data;
		}
	}
}
