// Stand-in for the host platform: a text constant of a rule.
package de.evbenia.model.evaluation.entities.operands;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A quoted text, kept raw.
 */
public class TextOperand implements IOperand {

	private final String text;

	public TextOperand(String text) {
		this.text = text;
	}

	/** @return the text without quotes */
	public String getText() {
		return text;
	}

	@Override
	public List<IElement> evaluate(EvaluationContext ctx, IElement start) {
		return new ArrayList<>(List.of(new TextElement(text)));
	}

	@Override
	public String toString() {
		return "\"" + text + "\"";
	}
}
