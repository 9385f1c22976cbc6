// Stand-in for the host platform: a text editor whose text is kept by a text manager.
package de.evbenia.core.ui.text.managed;

import de.evbenia.core.text.managed.ITextManager;
import de.evbenia.core.ui.figures.Figure;

/**
 * A text editor figure backed by an {@link ITextManager}.
 */
public class ManagedText extends Figure {
	public ITextManager manager;

	public void setManager(ITextManager manager) {
		this.manager = manager;
	}
}
