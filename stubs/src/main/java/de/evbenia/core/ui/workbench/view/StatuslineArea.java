// Stand-in for the host platform: the status line of a window.
package de.evbenia.core.ui.workbench.view;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.ui.figures.Figure;

/**
 * The figures the active view shows in the window's status line, each once.
 */
public class StatuslineArea extends Figure {
	public final List<Figure> entries = new ArrayList<>();

	/** Shows entry unless it is shown already. */
	public void setEntry(Figure entry) {
		if (!entries.contains(entry)) {
			entries.add(entry);
		}
	}

	public void closeEntry(Figure entry) {
		entries.remove(entry);
	}

	public void clear() {
		entries.clear();
	}
}
