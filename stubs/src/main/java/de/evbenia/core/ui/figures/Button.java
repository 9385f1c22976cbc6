// Stand-in for the host platform: a push or toggle button.
package de.evbenia.core.ui.figures;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.logging.II18nMsg;

/**
 * A labelled button; {@link #press()} is the click a host event loop would deliver.
 */
public class Button extends Label {
	/** Whether a press toggles {@link #pressed}. */
	public boolean toggle;
	public boolean pressed;
	public boolean enabled = true;
	private final List<IButtonPressedListener> listeners = new ArrayList<>();

	/** Told when the button is pressed. */
	public interface IButtonPressedListener {
		void buttonPressed();
	}

	public Button(II18nMsg msg) {
		super(msg);
	}

	public void addListener(IButtonPressedListener listener) {
		listeners.add(listener);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTextKey(II18nMsg msg) {
		setMsg(msg);
	}

	/** Input point: a click. Does nothing when disabled; toggles first, then tells the listeners. */
	public void press() {
		if (!enabled) {
			return;
		}
		if (toggle) {
			pressed = !pressed;
		}
		for (IButtonPressedListener l : new ArrayList<>(listeners)) {
			l.buttonPressed();
		}
	}

	/** The text plus a border of 10 around it. */
	public Dimension getPreferredSize(int wHint, int hHint) {
		return super.getPreferredSize(wHint, hHint).getExpanded(20, 8);
	}
}
