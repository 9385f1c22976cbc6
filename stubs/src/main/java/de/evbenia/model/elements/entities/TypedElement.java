// Stand-in for the host platform: a model element of a metamodel type.
package de.evbenia.model.elements.entities;

import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A model element: simple values and related elements by property.
 */
public class TypedElement implements IElement {

	private static int count;

	private final TypeDefinition type;

	private final int number = ++count;

	private final Map<PropertyDefinition, String> texts = new HashMap<>();

	private final Map<PropertyDefinition, List<TypedElement>> related = new HashMap<>();

	public TypedElement(TypeDefinition type) {
		this.type = type;
	}

	public TypeDefinition getType() {
		return type;
	}

	/** @return the simple value or <code>null</code> */
	public String getText(PropertyDefinition p) {
		return texts.get(p);
	}

	public void setText(PropertyDefinition p, String value) {
		texts.put(p, value);
	}

	/** @return a copy of the related elements (to-one: 0 or 1) */
	public List<TypedElement> getRelated(PropertyDefinition p) {
		return new ArrayList<>(list(p));
	}

	/** Relates e (a to-one property drops its former element), the reverse side too. */
	public void addRelated(PropertyDefinition p, TypedElement e) {
		link(p, e);
		if (p.reverse != null)
			e.link(p.reverse, this);
	}

	/** Cuts the relation on both sides. */
	public void removeRelated(PropertyDefinition p, TypedElement e) {
		list(p).remove(e);
		if (p.reverse != null)
			e.list(p.reverse).remove(this);
	}

	private void link(PropertyDefinition p, TypedElement e) {
		List<TypedElement> l = list(p);
		if (l.contains(e))
			return;
		if (!p.isToMany())
			for (TypedElement old : new ArrayList<>(l))
				removeRelated(p, old);
		l.add(e);
	}

	private List<TypedElement> list(PropertyDefinition p) {
		return related.computeIfAbsent(p, k -> new ArrayList<>());
	}

	@Override
	public String getStringValue() {
		for (PropertyDefinition p : type.getProperties()) {
			String t = texts.get(p);
			if (!p.isRelation() && t != null && !t.isEmpty())
				return t;
		}
		return type.getName() + "#" + number;
	}

	@Override
	public boolean isDefault() {
		return false;
	}

	@Override
	public String toString() {
		return getStringValue();
	}
}
