// Stand-in for the host platform: a figure laying out its children in a row or a column.
package de.evbenia.core.ui.figures;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;

/**
 * Places the visible children one after the other along the bar, at their preferred sizes.
 */
public class FigureBar extends Figure {
	/** Space around the children. */
	public final int border;
	/** Space between two children. */
	public final int spacing;
	/** True: a row, false: a column. */
	public final boolean horizontal;
	/** The first n children share the spare length; 0: the stretching children share it. */
	public int grabLongitudinal;
	/** Whether the children take the whole breadth of the bar. */
	public boolean grabOrthogonal;

	public FigureBar(int border, int spacing, boolean horizontal) {
		this(border, spacing, horizontal, 0);
	}

	public FigureBar(int border, int spacing, boolean horizontal, int grabLongitudinal) {
		this.border = border;
		this.spacing = spacing;
		this.horizontal = horizontal;
		this.grabLongitudinal = grabLongitudinal;
	}

	protected void layout() {
		Dimension pref = getPreferredSize();
		int spare = Math.max(0, horizontal ? bounds.width - pref.width : bounds.height - pref.height);
		int grabbers = 0;
		for (int i = 0; i < children.size(); i++) {
			grabbers += grabs(i) ? 1 : 0;
		}
		int pos = border;
		for (int i = 0; i < children.size(); i++) {
			Figure f = children.get(i);
			if (!f.visible) {
				continue;
			}
			Dimension d = f.getPreferredSize();
			int length = (horizontal ? d.width : d.height) + (grabs(i) ? spare / grabbers : 0);
			int breadth = grabOrthogonal ? (horizontal ? bounds.height : bounds.width) - 2 * border
					: horizontal ? d.height : d.width;
			f.setBounds(horizontal ? new Point(pos, border) : new Point(border, pos),
					horizontal ? new Dimension(length, breadth) : new Dimension(breadth, length));
			pos += length + spacing;
		}
	}

	private boolean grabs(int i) {
		Figure f = children.get(i);
		return f.visible && (grabLongitudinal > 0 ? i < grabLongitudinal : f.stretching);
	}

	/** The children's sizes summed along the bar, the largest across it, plus the border. */
	public Dimension getPreferredSize(int wHint, int hHint) {
		int length = 0, breadth = 0, count = 0;
		for (Figure f : children) {
			if (f.visible) {
				Dimension d = f.getPreferredSize();
				length += horizontal ? d.width : d.height;
				breadth = Math.max(breadth, horizontal ? d.height : d.width);
				count++;
			}
		}
		length += 2 * border + Math.max(0, count - 1) * spacing;
		breadth += 2 * border;
		return horizontal ? new Dimension(length, breadth) : new Dimension(breadth, length);
	}
}
