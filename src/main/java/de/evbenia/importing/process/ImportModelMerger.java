package de.evbenia.importing.process;

import de.evbenia.core.notification.EventType;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.undo.HistoryManager;
import de.evbenia.environment.Environment;
import de.evbenia.importing.entities.CellWrapper;
import de.evbenia.importing.entities.ImportElementWrapper;
import de.evbenia.importing.entities.LineWrapper;
import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.elements.process.ModelManager;
import de.evbenia.model.metamodel.entities.PropertyDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Applies the preview to the model: creates, relates, changes and cuts elements line by line,
 * recording every change so the import can be undone.
 */
public class ImportModelMerger {

	/** Prints timings of the import steps */
	public static final boolean PEFORMANCE_TEST = false;

	/** Notified when the changes have been applied */
	public final EventType DATA_MERGED = new EventType();

	private final ImportDataManager dataMgr;

	private final Environment env;

	private final HistoryManager history = new HistoryManager();

	/** Elements created for wrappers without element */
	private final Map<ImportElementWrapper, TypedElement> created = new HashMap<ImportElementWrapper, TypedElement>();

	private ModelManager modelMgr;

	private boolean cancelled, applied;

	public ImportModelMerger(ImportDataManager dataMgr, Environment env) {
		this.dataMgr = dataMgr;
		this.env = env;
	}

	public HistoryManager getHistoryManager() {
		return history;
	}

	public boolean isChangesApplied() {
		return applied;
	}

	public void cancelImport() {
		cancelled = true;
	}

	/** Applies the lines depth first; ignored, suspect and filter-mismatched lines are skipped. */
	public void applyToModel(List<LineWrapper> roots) {
		modelMgr = (ModelManager) env.getComponent("ModelManager");
		for (LineWrapper line : roots)
			apply(line);
		if (cancelled)
			return;
		applied = true;
		Notifier.notify(DATA_MERGED, dataMgr);
	}

	private void apply(LineWrapper line) {
		if (cancelled || line.ignored || line.suspect || line.typeFilterDoesNotMatch)
			return;
		TypedElement parent = line.parent != null ? element(line.parent.base, false) : null;
		PropertyDefinition cp = line.base.prop;
		if (line.deleted) {
			// a deleted line taken over by a new line of the same parent stays
			TypedElement e = element(line.base, false);
			boolean moved = line.related != null && line.related.parent != null
					&& element(line.related.parent.base, false) == parent;
			if (parent != null && e != null && !moved)
				cut(parent, cp, e);
			return;
		}
		if (!line.wasDeleted) {
			TypedElement e = element(line.base, true);
			if (e == null)
				return;
			if (parent != null && cp != null)
				relate(parent, cp, e);
			Set<ImportElementWrapper> done = new HashSet<ImportElementWrapper>();
			for (CellWrapper cell : line.getAllCellWrappers())
				if (!cell.pm.dontImport)
					write(e, cell, done);
		}
		for (LineWrapper child : new ArrayList<LineWrapper>(line.getChildren()))
			apply(child);
	}

	/** Writes the cell's value along its path, relating or creating the elements on the way. */
	private void write(TypedElement base, CellWrapper cell, Set<ImportElementWrapper> done) {
		List<ImportElementWrapper> chain = new ArrayList<ImportElementWrapper>();
		for (ImportElementWrapper w = cell.cascade; w.parent != null; w = w.parent)
			chain.add(0, w);
		TypedElement cur = base;
		for (ImportElementWrapper w : chain) {
			if ("EMPTY_RELATION".equals(w.mergeKey) && !w.keepMissing
					&& w.getElement() instanceof TypedElement && done.add(w))
				cut(cur, w.prop, (TypedElement) w.getElement());
			if (w.dontRelate || "EMPTY_RELATION".equals(w.mergeKey))
				return;
			if (w.isToMany()) {
				if (done.add(w))
					applyToMany(cur, w);
				return;
			}
			TypedElement e = element(w, true);
			if (e == null)
				return;
			if (done.add(w))
				relate(cur, w.prop, e);
			cur = e;
		}
		setText(cur, cell.getProperty(), cell.getText());
	}

	/** Relates the candidates (creating the new ones) and cuts the missing unless keepMissing. */
	private void applyToMany(TypedElement owner, ImportElementWrapper w) {
		List<TypedElement> existing = new ArrayList<TypedElement>(owner.getRelated(w.prop));
		List<IElement> valids = w.line.getValids(w);
		CellWrapper key = w.keys.get(0);
		for (IElement v : valids) {
			TypedElement e = v instanceof TypedElement ? (TypedElement) v : null;
			if (e == null && w.canCreateNewElements()) {
				e = create(w);
				if (key.props.size() == w.depth + 1)
					setText(e, key.getProperty(), v.getStringValue());
			}
			if (e != null)
				relate(owner, w.prop, e);
		}
		if (!w.keepMissing)
			for (TypedElement e : existing)
				if (!valids.contains(e))
					cut(owner, w.prop, e);
	}

	/** The assigned element, the one the new candidate created, or (if allowed) a new one. */
	private TypedElement element(ImportElementWrapper w, boolean create) {
		if (w.getElement() instanceof TypedElement)
			return (TypedElement) w.getElement();
		TypedElement e = created.get(w);
		if (e == null && w.isAssignToNewCandidate())
			e = element(w.newCandidate, create);
		if (e == null && create && w.canCreateNewElements())
			e = create(w);
		if (e != null)
			created.put(w, e);
		return e;
	}

	private TypedElement create(ImportElementWrapper w) {
		TypedElement e = new TypedElement(w.segment.getType());
		modelMgr.add(e);
		history.record(() -> modelMgr.remove(e));
		return e;
	}

	private void setText(TypedElement e, PropertyDefinition p, String value) {
		String old = e.getText(p);
		if (value.equals(old != null ? old : ""))
			return;
		e.setText(p, value);
		history.record(() -> e.setText(p, old));
	}

	private void relate(TypedElement owner, PropertyDefinition p, TypedElement e) {
		List<TypedElement> old = new ArrayList<TypedElement>(owner.getRelated(p));
		if (old.contains(e))
			return;
		// a to-one reverse moves the element away from its former owner
		List<TypedElement> oldOwners = new ArrayList<TypedElement>();
		if (p.reverse != null && !p.reverse.isToMany())
			oldOwners.addAll(e.getRelated(p.reverse));
		owner.addRelated(p, e);
		history.record(() -> {
			owner.removeRelated(p, e);
			if (!p.isToMany())
				for (TypedElement o : old)
					owner.addRelated(p, o);
			for (TypedElement o : oldOwners)
				o.addRelated(p, e);
		});
	}

	private void cut(TypedElement owner, PropertyDefinition p, TypedElement e) {
		if (!owner.getRelated(p).contains(e))
			return;
		owner.removeRelated(p, e);
		history.record(() -> owner.addRelated(p, e));
	}
}
