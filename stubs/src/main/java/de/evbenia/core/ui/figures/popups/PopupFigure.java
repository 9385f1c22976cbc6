// Stand-in for the host platform: a figure floating above a window's content.
package de.evbenia.core.ui.figures.popups;

import de.evbenia.core.ui.figures.Figure;

/**
 * A popup on a root pane; shown by show() and taken off by close().
 */
public class PopupFigure extends Figure {
	/** Whether the popup belongs to the view it was opened from. */
	public boolean isViewDependent;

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
}
