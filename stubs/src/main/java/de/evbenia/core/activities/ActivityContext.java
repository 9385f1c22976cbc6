// Stand-in for the host platform: the elements an activity (command, drag and drop) works on.
package de.evbenia.core.activities;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements an activity works on, with the one it started from.
 */
public class ActivityContext {

	public Object primaryElement;

	protected final List<Object> elements;

	public ActivityContext() {
		elements = new ArrayList<>();
	}

	public ActivityContext(Object primaryElement, List<Object> elements) {
		this.primaryElement = primaryElement;
		this.elements = elements;
	}

	public List<Object> getElements() {
		return elements;
	}
}
