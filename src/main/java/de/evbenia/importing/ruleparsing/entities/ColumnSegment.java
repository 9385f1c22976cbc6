package de.evbenia.importing.ruleparsing.entities;

import de.evbenia.importing.util.ImportUtil;
import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.evaluation.entities.operands.IOperand;

import java.util.ArrayList;
import java.util.List;

/**
 * A spreadsheet column (<code>A</code>..<code>ZZ</code>) or <code>HIER</code> in an import rule:
 * evaluates to that text of the current row.
 */
public class ColumnSegment implements IOperand {

	/** Context variable holding the current row (String[]). */
	public static final String ROW = "importRow";

	/** Context variable holding the hierarchy text of the current row. */
	public static final String HIER = "importHier";

	/** The column name as written in the rule. */
	public final String column;

	public ColumnSegment(String column) {
		this.column = column;
	}

	/** @return the index of the column, -1 for HIER */
	public int getColumnIndex() {
		return column.equals("HIER") ? -1 : ImportUtil.decodeIndex(column);
	}

	@Override
	public List<IElement> evaluate(EvaluationContext ctx, IElement start) {
		String value;
		int index = getColumnIndex();
		if (index < 0) {
			value = (String) ctx.getVariable(HIER);
		} else {
			String[] row = (String[]) ctx.getVariable(ROW);
			value = row != null && index < row.length ? row[index] : "";
		}
		return new ArrayList<>(List.of(new TextElement(value != null ? value : "")));
	}

	@Override
	public String toString() {
		return column;
	}
}
