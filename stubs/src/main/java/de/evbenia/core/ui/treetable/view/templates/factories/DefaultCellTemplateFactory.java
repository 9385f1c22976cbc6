// Stand-in for the host platform: chooses how tree table cells are drawn and edited.
package de.evbenia.core.ui.treetable.view.templates.factories;

import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.ui.treetable.view.ICellEditorTemplate;
import de.evbenia.core.ui.treetable.view.ICellTemplate;
import de.evbenia.core.ui.treetable.view.TextCellEditorTemplate;
import de.evbenia.core.ui.treetable.view.TreeTable;

/**
 * Draws cells as their text and edits the cells of editable columns as plain text.
 */
public class DefaultCellTemplateFactory {

	/** The table served. */
	protected TreeTable treeTable;
	/** The editor of plain text cells. */
	protected ICellEditorTemplate textEditor;
	private final ICellTemplate textTemplate = cell -> cell.text;

	/** Serves the table and creates the editor templates. */
	public void setTable(TreeTable table) {
		treeTable = table;
		createEditorTemplates();
	}

	public ICellTemplate getTemplate(TreeCell cell) {
		return textTemplate;
	}

	protected void createEditorTemplates() {
		textEditor = new TextCellEditorTemplate();
	}

	protected boolean isEditable(TreeColumn column) {
		return true;
	}

	/** The editor of the cell, or null if it cannot be edited. */
	public ICellEditorTemplate getEditorTemplate(TreeCell cell) {
		return isEditable(cell.getColumn()) ? textEditor : null;
	}
}
