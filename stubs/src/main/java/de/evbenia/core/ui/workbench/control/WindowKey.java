// Stand-in for the host platform: the key a window is registered under.
package de.evbenia.core.ui.workbench.control;

/**
 * Identifies a window; compared by identity.
 */
public class WindowKey {
	public final String name;

	public WindowKey(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
