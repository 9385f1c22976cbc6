package de.evbenia.importing.process;

import de.evbenia.core.jobs.Task;
import de.evbenia.core.utils.ClipboardArray;
import de.evbenia.importing.entities.CellWrapper;
import de.evbenia.importing.entities.ColumnMapping;
import de.evbenia.importing.entities.ImportElementWrapper;
import de.evbenia.importing.entities.ImportScheme;
import de.evbenia.importing.entities.LineWrapper;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.importing.entities.PropertyMapping;
import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.ruleparsing.entities.ColumnSegment;
import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.evaluation.entities.EvaluationResultSegment;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.evaluation.entities.operands.NavigationSegment;
import de.evbenia.model.evaluation.process.EvaluationException;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and keeps the preview of an import: the clipboard rows as a tree of lines, their cells,
 * the elements they touch and the existing elements these may be merged with.
 */
public class ImportDataManager {

	/** Start time of a performance measurement */
	public static long start;

	/** Context holding the row variables while rules are evaluated */
	public final EvaluationContext ctx = new EvaluationContext();

	/** Columns of the preview */
	public List<ColumnMapping> columns = new ArrayList<ColumnMapping>();

	private final ImportSchemeManager schemeMgr;

	private final List<LineWrapper> roots = new ArrayList<LineWrapper>();

	/** All imported lines in row order */
	private final List<LineWrapper> lines = new ArrayList<LineWrapper>();

	/** Wrappers that will create a new element, by type name and merge key */
	private final Map<String, ImportElementWrapper> newByKey = new HashMap<String, ImportElementWrapper>();

	private boolean cancelled;

	public ImportDataManager(ImportSchemeManager schemeMgr) {
		this.schemeMgr = schemeMgr;
	}

	public List<LineWrapper> getRootElements() {
		return roots;
	}

	public void cancelImport() {
		cancelled = true;
	}

	/**
	 * Turns the rows into lines: the first filled hierarchy column gives the level, the first type
	 * mapping whose condition holds the type; then matches them against the model.
	 */
	public void importData(ClipboardArray cb, Task task) throws EvaluationException {
		ImportScheme scheme = schemeMgr.scheme;
		columns = schemeMgr.getNonEmptyMappings();
		// last line per level
		List<LineWrapper> levels = new ArrayList<LineWrapper>();
		for (int r = 0; r < cb.size() && !cancelled && !(task != null && task.cancelled); r++) {
			String[] row = new String[cb.cbWidth];
			for (int c = 0; c < row.length; c++)
				row[c] = cb.get(r, c);
			int level = 0;
			String hier = "";
			if (schemeMgr.hierarchyStart >= 0) {
				level = -1;
				for (int c = schemeMgr.hierarchyStart; c <= schemeMgr.hierarchyEnd && level < 0; c++) {
					if (!row[c].trim().isEmpty()) {
						level = c - schemeMgr.hierarchyStart;
						hier = row[c].trim();
					}
				}
			}
			ctx.setVariable(ColumnSegment.ROW, row);
			ctx.setVariable(ColumnSegment.HIER, hier);

			TypeMapping tm = null;
			for (TypeMapping t : scheme.typeMappings)
				if (tm == null && (t.condition == null || t.condition.isTrue(ctx, null)))
					tm = t;
			LineWrapper parent = level > 0 && level <= levels.size() ? levels.get(level - 1) : null;
			LineWrapper line = new LineWrapper(parent);
			line.typeFilterDoesNotMatch = tm == null;
			if (tm == null)
				tm = scheme.typeMappings.get(0);
			PropertyDefinition cp = parent != null ? childProperty(parent.getType(), tm.td) : null;
			line.suspect = level < 0 || level > 0 && cp == null;
			build(line, tm, tm.td, cp);
			for (CellWrapper cell : line.getAllCellWrappers()) {
				List<IElement> value = cell.pm.columnRule.evaluate(ctx, null);
				cell.imported = new TextElement(value.isEmpty() ? "" : value.get(0).getStringValue());
			}

			(parent != null ? parent.children : roots).add(line);
			if (level >= 0 && level <= levels.size()) {
				levels.subList(level, levels.size()).clear();
				levels.add(line);
			}
			lines.add(line);
		}
		for (LineWrapper line : lines)
			match(line);
		for (LineWrapper line : lines)
			createDeletedChildren(line);
	}

	/** Property of a child rule leading from the parent type to the child type. */
	private PropertyDefinition childProperty(TypeDefinition parentType, TypeDefinition type) {
		for (IOperand op : schemeMgr.scheme.childPaths) {
			PropertyDefinition p = op != null ? op.getResultingPropDef() : null;
			if (p != null && p.getOwner() == parentType && p.getType() == type)
				return p;
		}
		return null;
	}

