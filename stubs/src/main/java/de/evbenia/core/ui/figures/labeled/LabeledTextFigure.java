// Stand-in for the host platform: a text field with a label in front.
package de.evbenia.core.ui.figures.labeled;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.Label;
import de.evbenia.core.ui.text.EditListener;

/**
 * A label and a one-line text field; {@link #enterText(String)} is the user's entry.
 */
public class LabeledTextFigure extends Figure {
	public final Label label;
	/** Width of the text field. */
	public int figureWidth = 100;
	/** Space between label and field. */
	public int spacing = 5;
	private String text = "";
	private final List<EditListener> editListeners = new ArrayList<>();

	public LabeledTextFigure(II18nMsg msg) {
		add(label = new Label(msg));
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void addEditListener(EditListener listener) {
		editListeners.add(listener);
	}

	/** Input point: the user types text and confirms it; the edit listeners then apply it. */
	public void enterText(String text) {
		setText(text);
		for (EditListener l : new ArrayList<>(editListeners)) {
			l.applyEditorValue();
		}
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension size = label.getPreferredSize();
		return new Dimension(size.width + spacing + figureWidth, Math.max(size.height, 20));
	}
}
