// Stand-in for the host platform: a connector of a list that the user can change.
package de.evbenia.core.ui.treetable.control;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.logging.II18nMsg;

/**
 * A connector over a list of elements, with the delete and drop actions of its table.
 */
public class FlatDataConnectorWithActions<T> extends FlatDataConnector<T> implements ITableDropHandler {

	/** Tooltip of the delete action. */
	public II18nMsg DELETE_TOOLTIP;
	protected final List<T> elements = new ArrayList<>();

	@Override
	public synchronized T[] getElements() {
		return elements.toArray(getElementsCopy(elements.size()));
	}

	/** A new array of T (the type argument the subclass gives) of that size. */
	@SuppressWarnings("unchecked")
	protected T[] getElementsCopy(int size) {
		Object arg = getClass().getGenericSuperclass() instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
		return (T[]) Array.newInstance(arg instanceof Class<?> c ? c : Object.class, size);
	}

	public synchronized void add(T element) {
		elements.add(element);
	}

	public synchronized boolean remove(Object element) {
		return elements.remove(element);
	}

	public synchronized T remove(int index) {
		return elements.remove(index);
	}

	public synchronized int size() {
		return elements.size();
	}

	public synchronized boolean isEmpty() {
		return elements.isEmpty();
	}

	public synchronized void clear() {
		elements.clear();
	}

	/** Whether element is the placeholder for a new one (which cannot be deleted). */
	public boolean isNewElement(Object element) {
		return false;
	}

	/** Input point: the delete action of element's line. */
	public void deleteElement(Object element) {
		if (!isNewElement(element) && remove(element)) {
			doReportModified();
		}
	}

	/** Called after the user changed the list. */
	protected void doReportModified() {
	}

	@Override
	public boolean canBeDropped(ActivityContext sourceCtx) {
		return false;
	}

	@Override
	public boolean isInsertEnabled(ActivityContext sourceCtx, ActivityContext targetCtx) {
		return true;
	}

	@Override
	public void handleDropedElements(ActivityContext sourceCtx, ActivityContext targetCtx, Point relPt, boolean copy,
			boolean link, int pos) {
		dropOtherElements(sourceCtx, targetCtx, relPt, copy, link, pos);
	}

	/** Drops elements that are not lines of this table; nothing by default. */
	protected void dropOtherElements(ActivityContext sourceCtx, ActivityContext targetCtx, Point relPt, boolean copy,
			boolean link, int pos) {
	}
}