	/** Creates the base wrapper and, per property mapping, the relation wrappers and the cell. */
	private void build(LineWrapper line, TypeMapping tm, TypeDefinition type, PropertyDefinition cp) {
		line.tm = tm;
		line.base = wrapper(line, null, cp, type, null);
		if (tm == null)
			return;
		for (PropertyMapping pm : tm.mappings) {
			if (pm.column == null || pm.columnRule == null
					|| !(pm.path instanceof NavigationSegment) || line.cells.containsKey(pm.column))
				continue;
			List<PropertyDefinition> props = new ArrayList<PropertyDefinition>();
			ImportElementWrapper w = line.base;
			// a relation wrapper's operand is the path from its own step on
			NavigationSegment prev = null;
			for (NavigationSegment s = (NavigationSegment) pm.path; s != null; s = s.getNextSegment()) {
				if (prev != null)
					w = wrapper(line, w, prev.getSegmentPropDef(), prev.getSegmentPropDef().getType(), prev);
				props.add(s.getSegmentPropDef());
				prev = s;
			}
			line.cells.put(pm.column, new CellWrapper(line, pm, w, props));
		}
		// merge key cells: the criteria below the wrapper, else all cells below it
		for (ImportElementWrapper w : line.wrappers) {
			List<CellWrapper> below = new ArrayList<CellWrapper>();
			for (CellWrapper cell : line.getAllCellWrappers()) {
				boolean under = false;
				for (ImportElementWrapper x = cell.cascade; x != null; x = x.parent)
					under |= x == w;
				if (under)
					below.add(cell);
				if (under && w.mm != null && w.mm.mappings.contains(cell.pm))
					w.keys.add(cell);
			}
			if (w.keys.isEmpty())
				w.keys = below;
		}
	}

	private ImportElementWrapper wrapper(LineWrapper line, ImportElementWrapper parent,
			PropertyDefinition prop, TypeDefinition type, IOperand operand) {
		for (ImportElementWrapper w : line.wrappers)
			if (parent != null && w.parent == parent && w.prop == prop)
				return w;
		EvaluationResultSegment ps = parent != null ? parent.segment
				: line.parent != null ? line.parent.base.segment : null;
		ImportElementWrapper w = new ImportElementWrapper(line, parent, prop, type, operand, ps);
		w.keepMissing = schemeMgr.scheme.keepMissing;
		for (MergeMapping mm : schemeMgr.scheme.mergeMappings)
			if (w.mm == null && typeOf(mm.path) == type)
				w.mm = mm;
		line.wrappers.add(w);
		return w;
	}

	/** Type a merge mapping's path ends at. */
	private static TypeDefinition typeOf(IOperand op) {
		if (!(op instanceof NavigationSegment))
			return null;
		NavigationSegment s = (NavigationSegment) op;
		while (s.getNextSegment() != null)
			s = s.getNextSegment();
		return s.getSegmentType();
	}

	/** Assigns elements to the wrappers that have none yet. */
	private void match(LineWrapper line) {
		if (line.suspect)
			return;
		for (ImportElementWrapper w : line.wrappers) {
			if (w.hasElement() || line.typeFilterDoesNotMatch && w != line.base)
				continue;
			prepareValidElements(line, w.mm);
			if (line.typeFilterDoesNotMatch || w.isToMany()
					|| w.mm != null && line.unassigned.contains(w.mm))
				continue;
			List<IElement> found = line.getValids(w);
			if (w.isRelation() && (w.mm == null || "EMPTY_RELATION".equals(w.mergeKey))) {
				// without criteria a relation keeps the element related now
				List<TypedElement> existing = w.getExisting(ctx);
				if (!existing.isEmpty())
					w.setElement(existing.get(0));
			} else if (schemeMgr.scheme.joinUnique && found.size() == 1) {
				w.setElement(found.get(0));
				w.setAutoAssigned(true);
			}
			if (!w.hasElement())
				requestNewElement(line, w);
		}
	}

	/**
	 * Computes the merge keys of the line's wrappers of this merge mapping and their candidates
	 * (kept per wrapper and per merge mapping):
	 * existing elements whose criteria values equal the line's, for a to-many relation one entry
	 * per ";"-separated key (a text entry where none matches).
	 */
	public void prepareValidElements(LineWrapper line, MergeMapping mm) {
		for (ImportElementWrapper w : line.wrappers) {
			if (w.mm != mm)
				continue;
			List<String> parts = new ArrayList<String>();
			boolean empty = true;
			for (CellWrapper k : w.keys) {
				parts.add(k.getText());
				empty &= k.getText().isEmpty();
			}
			w.mergeKey = empty && w.isRelation() ? "EMPTY_RELATION" : String.join("|", parts);
			List<IElement> found = new ArrayList<IElement>();
			List<TypedElement> existing = mm != null
					? schemeMgr.getModelMgr().getElements(w.segment.getType())
					: new ArrayList<TypedElement>();
			if (w.isToMany() && !w.keys.isEmpty()) {
				CellWrapper k = w.keys.get(0);
				for (String part : k.getText().split(";")) {
					IElement entry = part.trim().isEmpty() ? null : new TextElement(part.trim());
					for (TypedElement e : existing)
						if (entry instanceof TextElement
								&& values(e, k.props.subList(w.depth, k.props.size())).contains(part.trim()))
							entry = e;
					if (entry != null)
						found.add(entry);
				}
			} else if (mm == null) {
				continue;
			} else if (!empty) {
				for (TypedElement e : existing)
					if (matches(e, w))
						found.add(e);
			}
			// a to-many wrapper leaves a to-one one of the same merge mapping its map entry
			Map<MergeMapping, List<IElement>> map = line.typeFilterDoesNotMatch ? line.validRaw : line.valid;
			if (!w.isToMany() || !map.containsKey(mm))
				map.put(mm, found);
			if (!line.typeFilterDoesNotMatch)
				w.valids = found;
		}
	}

