// Stand-in for the host platform: the zoom entry of the status line.
package de.evbenia.core.ui.workbench.view;

import de.evbenia.core.notification.EventType;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.figures.Figure;

/**
 * Shows a zoom in percent; {@link #setZoom(int)} is the user changing it.
 */
public class ZoomFigure extends Figure {
	public final Zoom zoom = new Zoom();

	/** The zoom value, announced by its VALUE_CHANGED when the user changes it. */
	public static class Zoom {
		public final EventType VALUE_CHANGED = new EventType();
		public int percent = 100;
	}

	/** Shows percent without announcing it. */
	public void setScale(int percent) {
		zoom.percent = percent;
	}

	public int getIntegerScale() {
		return zoom.percent;
	}

	/** Input point: the user sets the zoom; notifies zoom.VALUE_CHANGED with this figure. */
	public void setZoom(int percent) {
		setScale(percent);
		Notifier.notify(zoom.VALUE_CHANGED, this);
	}
}
