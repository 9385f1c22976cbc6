// Stand-in for the host platform: adapts figures to the current look.
package de.evbenia.core.ui;

import de.evbenia.core.ui.figures.Figure;

/**
 * Gives figures the images of the current look; nothing is drawn here.
 */
public class ImageAdapter {

	/** Gives the scrollbars of the figure their images (nothing to do here). */
	public static void adaptScrollbars(Figure figure) {
	}
}
