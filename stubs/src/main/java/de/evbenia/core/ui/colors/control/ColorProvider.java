// Stand-in for the host platform: the colours of the current look.
package de.evbenia.core.ui.colors.control;

import java.util.Map;

import de.evbenia.core.constants.RGB;
import de.evbenia.core.ui.IImageNames;

/**
 * Gives the default colours by their {@link IImageNames} keys.
 */
public class ColorProvider {

	private static final Map<String, RGB> texts = Map.of(IImageNames.CELL_DARK_TEXT_COLOR, new RGB(64, 64, 64));

	/** The default text colour of that key; black if unknown. */
	public static RGB getDefaultText(String key) {
		return texts.getOrDefault(key, new RGB(0, 0, 0));
	}
}
