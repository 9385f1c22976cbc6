// Stand-in for the host platform: how a tree table cell is drawn.
package de.evbenia.core.ui.treetable.view;

import de.evbenia.core.ui.treetable.control.TreeCell;

/**
 * Draws a cell; here it gives the text the cell shows.
 */
public interface ICellTemplate {

	String getText(TreeCell cell);
}