	private static boolean matches(TypedElement e, ImportElementWrapper w) {
		for (CellWrapper k : w.keys) {
			List<String> v = values(e, k.props.subList(w.depth, k.props.size()));
			if (v.isEmpty() ? !k.getText().isEmpty() : !v.contains(k.getText()))
				return false;
		}
		return true;
	}

	/** Texts reached from the element along the properties. */
	private static List<String> values(TypedElement e, List<PropertyDefinition> props) {
		List<TypedElement> cur = new ArrayList<TypedElement>();
		cur.add(e);
		for (PropertyDefinition p : props.subList(0, props.size() - 1)) {
			List<TypedElement> next = new ArrayList<TypedElement>();
			for (TypedElement x : cur)
				next.addAll(x.getRelated(p));
			cur = next;
		}
		List<String> result = new ArrayList<String>();
		for (TypedElement x : cur) {
			String t = x.getText(props.get(props.size() - 1));
			result.add(t != null ? t : "");
		}
		return result;
	}

	/**
	 * A wrapper without element will get a new one. With reuseLineElement, one whose merge key
	 * equals an earlier line's new element gets that one as its new candidate.
	 */
	public void requestNewElement(LineWrapper line, ImportElementWrapper w) {
		w.newCandidate = null;
		if (!schemeMgr.scheme.reuseLineElement || w.hasElement() || w.isToMany() || line.hasValids(w)
				|| w.mergeKey == null || w.mergeKey.isEmpty() || "EMPTY_RELATION".equals(w.mergeKey))
			return;
		String key = w.getTypeName() + "|" + w.mergeKey;
		ImportElementWrapper other = newByKey.get(key);
		if (other == null || other.hasElement())
			newByKey.put(key, w);
		else if (other != w)
			w.newCandidate = other;
	}

	/**
	 * After an element was assigned: the merge mapping is no longer unassigned, and the wrapper
	 * no longer offers its new element to others.
	 */
	public void deleteUnassignedMergeCriteria(LineWrapper line, CellWrapper cell) {
		ImportElementWrapper w = cell != null ? cell.cascade : line.base;
		line.unassigned.remove(w.mm);
		newByKey.values().remove(w);
		for (LineWrapper other : lines)
			for (ImportElementWrapper x : other.wrappers)
				if (x.newCandidate == w)
					requestNewElement(other, x);
	}

	/** An empty cell takes the value of the wrapper's newly assigned element. */
	public void fillValue(CellWrapper cell) {
		if (cell.getText().isEmpty())
			cell.edited = cell.getOriginal(ctx).getStringValue();
	}

	public void reevaluateLine(LineWrapper line, Task task) throws EvaluationException {
		match(line);
	}

	/** After the line's element changed: matches it again and renews its deletion lines. */
	public void reassignChildren(LineWrapper line, Task task) throws EvaluationException {
		match(line);
		line.children.removeIf(c -> c.wasDeleted && c.related == null);
		createDeletedChildren(line);
	}

	/**
	 * Adds a deletion line for every existing child (through the child rules) of the line's element
	 * that no child line shows; it is deleted unless keepMissing is set.
	 */
	public void createDeletedChildren(LineWrapper line) {
		TypedElement te = line.getActualBaseElement();
		if (line.suspect || line.typeFilterDoesNotMatch || te == null)
			return;
		for (IOperand op : schemeMgr.scheme.childPaths) {
			PropertyDefinition cp = op != null ? op.getResultingPropDef() : null;
			if (cp == null || cp.getOwner() != line.getType())
				continue;
			for (TypedElement child : te.getRelated(cp)) {
				boolean shown = false;
				for (LineWrapper c : line.children)
					shown |= c.base.getElement() == child;
				if (shown)
					continue;
				LineWrapper del = new LineWrapper(line);
				del.wasDeleted = true;
				del.deleted = !schemeMgr.scheme.keepMissing;
				TypeMapping tm = null;
				for (TypeMapping t : schemeMgr.scheme.typeMappings)
					if (tm == null && t.td == child.getType())
						tm = t;
				build(del, tm, child.getType(), cp);
				del.base.setElement(child);
				for (ImportElementWrapper w : del.wrappers) {
					List<TypedElement> existing = w.getExisting(ctx);
					if (w.isRelation() && !w.isToMany() && !existing.isEmpty())
						w.setElement(existing.get(0));
				}
				for (CellWrapper cell : del.getAllCellWrappers())
					cell.imported = cell.getOriginal(ctx);
				line.children.add(del);
			}
		}
	}
}
