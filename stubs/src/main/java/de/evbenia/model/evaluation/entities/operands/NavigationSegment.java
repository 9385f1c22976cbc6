// Stand-in for the host platform: one step of a navigation path.
package de.evbenia.model.evaluation.entities.operands;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.evaluation.process.EvaluationException;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of a path <code>a.b.c</code>: a property, or (first step only) a type.
 */
public class NavigationSegment implements IOperand {

	private final PropertyDefinition prop;

	private final TypeDefinition type;

	private final NavigationSegment next;

	/** Creates a property step (type == null) or a type-only step (prop == null). */
	public NavigationSegment(PropertyDefinition prop, TypeDefinition type, NavigationSegment next) {
		this.prop = prop;
		this.type = type;
		this.next = next;
	}

	/** @return the property of this step, <code>null</code> for a type-only step */
	public PropertyDefinition getSegmentPropDef() {
		return prop;
	}

	/** @return the type reached by this step */
	public TypeDefinition getSegmentType() {
		return prop != null ? prop.getType() : type;
	}

	public NavigationSegment getNextSegment() {
		return next;
	}

	@Override
	public PropertyDefinition getResultingPropDef() {
		return next != null ? next.getResultingPropDef() : prop;
	}

	@Override
	public boolean isToManyRelationPath() {
		return prop != null && prop.isRelation() && prop.isToMany() || next != null && next.isToManyRelationPath();
	}

	@Override
	public List<IElement> evaluate(EvaluationContext ctx, IElement start) throws EvaluationException {
		List<IElement> result = new ArrayList<>();
		if (start == null)
			return result;
		if (!(start instanceof TypedElement))
			throw new EvaluationException("Cannot follow " + this + " from the value " + start);
		TypedElement te = (TypedElement) start;
		if (prop == null) {
			if (te.getType() == type)
				result.add(te);
		} else if (prop.isRelation()) {
			result.addAll(te.getRelated(prop));
		} else if (te.getText(prop) != null) {
			result.add(new TextElement(te.getText(prop)));
		}
		if (next == null)
			return result;
		List<IElement> values = new ArrayList<>();
		for (IElement e : result)
			values.addAll(next.evaluate(ctx, e));
		return values;
	}

	@Override
	public String toString() {
		String name = prop != null ? prop.getName() : type.getName();
		return next != null ? name + "." + next : name;
	}
}
