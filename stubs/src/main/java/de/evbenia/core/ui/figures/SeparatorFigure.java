// Stand-in for the host platform: a separating line.
package de.evbenia.core.ui.figures;

import de.evbenia.core.graphics.Dimension;

/**
 * A thin line, horizontal or vertical.
 */
public class SeparatorFigure extends Figure {
	public final boolean horizontal;

	public SeparatorFigure() {
		this(true);
	}

	public SeparatorFigure(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		return horizontal ? new Dimension(10, 5) : new Dimension(5, 10);
	}
}
