// Stand-in for the host platform: a choice out of a list of texts.
package de.evbenia.core.ui.figures;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.ui.text.EditListener;

/**
 * A label with a list of choices; {@link #select(int)} is a user's choice.
 */
public class SelectionListFigure extends Label {
	/** Whether the list drops down from the label. */
	public final boolean dropDown;
	public List<II18nMsg> labels = new ArrayList<>();
	private int index = -1;
	private final List<EditListener> editListeners = new ArrayList<>();

	public SelectionListFigure(boolean dropDown) {
		this.dropDown = dropDown;
	}

	public void setLabels(List<II18nMsg> labels) {
		this.labels = labels;
	}

	public void addEditListener(EditListener listener) {
		editListeners.add(listener);
	}

	/** The chosen entry, -1 before a choice. */
	public int getIndex() {
		return index;
	}

	/** Input point: the user chooses entry index; the edit listeners then apply it. */
	public void select(int index) {
		this.index = index;
		for (EditListener l : new ArrayList<>(editListeners)) {
			l.applyEditorValue();
		}
	}
}
