// Stand-in for the host platform: line counts of a tree table.
package de.evbenia.core.ui.treetable.control;

/**
 * How many lines a tree table has, shows and has selected.
 */
public class TableStatistics {

	public int totalLines, visibleLines, selectedLines;
}
