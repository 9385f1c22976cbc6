// Stand-in for the host platform: the base (simple value) types.
package de.evbenia.model.metamodel.process;

import de.evbenia.model.metamodel.entities.TypeDefinition;

/**
 * Provides the base types; only "String" is needed.
 */
public class BaseTypeFactory {

	private static final TypeDefinition STRING = new TypeDefinition();

	static {
		STRING.setName("String");
	}

	public static TypeDefinition getStringType() {
		return STRING;
	}

	public static boolean isBaseType(TypeDefinition td) {
		return td == STRING;
	}
}
