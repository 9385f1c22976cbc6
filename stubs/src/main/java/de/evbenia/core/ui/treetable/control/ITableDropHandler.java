// Stand-in for the host platform: the receiver of elements dropped on a tree table.
package de.evbenia.core.ui.treetable.control;

import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.graphics.Point;

/**
 * Handles drag and drop onto a tree table.
 */
public interface ITableDropHandler {

	/** Whether the dragged elements may be dropped at all. */
	boolean canBeDropped(ActivityContext sourceCtx);

	/** Whether they may be inserted between lines (not only dropped on a line). */
	boolean isInsertEnabled(ActivityContext sourceCtx, ActivityContext targetCtx);

	/**
	 * Drops the source elements on the target line (null: none); pos is 0 on the line, 1 after and
	 * 2 before it.
	 */
	void handleDropedElements(ActivityContext sourceCtx, ActivityContext targetCtx, Point relPt, boolean copy,
			boolean link, int pos);
}
