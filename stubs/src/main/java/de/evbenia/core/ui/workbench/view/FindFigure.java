// Stand-in for the host platform: the find entry of the status line.
package de.evbenia.core.ui.workbench.view;

import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.find.IFindController;

/**
 * A status line entry showing the state of a find controller.
 */
public class FindFigure extends Figure {
	public IFindController controller;

	/** Redraws the controller's state (nothing is drawn here). */
	public void stateChanged() {
		repaint();
	}
}
