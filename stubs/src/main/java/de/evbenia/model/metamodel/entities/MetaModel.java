// Stand-in for the host platform: the metamodel.
package de.evbenia.model.metamodel.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The user types of the metamodel.
 */
public class MetaModel {

	private final List<TypeDefinition> types = new ArrayList<>();

	public void addType(TypeDefinition td) {
		types.add(td);
	}

	/** @return the type of that name or <code>null</code> */
	public TypeDefinition getType(String name) {
		for (TypeDefinition td : types)
			if (td.getName().equals(name))
				return td;
		return null;
	}

	public List<TypeDefinition> getTypes() {
		return types;
	}
}
