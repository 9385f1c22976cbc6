// Stand-in for the host platform: what a tree table line stands for.
package de.evbenia.core.ui.treetable.control;

/**
 * The element behind a {@link TreeLine}.
 */
public interface ITreeTableElement {

	Object getData();
}
