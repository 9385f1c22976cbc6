// Stand-in for the host platform: a view shown in a tab.
package de.evbenia.core.ui.tabbedviews.view;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.metamodel.entities.TypeDefinition;

/**
 * A view in a tab of a window.
 */
public interface IViewArea {
	/** Selects element in the view; false when the view does not list it. */
	boolean showElement(IElement element);

	/** Whether the view lists elements of type. */
	boolean showsType(TypeDefinition type);

	ViewTab getTab();
}
