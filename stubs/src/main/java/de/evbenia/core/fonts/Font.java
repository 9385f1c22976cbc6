// Stand-in for the host platform: a font.
package de.evbenia.core.fonts;

/**
 * A font by its size (relative to the default font) and style.
 */
public class Font {

	public final double size;

	public final int style;

	public Font(double size, int style) {
		this.size = size;
		this.style = style;
	}
}
