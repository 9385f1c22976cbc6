// Stand-in for the host platform: the keys of the UI's images and colours.
package de.evbenia.core.ui;

/**
 * Keys of images and colours; see ColorProvider.
 */
public interface IImageNames {

	String CELL_DARK_TEXT_COLOR = "cellDarkTextColor";
}
