// Stand-in for the host platform: a connector of an editable list with a line for a new element.
package de.evbenia.core.ui.treetable.control;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.logging.Message;

/**
 * A list whose last line holds {@link #newElement}; editing that line adds it to the list.
 */
public abstract class FlatEditingConnector<T> extends FlatDataConnectorWithActions<T> {

	/** The element of the last line, not yet in the list. */
	public T newElement;
	/** Text of the new line while it is empty. */
	public II18nMsg NEW_CELL_TEXT = new I18NWrapper("");

	protected abstract T createNewElement();

	public abstract void doUpdateCellContent(T element, TreeCell cell, TreeColumn column);

	protected abstract void doSetValue(T element, TreeColumn column, String text);

	/** The listed elements (a copy) without the new one. */
	public List<T> getElementsWithoutNew() {
		return new ArrayList<>(elements);
	}

	@Override
	public synchronized T[] getElements() {
		if (newElement == null) {
			newElement = createNewElement();
		}
		T[] result = elements.toArray(getElementsCopy(elements.size() + 1));
		result[elements.size()] = newElement;
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateCellContent(ITreeTableElement element, TreeCell cell, TreeColumn column) {
		T e = (T) element.getData();
		cell.line.isNewLine = e == newElement;
		doUpdateCellContent(e, cell, column);
	}

	@Override
	public String getNewLineText() {
		return I18NMessages.getMessage(NEW_CELL_TEXT);
	}

	@Override
	public boolean isNewElement(Object element) {
		return element == newElement;
	}

	/** An edit of the new line first adds its element to the list. */
	@Override
	@SuppressWarnings("unchecked")
	public Message setValue(ITreeTableElement element, TreeColumn column, String text) {
		T e = (T) element.getData();
		if (e == newElement) {
			add(e);
			newElement = null;
		}
		doSetValue(e, column, text);
		return null;
	}
}
