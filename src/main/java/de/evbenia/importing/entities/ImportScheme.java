package de.evbenia.importing.entities;

import de.evbenia.model.evaluation.entities.operands.IOperand;

import java.util.ArrayList;
import java.util.List;

/**
 * An import scheme: which rows of a spreadsheet become which model elements, and how the
 * imported elements are matched against existing ones.
 */
public class ImportScheme {

	/** The columns giving the hierarchy, e.g. "A - D"; "" means none. */
	public String hierarchyColumns = "";

	/** The column separator; "" means tab. */
	public String colSeparator = "";

	public boolean joinUnique = true;

	public boolean reuseLineElement = false;

	public boolean keepMissing = true;

	/** The child rules as text, and their parsed paths. */
	public List<String> cRules = new ArrayList<>();

	public List<IOperand> childPaths = new ArrayList<>();

	public List<TypeMapping> typeMappings = new ArrayList<>();

	public List<MergeMapping> mergeMappings = new ArrayList<>();

	/** One entry per column whose rule is a function of a spreadsheet column. */
	public List<ColumnMapping> specialColumns = new ArrayList<>();
}
