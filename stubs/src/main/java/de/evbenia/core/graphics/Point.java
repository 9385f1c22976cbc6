// Stand-in for the host platform: a location.
package de.evbenia.core.graphics;

/**
 * An x/y location.
 */
public class Point {

	public int x, y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(Point p) {
		this(p.x, p.y);
	}

	/** Moves this point; returns this. */
	public Point translate(int dx, int dy) {
		x += dx;
		y += dy;
		return this;
	}
}
