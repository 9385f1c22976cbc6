// Stand-in for the host platform: the listener of mouse events on a figure.
package de.evbenia.core.ui.system.events;

/**
 * Receives mouse events; implementors override only what they need.
 */
public interface MouseListener {
	default void mousePressed(MouseEvent me) {
	}

	default void mouseReleased(MouseEvent me) {
	}
}
