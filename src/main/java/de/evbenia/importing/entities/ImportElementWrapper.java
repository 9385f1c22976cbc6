package de.evbenia.importing.entities;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.evaluation.entities.EvaluationResultSegment;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * One element a preview line touches: the line's own element (the base) or an element reached
 * through a relation prefix of a property path. It holds the assignment state of that element.
 */
public class ImportElementWrapper {

	/** Line this wrapper belongs to */
	public final LineWrapper line;

	/** Wrapper this one is reached from, <code>null</code> for the base */
	public final ImportElementWrapper parent;

	/** Property leading to this element: the child rule for the base (null for roots) */
	public final PropertyDefinition prop;

	/** Number of relation steps from the base */
	public final int depth;

	/** Element reached from the parent's segment */
	public final EvaluationResultSegment segment;

	/** Merge mapping of this wrapper's type, or <code>null</code> */
	public MergeMapping mm;

	/** Joined criteria values, "EMPTY_RELATION" when a relation's criteria are all empty */
	public String mergeKey;

	/** Cells whose values make up the merge key */
	public List<CellWrapper> keys = new ArrayList<CellWrapper>();

	/** Candidates: existing elements, for a to-many relation also texts of new ones */
	public List<IElement> valids;

	/** Existing related elements missing from the import stay */
	public boolean keepMissing;

	/** An assigned element is not related to a new base */
	public boolean dontRelate;

	/** Earlier wrapper whose new element this one reuses (unless switched to a new one) */
	public ImportElementWrapper newCandidate;

	private boolean assignToNew, noNewRelation, autoAssigned;

	private IElement element;

	public ImportElementWrapper(LineWrapper line, ImportElementWrapper parent,
			PropertyDefinition prop, TypeDefinition type, IOperand operand,
			EvaluationResultSegment parentSegment) {
		this.line = line;
		this.parent = parent;
		this.prop = prop;
		this.depth = parent == null ? 0 : parent.depth + 1;
		this.segment = new EvaluationResultSegment(parentSegment, operand, type, null);
	}

	public IElement getElement() {
		return element;
	}

	public void setElement(IElement element) {
		this.element = element;
		segment.setTypedElement(element instanceof TypedElement ? (TypedElement) element : null);
	}

	public void unsetElement() {
		setElement(null);
		autoAssigned = false;
	}

	public boolean hasElement() {
		return element != null;
	}

	public boolean isRelation() {
		return parent != null;
	}

	/** A relation whose property is to-many: its candidates are a list, not one element. */
	public boolean isToMany() {
		return parent != null && prop.isToMany();
	}

	/** The element an earlier line creates is used. */
	public boolean isAssignToNewCandidate() {
		return element == null && newCandidate != null && !assignToNew;
	}

	/** A new element is created although an earlier line creates one with the same key. */
	public boolean isAssignToNew() {
		return element == null && newCandidate != null && assignToNew;
	}

	/** Toggles between the new candidate and a new element; <code>false</code> if there is none. */
	public boolean switchAssignedToNewState() {
		if (element != null || newCandidate == null)
			return false;
		assignToNew = !assignToNew;
		return true;
	}

	public boolean canCreateNewElements() {
		return !noNewRelation;
	}

	/** Toggles "don't create related"; <code>true</code> if an assigned element must go. */
	public boolean switchNoNewRelationState() {
		noNewRelation = !noNewRelation;
		return noNewRelation && element != null;
	}

	public void allowNewRelation() {
		noNewRelation = false;
		dontRelate = false;
	}

	public boolean canUnassign() {
		return isAssignToNew() || element != null && mm != null && !isToMany();
	}

	public boolean isAutoAssigned() {
		return autoAssigned;
	}

	public void setAutoAssigned(boolean autoAssigned) {
		this.autoAssigned = autoAssigned;
	}

	/** The element this one hangs on (parent wrapper or parent line) has no element. */
	public boolean isNotConnected() {
		ImportElementWrapper p = getParentWrapper();
		return p != null && p.getElement() == null;
	}

	/** The assigned element is not the one related now. */
	public boolean isDifferent(EvaluationContext ctx) {
		return !getExisting(ctx).contains(element);
	}

	/** Elements the parent's existing element relates through {@link #prop}. */
	public List<TypedElement> getExisting(EvaluationContext ctx) {
		ImportElementWrapper p = getParentWrapper();
		if (p == null || prop == null || !(p.getElement() instanceof TypedElement))
			return new ArrayList<TypedElement>();
		return new ArrayList<TypedElement>(((TypedElement) p.getElement()).getRelated(prop));
	}

	private ImportElementWrapper getParentWrapper() {
		if (parent != null)
			return parent;
		return line.getParent() != null ? line.getParent().base : null;
	}

	public String getTypeName() {
		return segment.getType().getName();
	}
}
