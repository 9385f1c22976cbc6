// Stand-in for the host platform: a rectangle.
package de.evbenia.core.graphics;

/**
 * A location and a size.
 */
public class Rectangle {

	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle getCopy() {
		return new Rectangle(x, y, width, height);
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public int right() {
		return x + width;
	}

	public Point getTopRight() {
		return new Point(right(), y);
	}

	public boolean contains(Point p) {
		return p.x >= x && p.y >= y && p.x < right() && p.y < y + height;
	}
}
