// Stand-in for the host platform: the registry of the open and known dialogs.
package de.evbenia.core.ui.workbench.control;

import java.util.HashMap;
import java.util.Map;

import de.evbenia.core.logging.CompositeProblemException;
import de.evbenia.core.notification.EventType;
import de.evbenia.core.ui.dialogs.BaseDialog;

/**
 * Keeps dialogs by key, also after they close, so a dialog is reused with its state.
 */
public class WindowsManager {
	/** Notified with the dialog when a dialog closes. */
	public static final EventType CLOSED = new EventType();
	private static final WindowsManager DEFAULT = new WindowsManager();
	private final Map<WindowKey, BaseDialog> windows = new HashMap<>();

	public static WindowsManager getDefault() {
		return DEFAULT;
	}

	/** The dialog registered under key, open or closed, or null. */
	public BaseDialog getWindow(WindowKey key) {
		return windows.get(key);
	}

	public void registerWindow(BaseDialog window) {
		windows.put(window.getKey(), window);
	}

	/** Registers and opens window over parent (null: over the main window). */
	public void openSubWindow(BaseDialog window, BaseDialog parent) throws CompositeProblemException {
		registerWindow(window);
		window.openWindow();
	}
}
