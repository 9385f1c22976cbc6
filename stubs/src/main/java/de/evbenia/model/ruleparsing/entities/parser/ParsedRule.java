// Stand-in for the host platform: the result of parsing a rule text.
package de.evbenia.model.ruleparsing.entities.parser;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.evaluation.entities.operands.ComparisonOperand;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.evaluation.process.EvaluationException;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed rule: its operand (<code>null</code> for an empty or wrong text) and the errors.
 */
public class ParsedRule {

	public IOperand path;

	private final List<String> errors = new ArrayList<>();

	public IOperand getCorrectPath() {
		return hasErrors() ? null : path;
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public List<String> getErrors() {
		return errors;
	}

	/**
	 * Evaluates the rule as a condition: no rule holds, a comparison holds if it gives "true",
	 * anything else if it gives a non-empty value.
	 */
	public boolean isTrue(EvaluationContext ctx, IElement start) throws EvaluationException {
		if (path == null)
			return true;
		List<IElement> values = path.evaluate(ctx, start);
		if (path instanceof ComparisonOperand)
			return "true".equals(IOperand.firstValue(values));
		for (IElement v : values)
			if (!v.getStringValue().isEmpty())
				return true;
		return false;
	}
}
