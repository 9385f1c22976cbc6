// Stand-in for the host platform: the rule function pattern(x, "regex", group).
package de.evbenia.model.evaluation.entities.functions;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.evaluation.process.EvaluationException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The group of the first match of a regex in the text of an operand, "" if none.
 */
public class PatternFunction implements IOperand {

	public final IOperand source;

	public final Pattern pattern;

	public final int group;

	public PatternFunction(IOperand source, Pattern pattern, int group) {
		this.source = source;
		this.pattern = pattern;
		this.group = group;
	}

	@Override
	public List<IElement> evaluate(EvaluationContext ctx, IElement start) throws EvaluationException {
		Matcher m = pattern.matcher(IOperand.firstValue(source.evaluate(ctx, start)));
		String value = m.find() && m.group(group) != null ? m.group(group) : "";
		return new ArrayList<>(List.of(new TextElement(value)));
	}

	@Override
	public String toString() {
		return "pattern(" + source + ", \"" + pattern.pattern() + "\", " + group + ")";
	}
}
