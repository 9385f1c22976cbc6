// Stand-in for the host platform: the lines dragged from a tree table.
package de.evbenia.core.ui.treetable.control;

import java.util.List;

import de.evbenia.core.activities.ActivityContext;

/**
 * An activity on tree table lines; the elements are the {@link TreeLine}s.
 */
public class LineActivityContext extends ActivityContext {

	public LineActivityContext(Object primaryElement, List<Object> lines) {
		super(primaryElement, lines);
	}

	/** The element of the first line. */
	public ITreeTableElement getFirstLineElement() {
		return ((TreeLine) elements.get(0)).data;
	}
}
