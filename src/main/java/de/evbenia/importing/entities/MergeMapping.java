package de.evbenia.importing.entities;

import de.evbenia.model.evaluation.entities.operands.IOperand;

import java.util.ArrayList;
import java.util.List;

/**
 * Merge criteria: the property mappings whose values identify an existing element of the type
 * that the path rule names.
 */
public class MergeMapping {

	public String pathRule = "";

	public IOperand path;

	public List<PropertyMapping> mappings = new ArrayList<>();

	/** The ids of the mappings, "1, 10"; the scheme manager derives it from mappings. */
	public String mappingString = "";
}
