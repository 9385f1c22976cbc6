// Stand-in for the host platform: a tree table as other parts see it.
package de.evbenia.core.ui.treetable.view;

/**
 * A table of lines that can be expanded like a tree; see {@link TreeTable}.
 */
public interface ITreeTable {

	/** Rebuilds the lines from the connector. */
	void refresh();
}
