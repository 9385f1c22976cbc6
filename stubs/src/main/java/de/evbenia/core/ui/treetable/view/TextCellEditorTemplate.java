// Stand-in for the host platform: the plain text editor of tree table cells.
package de.evbenia.core.ui.treetable.view;

import de.evbenia.core.graphics.Rectangle;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.treetable.control.RefreshHandler;
import de.evbenia.core.ui.treetable.control.TreeCell;

/**
 * Edits the text of {@link #cell}, shown in {@link #parent} over {@link #bounds}.
 */
public class TextCellEditorTemplate implements ICellEditorTemplate {

	public TreeCell cell;
	public Figure parent;
	public Rectangle bounds;
	public boolean editing;
	public RefreshHandler refreshHandler;
	/** The text in the editor. */
	public String editedText;

	@Override
	public void startEditing(MouseEvent e, RefreshHandler refreshHandler) {
		startEditing(parent, getTextToEdit(), bounds, e);
		editing = true;
		this.refreshHandler = refreshHandler;
	}

	/** Opens the editor in parent over bounds with text. */
	public void startEditing(Figure parent, String text, Rectangle bounds, MouseEvent e) {
		editedText = text;
	}

	protected String getTextToEdit() {
		return cell.text;
	}

	/** Input point: the user ends editing; apply passes {@link #editedText} to the table. */
	public void stopEditing(boolean apply) {
		editing = false;
		if (apply) {
			refreshHandler.table.editCell(cell, editedText);
		}
	}
}
