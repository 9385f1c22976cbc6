// Stand-in for the host platform: a plain frame drawn around a figure.
package de.evbenia.core.ui.figures.frames;

import de.evbenia.core.constants.RGB;

/**
 * A one-pixel frame in one colour.
 */
public class SimpleFrame {
	public final RGB color;

	public SimpleFrame(RGB color) {
		this.color = color;
	}
}
