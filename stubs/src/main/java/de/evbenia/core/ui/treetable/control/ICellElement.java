// Stand-in for the host platform: what a tree table cell stands for.
package de.evbenia.core.ui.treetable.control;

/**
 * The element behind a {@link TreeCell}.
 */
@FunctionalInterface
public interface ICellElement {

	Object getData();
}
