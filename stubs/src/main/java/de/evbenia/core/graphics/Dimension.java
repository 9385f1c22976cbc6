// Stand-in for the host platform: a size.
package de.evbenia.core.graphics;

/**
 * A width and a height.
 */
public class Dimension {

	public int width, height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Grows this to cover the other size too; returns this. */
	public Dimension union(Dimension d) {
		width = Math.max(width, d.width);
		height = Math.max(height, d.height);
		return this;
	}

	/** A new size, larger by the given amounts. */
	public Dimension getExpanded(int w, int h) {
		return new Dimension(width + w, height + h);
	}
}
