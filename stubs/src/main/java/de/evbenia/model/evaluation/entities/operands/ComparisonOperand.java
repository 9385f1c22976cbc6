// Stand-in for the host platform: a comparison of two rule operands.
package de.evbenia.model.evaluation.entities.operands;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.evaluation.process.EvaluationException;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>left OP right</code> with OP one of <code>=</code>, <code>!=</code>, <code>&gt;..</code>
 * (starts with); compares the first values of both sides as text.
 */
public class ComparisonOperand implements IOperand {

	public final IOperand left, right;

	public final String op;

	public ComparisonOperand(IOperand left, String op, IOperand right) {
		this.left = left;
		this.op = op;
		this.right = right;
	}

	@Override
	public List<IElement> evaluate(EvaluationContext ctx, IElement start) throws EvaluationException {
		String l = IOperand.firstValue(left.evaluate(ctx, start));
		String r = IOperand.firstValue(right.evaluate(ctx, start));
		boolean result = op.equals("=") ? l.equals(r) : op.equals("!=") ? !l.equals(r) : l.startsWith(r);
		return new ArrayList<>(List.of(new TextElement(String.valueOf(result))));
	}

	@Override
	public String toString() {
		return left + " " + op + " " + right;
	}
}
