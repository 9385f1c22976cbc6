// Stand-in for the host platform: the source of fonts.
package de.evbenia.core.fonts;

/**
 * Gives the fonts of the UI.
 */
public class FontManager {

	/** The font of that size (relative to the default font) and style. */
	public static Font getFont(double size, int style) {
		return new Font(size, style);
	}
}
