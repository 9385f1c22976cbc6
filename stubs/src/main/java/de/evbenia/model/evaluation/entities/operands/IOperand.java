// Stand-in for the host platform: a parsed rule operand.
package de.evbenia.model.evaluation.entities.operands;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.evaluation.process.EvaluationException;
import de.evbenia.model.metamodel.entities.PropertyDefinition;

import java.util.List;

/**
 * A part of a parsed rule; {@link #toString()} prints it back as rule text.
 */
public interface IOperand {

	/** @return the last property of a path, else <code>null</code> */
	default PropertyDefinition getResultingPropDef() {
		return null;
	}

	/** @return the values of this operand, paths starting at start */
	List<IElement> evaluate(EvaluationContext ctx, IElement start) throws EvaluationException;

	/** @return <code>true</code> for a path through a to-many relation */
	default boolean isToManyRelationPath() {
		return false;
	}

	/** @return the text of the first value, "" if none */
	static String firstValue(List<IElement> values) {
		return values.isEmpty() ? "" : values.get(0).getStringValue();
	}
}
