package de.evbenia.importing.entities;

import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.ruleparsing.entities.parser.ParsedRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the rows that fulfil the condition to elements of one type.
 */
public class TypeMapping {

	public String tdName;

	/** Resolved from tdName against the metamodel. */
	public TypeDefinition td;

	public String conditionString = "";

	/** The parsed condition; null when there is none. */
	public ParsedRule condition;

	public List<PropertyMapping> mappings = new ArrayList<>();
}
