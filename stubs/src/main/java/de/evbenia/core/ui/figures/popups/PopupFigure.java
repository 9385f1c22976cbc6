// Stand-in for the host platform: a figure floating above a window's content.
package de.evbenia.core.ui.figures.popups;

import de.evbenia.core.graphics.Point;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.workbench.view.RootPane;

/**
 * A popup on a root pane; the host closes it when {@link #shouldClose(Point)} says so.
 */
public class PopupFigure extends Figure {
	/** Whether the popup belongs to the view it was opened from. */
	public boolean isViewDependent;

	/** Opens the popup at pos (root pane space) on the root pane of target. */
	public void open(Point pos, Figure target) {
		RootPane root = target.getRootPane();
		if (root != null) {
			root.add(this);
		}
		setLocation(pos);
		show();
	}

	/** Sizes the popup to its preferred size and shows it. */
	public void show() {
		setSize(getPreferredSize());
		setVisible(true);
	}

	/** Hides the popup and takes it off its root pane. */
	public void close() {
		setVisible(false);
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	/** Whether a click at loc (root pane space) closes the popup: when it is outside. */
	public boolean shouldClose(Point loc) {
		Point pt = new Point(loc);
		translateToRelative(pt);
		return !bounds.contains(pt);
	}
}
