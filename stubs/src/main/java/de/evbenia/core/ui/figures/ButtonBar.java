// Stand-in for the host platform: a row of buttons.
package de.evbenia.core.ui.figures;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;

/**
 * Buttons in a row at their preferred sizes, inside a margin.
 */
public class ButtonBar extends Figure {
	/** Space around the buttons. */
	public final Insets margin = new Insets();
	public int spacing = 10;

	/** Space on each side. */
	public static class Insets {
		public int top = 10, left = 10, bottom = 10, right = 10;
	}

	protected void layout() {
		int x = margin.left;
		for (Figure f : children) {
			if (f.visible) {
				Dimension d = f.getPreferredSize();
				f.setBounds(new Point(x, margin.top), d);
				x += d.width + spacing;
			}
		}
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension size = new Dimension(margin.left + margin.right - spacing, 0);
		for (Figure f : children) {
			if (f.visible) {
				Dimension d = f.getPreferredSize();
				size.width += d.width + spacing;
				size.height = Math.max(size.height, d.height);
			}
		}
		size.width = Math.max(size.width, margin.left + margin.right);
		size.height += margin.top + margin.bottom;
		return size;
	}
}
