// Stand-in for the host platform: an editor of tree table cells.
package de.evbenia.core.ui.treetable.view;

import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.treetable.control.RefreshHandler;

/**
 * Edits a cell; see {@link TreeTable#startEditing}.
 */
public interface ICellEditorTemplate {

	/** Opens the editor on the cell it was given; the handler refreshes the table afterwards. */
	void startEditing(MouseEvent e, RefreshHandler refreshHandler);
}
