// Stand-in for the host platform: a clickable text.
package de.evbenia.core.ui.figures;

import de.evbenia.core.logging.II18nMsg;

/**
 * A label the user clicks; clicks arrive as mouse events ({@link #fireMouseReleased}).
 */
public class HyperlinkFigure extends Label {

	public HyperlinkFigure(II18nMsg msg) {
		super(msg);
	}
}
