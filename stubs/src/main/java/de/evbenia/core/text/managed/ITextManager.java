// Stand-in for the host platform: the manager behind an editable text.
package de.evbenia.core.text.managed;

/**
 * Manages the text of an editor.
 */
public interface ITextManager {

	/** Keeps the current text as the one to compare later edits with. */
	void rememberCurrentText();
}
