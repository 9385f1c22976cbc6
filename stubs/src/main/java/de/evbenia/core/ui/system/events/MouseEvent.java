// Stand-in for the host platform: a mouse event delivered to a figure.
package de.evbenia.core.ui.system.events;

import de.evbenia.core.graphics.Point;
import de.evbenia.core.ui.figures.Figure;

/**
 * A mouse button event on a figure. The location is in the space of the target's bounds.
 */
public class MouseEvent {
	public final Figure target;
	/** 1 left, 2 middle, 3 right. */
	public final int button;
	public final int x, y;
	public boolean consumed;

	public MouseEvent(Figure target, int button, int x, int y) {
		this.target = target;
		this.button = button;
		this.x = x;
		this.y = y;
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	/** Keeps the event from other listeners. */
	public void consume() {
		consumed = true;
	}
}
