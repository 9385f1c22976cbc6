// Stand-in for the host platform: the top figure of a window.
package de.evbenia.core.ui.workbench.view;

import de.evbenia.core.ui.figures.Figure;

/**
 * The root of a window's figures; popups are added to it.
 */
public class RootPane extends Figure {
	/** The window this pane fills. */
	public final Object window;

	public RootPane(Object window) {
		this.window = window;
	}
}
