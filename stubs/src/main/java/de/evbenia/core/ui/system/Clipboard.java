// Stand-in for the host platform: the system clipboard.
package de.evbenia.core.ui.system;

/**
 * The system clipboard; {@link #text} is what the user copied.
 */
public class Clipboard {

	private static final Clipboard instance = new Clipboard();

	public String text;

	public static Clipboard getDefault() {
		return instance;
	}

	public String stringFromClipboard() {
		return text;
	}
}
