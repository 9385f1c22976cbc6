// Stand-in for the host platform: a property of a metamodel type.
package de.evbenia.model.metamodel.entities;

import de.evbenia.model.metamodel.process.BaseTypeFactory;

/**
 * A property of a type: a simple value or a relation to another type.
 */
public class PropertyDefinition {

	private final TypeDefinition owner;

	private String name;

	private final TypeDefinition type;

	private boolean toMany;

	/** The property of the other side of a relation. */
	public PropertyDefinition reverse;

	/** The default format pattern, <code>null</code> if none. */
	public String defltFormat;

	/** Creates the property and adds it to its owner. */
	public PropertyDefinition(TypeDefinition owner, String name, TypeDefinition type) {
		this.owner = owner;
		this.name = name;
		this.type = type;
		owner.getProperties().add(this);
	}

	public TypeDefinition getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TypeDefinition getType() {
		return type;
	}

	public boolean isToMany() {
		return toMany;
	}

	public void setToMany(boolean toMany) {
		this.toMany = toMany;
	}

	/** @return <code>true</code> if the type is not a base type */
	public boolean isRelation() {
		return !BaseTypeFactory.isBaseType(type);
	}
}
