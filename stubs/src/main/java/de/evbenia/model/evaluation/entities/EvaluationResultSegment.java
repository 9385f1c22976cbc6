// Stand-in for the host platform: an element reached by evaluating an operand.
package de.evbenia.model.evaluation.entities;

import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.metamodel.entities.TypeDefinition;

/**
 * An element (possibly not yet known) reached from a parent segment through an operand.
 */
public class EvaluationResultSegment {

	private final EvaluationResultSegment parent;

	public final IOperand operand;

	private final TypeDefinition type;

	private TypedElement element;

	public EvaluationResultSegment(EvaluationResultSegment parent, IOperand operand, TypeDefinition type,
			TypedElement element) {
		this.parent = parent;
		this.operand = operand;
		this.type = type;
		this.element = element;
	}

	public TypedElement getTypedElement() {
		return element;
	}

	public void setTypedElement(TypedElement element) {
		this.element = element;
	}

	public TypeDefinition getType() {
		return type;
	}

	public EvaluationResultSegment getParent() {
		return parent;
	}
}
