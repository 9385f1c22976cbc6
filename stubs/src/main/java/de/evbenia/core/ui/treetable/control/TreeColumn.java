// Stand-in for the host platform: a column of a tree table.
package de.evbenia.core.ui.treetable.control;

import java.util.List;

import de.evbenia.core.logging.II18nMsg;

/**
 * A column: title, width (-1: takes the rest) and the data it shows.
 */
public class TreeColumn {

	public final II18nMsg title;
	public final int width;
	/** Whether this column shows the expand state of the lines. */
	public boolean showExpandState;
	/** The values offered when a cell of this column is edited. */
	public List<II18nMsg> labels;
	private Object data;

	public TreeColumn(II18nMsg title, int width) {
		this.title = title;
		this.width = width;
	}

	public TreeColumn(int width) {
		this(null, width);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setLabels(List<II18nMsg> labels) {
		this.labels = labels;
	}
}
