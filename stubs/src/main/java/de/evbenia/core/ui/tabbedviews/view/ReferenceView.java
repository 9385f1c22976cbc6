// Stand-in for the host platform: a view listing the existing elements of one type.
package de.evbenia.core.ui.tabbedviews.view;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.metamodel.entities.TypeDefinition;

/**
 * Lists elements of one type; {@link #showElement} selects one of them.
 */
public class ReferenceView extends AbstractViewArea {
	public final TypeDefinition type;
	public final List<IElement> elements;
	/** The element last shown, or null. */
	public IElement shown;

	public ReferenceView(TypeDefinition type, List<? extends IElement> elements) {
		this.type = type;
		this.elements = new ArrayList<>(elements);
	}

	public II18nMsg getTitle() {
		return new I18NWrapper(type.getName());
	}

	public String getViewKey() {
		return getClass().getSimpleName() + type.getName();
	}

	public boolean showElement(IElement element) {
		if (!elements.contains(element)) {
			return false;
		}
		shown = element;
		return true;
	}

	public boolean showsType(TypeDefinition type) {
		return type == this.type;
	}
}
