// Stand-in for the host platform: the listener applying an edited value.
package de.evbenia.core.ui.text;

/**
 * Told when the user confirms an edit.
 */
public interface EditListener {
	/** @return whether the value was taken */
	boolean applyEditorValue();

	/** A listener that takes every value; subclasses override what they need. */
	class Stub implements EditListener {
		public boolean applyEditorValue() {
			return true;
		}
	}
}
