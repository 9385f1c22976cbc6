// Stand-in for the host platform: a figure switching between two images.
package de.evbenia.core.ui.figures;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-state figure; {@link #click()} switches it when no listener objects.
 */
public class SwitchableImageFigure extends Label {
	/** Whether the second image is shown. */
	public boolean switched;
	private final List<ISwitchImageListener> listeners = new ArrayList<>();

	/** Asked before the image switches. */
	public interface ISwitchImageListener {
		/** @return false to keep the current image */
		boolean imageAboutToSwitch();

		/** A listener that agrees; subclasses override what they need. */
		class Stub implements ISwitchImageListener {
			public boolean imageAboutToSwitch() {
				return true;
			}
		}
	}

	public void addListener(ISwitchImageListener listener) {
		listeners.add(listener);
	}

	/**
	 * Input point: a click. Asks every listener and, when all agree, shows the opposite of the
	 * state shown at the click, whatever the listeners set meanwhile.
	 */
	public void click() {
		boolean shown = switched;
		boolean agreed = true;
		for (ISwitchImageListener l : new ArrayList<>(listeners)) {
			agreed &= l.imageAboutToSwitch();
		}
		if (agreed) {
			switched = !shown;
		}
	}
}
