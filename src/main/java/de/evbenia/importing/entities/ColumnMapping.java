package de.evbenia.importing.entities;

import de.evbenia.model.evaluation.entities.operands.IOperand;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the preview: a column rule shared by all property mappings that use its text.
 */
public class ColumnMapping {

	/** The spreadsheet column the rule reads; -1 for none or HIER. */
	public int index = -1;

	/** The position among the preview columns, or for a special column the property mapping id. */
	public int mappingIndex;

	public String rule;

	public IOperand columnRule;

	public List<PropertyMapping> mappings = new ArrayList<>();
}
