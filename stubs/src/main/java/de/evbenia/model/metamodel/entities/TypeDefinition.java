// Stand-in for the host platform: a type of the metamodel.
package de.evbenia.model.metamodel.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A type of the metamodel with its properties.
 */
public class TypeDefinition {

	private String name;

	private final List<PropertyDefinition> properties = new ArrayList<>();

	/** The type that holds elements of this type, if any. */
	public TypeDefinition hostType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** @return the live list of properties in declaration order */
	public List<PropertyDefinition> getProperties() {
		return properties;
	}

	/** @return the property of that name or <code>null</code> */
	public PropertyDefinition getProperty(String name) {
		for (PropertyDefinition p : properties)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
