// Stand-in for the host platform: a connector whose cells can be edited.
package de.evbenia.core.ui.treetable.control;

import de.evbenia.core.logging.Message;

/**
 * A connector that takes edited cell values.
 */
public interface ISetDataConnector {

	/** Whether the cell may be edited now. */
	boolean checkEditAllowance(TreeCell cell);

	/** Takes the edited text of element's cell in column; returns a message for the user or null. */
	Message setValue(ITreeTableElement element, TreeColumn column, String text);
}
