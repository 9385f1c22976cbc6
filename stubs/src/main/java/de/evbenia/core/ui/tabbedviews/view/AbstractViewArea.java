// Stand-in for the host platform: the base of the views shown in tabs.
package de.evbenia.core.ui.tabbedviews.view;

import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.tabbedviews.process.ViewWindowsManager;
import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.metamodel.entities.TypeDefinition;

/**
 * A view figure; {@link ViewWindowsManager#addView} gives it its tab.
 */
public abstract class AbstractViewArea extends Figure implements IViewArea {
	public ViewTab tab;

	public abstract II18nMsg getTitle();

	/** A key naming this view. */
	public abstract String getViewKey();

	/** Called when its tab becomes active. */
	public void activated() {
	}

	/** Puts the title on the tab. */
	public void refreshLabels() {
		if (tab != null) {
			tab.title = I18NMessages.getMessage(getTitle());
		}
	}

	/** Called when the view was closed; the manager forgets it. */
	public void closed() {
		ViewWindowsManager.getDefault().getViews().remove(this);
	}

	public boolean showElement(IElement element) {
		return false;
	}

	public boolean showsType(TypeDefinition type) {
		return false;
	}

	public ViewTab getTab() {
		return tab;
	}
}
