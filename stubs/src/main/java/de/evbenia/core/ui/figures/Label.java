// Stand-in for the host platform: a one-line text figure.
package de.evbenia.core.ui.figures;

import de.evbenia.core.fonts.Font;
import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.logging.II18nMsg;

/**
 * Shows a message (resolved when read) or a plain text; the size follows the text.
 */
public class Label extends Figure {
	/** 0 left, 1 centred, 2 right. */
	public int alignment;
	public Font font;
	private II18nMsg msg;
	private String text;

	public Label() {
	}

	public Label(II18nMsg msg) {
		this.msg = msg;
	}

	public void setMsg(II18nMsg msg) {
		this.msg = msg;
		text = null;
	}

	public void setText(String text) {
		this.text = text;
		msg = null;
	}

	/** The shown text: the plain text, else the resolved message, else "". */
	public String getText() {
		return text != null ? text : msg != null ? I18NMessages.getMessage(msg) : "";
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/** The full text when the bounds are narrower than it, else null. */
	public String getFullTextIfTruncated() {
		return getPreferredSize().width > bounds.width ? getText() : null;
	}

	/** About 7 pixels a character and 16 high (times the font size). */
	public Dimension getPreferredSize(int wHint, int hHint) {
		double scale = font != null ? font.size : 1;
		return new Dimension((int) (scale * 7 * getText().length()) + 4, (int) (scale * 16));
	}
}
