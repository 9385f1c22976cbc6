package de.evbenia.importing.entities;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One line of the import preview: a row of the clipboard (or an existing child missing from it)
 * with its cells, the elements it touches and its place in the hierarchy.
 */
public class LineWrapper {

	public final LineWrapper parent;

	public final List<LineWrapper> children = new ArrayList<LineWrapper>();

	/** Type mapping the cells come from, <code>null</code> for a deletion line of an unmapped type */
	public TypeMapping tm;

	public boolean deleted, wasDeleted, suspect, ignored, typeFilterDoesNotMatch;

	/** The line's own element */
	public ImportElementWrapper base;

	/** Base and relation wrappers, each after the one it is reached from */
	public final List<ImportElementWrapper> wrappers = new ArrayList<ImportElementWrapper>();

	/** Deleted line this one takes over, or the new line a deleted one moves to */
	public LineWrapper related;

	/** Candidates per merge mapping (those of a to-one wrapper where several share one) */
	public final Map<MergeMapping, List<IElement>> valid = new HashMap<MergeMapping, List<IElement>>();

	/** Candidates of a line whose type filter does not match */
	public final Map<MergeMapping, List<IElement>> validRaw = new HashMap<MergeMapping, List<IElement>>();

	/** Merge mappings the user unassigned on this line */
	public final Set<MergeMapping> unassigned = new HashSet<MergeMapping>();

	public final Map<ColumnMapping, CellWrapper> cells = new LinkedHashMap<ColumnMapping, CellWrapper>();

	public LineWrapper(LineWrapper parent) {
		this.parent = parent;
	}

	public LineWrapper getParent() {
		return parent;
	}

	public List<LineWrapper> getChildren() {
		return children;
	}

	public CellWrapper getCell(ColumnMapping cm) {
		return cells.get(cm);
	}

	public Iterable<CellWrapper> getAllCellWrappers() {
		return cells.values();
	}

	public IElement getCurrentConverted(ColumnMapping cm) {
		CellWrapper cell = cells.get(cm);
		return cell != null ? new TextElement(cell.getText()) : null;
	}

	public void resetToOriginalValue(ColumnMapping cm, EvaluationContext ctx) {
		CellWrapper cell = cells.get(cm);
		if (cell != null)
			cell.edited = cell.getOriginal(ctx).getStringValue();
	}

	public void resetToImportedValue(ColumnMapping cm) {
		CellWrapper cell = cells.get(cm);
		if (cell != null)
			cell.edited = null;
	}

	public TypeDefinition getType() {
		return base.segment.getType();
	}

	public List<IElement> getRawCandidates() {
		List<IElement> raw = validRaw.get(base.mm);
		return raw != null ? raw : new ArrayList<IElement>();
	}

	/** Candidates of the wrapper (none without wrapper, as for deleted lines). */
	public List<IElement> getValids(ImportElementWrapper w) {
		return w != null && w.valids != null ? w.valids : new ArrayList<IElement>();
	}

	public boolean hasValids(ImportElementWrapper w) {
		return !getValids(w).isEmpty();
	}

	public List<IElement> getValidCandidates(ImportElementWrapper w, EvaluationContext ctx) {
		return getValids(w);
	}

	public boolean hasElement() {
		return base.hasElement();
	}

	public TypedElement getActualBaseElement() {
		return base.getElement() instanceof TypedElement ? (TypedElement) base.getElement() : null;
	}

	/** A deleted line, a new element or a changed value. */
	public boolean isChanged(EvaluationContext ctx) {
		if (deleted)
			return true;
		if (wasDeleted)
			return false;
		if (!base.hasElement())
			return true;
		for (CellWrapper cell : cells.values())
			if (!cell.pm.dontImport && cell.isTextChanged(ctx))
				return true;
		return false;
	}
}
