/*
 * Shows each type definition as a top-level tree row with its property mapping facades as
 * children, plus one trailing "new" placeholder row per type. Committed facades live in map, keyed
 * by type, while placeholders live in newElements until an edit or drop promotes them via
 * newElementUsed. refresh builds facades from a TypeMapping and update writes them back into the
 * TypeMappings' lists. Removing a facade or a type also strips the affected facades from the
 * controller's merge mappings. Drag and drop either reorders mappings within one type or attaches
 * dropped merge mappings to the target mapping.
 */
package de.evbenia.importing.ui.control.dialog;

import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.constants.RGB;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.logging.Message;
import de.evbenia.core.ui.IImageNames;
import de.evbenia.core.ui.colors.control.ColorProvider;
import de.evbenia.core.ui.treetable.control.FlatDataConnector;
import de.evbenia.core.ui.treetable.control.FlatDataConnectorWithActions;
import de.evbenia.core.ui.treetable.control.ISetDataConnector;
import de.evbenia.core.ui.treetable.control.ITreeTableElement;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.utils.SortedMapOfLists;
import de.evbenia.importing.entities.PropertyMapping;
import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.ui.rule.control.IRuleFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects the {@link PropertyMapping}s; part of the tree of the import
 * editor's {@link MappingsPage}.
 *
 */
public class MappingsConnector extends FlatDataConnectorWithActions<TypeDefinition> implements ISetDataConnector {

	private ImportSchemeController controller;

	/**
	 * Committed property mappings per type; getList creates an empty list for an absent key, which
	 * addType relies on.
	 */
	private SortedMapOfLists<TypeDefinition, PropertyMappingFacade> map = new SortedMapOfLists<>();

	/**
	 * At most one placeholder per type, created lazily in getChildren and compared by identity.
	 */
	private Map<TypeDefinition, PropertyMappingFacade> newElements = new HashMap<>();

	private TreeColumn type;

	private TreeColumn crule;

	private TreeColumn prule;

	private TreeColumn format;

	private TreeColumn check;

	/**
	 * The background color of the type lines.
	 */
	public RGB typeColor;

	public MappingsConnector(ImportSchemeController controller) {
		this.controller = controller;
		DELETE_TOOLTIP = I18NKeys.deleteMapping;
	}

	@Override
	public synchronized TypeDefinition[] getElements() {
		// With no types, a single null element is returned, which updateCellContent renders as the
		// dark "new line" row.
		Object[] lines = map.keyList();
		int length = lines.length;
		TypeDefinition[] result = getElementsCopy(length);
		if (result.length == 0) {
			// a single empty line when no type is present
			return new TypeDefinition[1];
		}
		System.arraycopy(lines, 0, result, 0, length);
		return result;
	}

	public List<ITreeTableElement> getChildren(ITreeTableElement parent) {
		List<ITreeTableElement> tElements = new ArrayList<>();

		if (parent.getData() instanceof TypeDefinition) {
			TypeDefinition td = (TypeDefinition) parent.getData();
			List<PropertyMappingFacade> list = map.getList(td);
			for (PropertyMappingFacade pm : list) {
				tElements.add(new FlatDataConnector.TreeTableElement(this, pm));
			}
			// The same placeholder is reused on every call until it is promoted, after which a
			// fresh one is created here.
			PropertyMappingFacade newElement = newElements.get(td);
			if (newElement == null) {
				newElements.put(td, newElement = new PropertyMappingFacade(td, controller.vCtx));
			}
			tElements.add(new FlatDataConnector.TreeTableElement(this, newElement));
		}
		return tElements;
	}

	public void updateCellContent(ITreeTableElement telement, TreeCell cell, TreeColumn column) {
		Object element = telement.getData();
		// The foreground colour is cleared first because only some branches below set it.
		cell.fgColor = null;
		if (element instanceof TypeDefinition) {
			if (column == type)
				cell.setText(((TypeDefinition) element).getName());
			cell.bgColor = typeColor;
		} else if (element == null) {
			if (column == type) {
				cell.fgColor = ColorProvider.getDefaultText(IImageNames.CELL_DARK_TEXT_COLOR);
				cell.line.isNewLine = true;
			}
		} else {
			PropertyMappingFacade facade = (PropertyMappingFacade) telement.getData();
			if (column == crule) {
				// The cell keeps a supplier of the rule facade for editing, and its text is read
				// through that supplier.
				cell.data = () -> facade.getCRuleFacade();
				cell.setText(((IRuleFacade.RuleFacade) cell.data.getData()).getText());
			} else if (column == prule) {
				cell.data = () -> facade.getPRuleFacade();
				// A placeholder shows a dark prompt text in the property rule column instead of
				// its rule text.
				if (newElements.values().contains(facade)) {
					cell.fgColor = ColorProvider.getDefaultText(IImageNames.CELL_DARK_TEXT_COLOR);
					cell.setText(I18NMessages.getMessage(I18NKeys.newPropertyMapping));
				} else {
					cell.setText(((IRuleFacade.RuleFacade) cell.data.getData()).getText());
				}
			} else if (column == format) {
				cell.setText(facade.getFormat());
				if (facade.isMMFormat()) {
					cell.fgColor = ColorProvider.getDefaultText(IImageNames.CELL_DARK_TEXT_COLOR);
				}
			} else if (column == check) {
				// "X" marks a mapping excluded from import.
				cell.setText(facade.dontImport ? "X" : "");
				cell.setHAlignment(2);
			}
		}
	}

	public String getNewLineText() {
		return I18NMessages.getMessage(I18NKeys.noTypeYet);
	}

	protected void setColumns(List<TreeColumn> columns) {
		columns.add(type);
		columns.add(crule);
		columns.add(prule);
		columns.add(format);
		columns.add(check);
	}

	public void setColumns(TreeColumn type, TreeColumn crule, TreeColumn prule, TreeColumn format, TreeColumn check) {
		this.type = type;
		this.crule = crule;
		this.prule = prule;
		this.format = format;
		this.check = check;
		clearColumns();
	}

	@Override
	public synchronized boolean isEmpty() {
		return map.getAllElements().isEmpty();
	}

	@Override
	public synchronized void clear() {
		map.clear();
	}

	public boolean isNewElement(Object ref) {
		if (!(ref instanceof PropertyMappingFacade))
			return false;
		PropertyMappingFacade pm = (PropertyMappingFacade) ref;
		if (newElements.get(pm.getType()) == pm)
			return true;
		return false;
	}

	/**
	 * Promoting moves the placeholder from newElements to the end of its type's list; getChildren
	 * then supplies a new placeholder.
	 */
	private void newElementUsed(PropertyMappingFacade pm) {
		TypeDefinition td = pm.getType();
		if (newElements.get(td) == pm) {
			newElements.remove(td);
			map.addElement(td, pm);
		}
	}

	public boolean checkEditAllowance(TreeCell treeCell) {
		return true;
	}

	public Message setValue(ITreeTableElement element, TreeColumn column, String text) {
		PropertyMappingFacade facade = (PropertyMappingFacade) element.getData();
		// Any edit promotes a placeholder, even one that leaves its fields empty.
		newElementUsed(facade);
		if (column == crule) {
			facade.getCRuleFacade().getRuleManager().applyText(text);
		} else if (column == prule) {
			facade.getPRuleFacade().getRuleManager().applyText(text);
		} else if (column == format) {
			facade.setFormat(text);
		} else if (column == check) {
			// Any non-empty text sets the exclusion flag; only empty text clears it.
			facade.setDontImport(!"".equals(text));
		}
		controller.fireModified();
		return null;
	}

	public void addType(TypeDefinition td) {
		if (td != null)
			map.getList(td); // creates the list if not present yet
	}

	public void removeType(TypeDefinition td) {
		// The type's mappings are detached from merge mappings first, since removing the key loses
		// access to them.
		for (PropertyMappingFacade pm : map.getList(td)) // first remove all
															// mappings from the
															// merge mappings
			removeFromMergeMappings(pm);
		map.remove(td);
	}

	private void removeFromMergeMappings(PropertyMappingFacade pm) {
		for (MergeMappingFacade mm : controller.mergeConnector.getElementsWithoutNew()) {
			mm.mappings.remove(pm);
			// A merge mapping left with no property mappings is removed as well.
			if (mm.mappings.isEmpty()) {
				controller.mergeConnector.remove(mm);
			}
		}
	}

	public synchronized boolean remove(Object element) {
		if (element instanceof PropertyMappingFacade) {
			map.getList(((PropertyMappingFacade) element).getType()).remove(element);
			removeFromMergeMappings((PropertyMappingFacade) element);
			controller.fireModified();
			return true;
		}
		return false;
	}

	protected void doReportModified() {
		controller.fireModified();
	}

	public boolean canBeDropped(ActivityContext sourceCtx) {
		return sourceCtx.primaryElement instanceof PropertyMappingFacade;
	}

	public boolean isInsertEnabled(ActivityContext sourceCtx, ActivityContext targetCtx) {
		for (Object source : sourceCtx.getElements()) {
			if (source instanceof PropertyMappingFacade) {
				return true;
			}
		}
		return false;
	}

	public void handleDropedElements(ActivityContext sourceCtx, ActivityContext targetCtx, Point relPt, boolean copy,
			boolean link, int pos) {
		Object targetElement = (targetCtx != null ? targetCtx.primaryElement : null);
		if (targetElement == null)
			return;
		List<Object> sourceElements = sourceCtx.getElements();

		PropertyMappingFacade pTarget = null;
		TypeDefinition tTarget = null;
		if (targetElement instanceof PropertyMappingFacade) {
			pTarget = (PropertyMappingFacade) targetElement;
		} else if (targetElement instanceof TypeDefinition) {
			tTarget = (TypeDefinition) targetElement;
		} else {
			return;
		}
		List<PropertyMappingFacade> toReorder = new ArrayList<>();
		for (Object s : sourceElements)
			if (s instanceof PropertyMappingFacade)
				toReorder.add((PropertyMappingFacade) s);
		if (!toReorder.isEmpty()) {
			// pos 2 requests insertion before the target; any other value inserts after it.
			boolean before = pos == 2;
			if (pTarget != null) {
				reorderMapping(toReorder, pTarget, before);
			} else if (tTarget != null) {
				reorderMapping(toReorder, tTarget, before);
			}
		}
		List<MergeMappingFacade> toAssign = new ArrayList<>();
		for (Object s : sourceElements)
			if (s instanceof MergeMappingFacade)
				toAssign.add((MergeMappingFacade) s);
		if (!toAssign.isEmpty()) {
			// Removing before adding keeps the target once in each merge mapping and puts it at
			// the end.
			for (MergeMappingFacade mm : toAssign) {
				mm.mappings.remove(pTarget);
				mm.mappings.add(pTarget);
			}
		}
		controller.fireModified();
	}

	private void reorderMapping(List<PropertyMappingFacade> toReorder, TypeDefinition tMapping, boolean before) {
		// Dropping onto a type row with "after" places the mappings before that type's first
		// mapping, i.e. at the top; with "before" or an empty list nothing moves.
		if (!before && !map.getList(tMapping).isEmpty())
			reorderMapping(toReorder, map.getList(tMapping).get(0), true);
	}

	private void reorderMapping(List<PropertyMappingFacade> toReorder, PropertyMappingFacade ref, boolean before) {
		List<PropertyMappingFacade> list = null;
		for (PropertyMappingFacade mapping : toReorder) {
			newElementUsed(mapping);
			TypeDefinition tMapping = mapping.getType();
			TypeDefinition tref = ref.getType();
			// Only mappings of the reference's type are moved; mappings dragged from other types
			// are skipped.
			if (tMapping != tref)
				continue;
			if (list == null)
				list = map.getList(tMapping);
			list.remove(mapping);
			// If the reference was itself among the moved mappings and is gone from the list, the
			// mapping is appended.
			if (!list.contains(ref)) {
				list.add(mapping);
			} else {
				// E.g. list [a, ref, c], dropping b after ref gives index 1 + 1 = 2, so [a, ref,
				// b, c].
				int pos = list.indexOf(ref) + (before ? 0 : 1);
				list.add(pos, mapping);
			}
			// Each moved mapping becomes the reference with "after", so several dropped mappings
			// keep their dragged order.
			ref = mapping;
			before = false;
		}
	}

	/**
	 * Appends a facade for each PropertyMapping to the type's list and returns them keyed by id,
	 * so the controller can resolve merge criteria.
	 */
	public Map<Integer, PropertyMappingFacade> refresh(TypeMapping tm, TypeDefinition td) {
		Map<Integer, PropertyMappingFacade> pMappings = new HashMap<>();
		List<PropertyMappingFacade> list = map.getList(td);
		for (PropertyMapping pm : tm.mappings) {
			PropertyMappingFacade facade = new PropertyMappingFacade(td, controller.vCtx);
			facade.initialize(pm);
			list.add(facade);
			pMappings.put(pm.id, facade);
		}
		return pMappings;
	}

	public void update(List<TypeMapping> typeMappings) {
		for (TypeMapping tm : typeMappings) {
			// Each type mapping's list is rebuilt from scratch, so a type missing from map ends up
			// with no mappings.
			tm.mappings.clear();
			if (!map.containsKey(tm.td))
				continue;
			for (PropertyMappingFacade facade : map.getList(tm.td)) {
				// Placeholders are never written to the scheme, and facades whose update returns
				// null are left out.
				if (newElements.get(tm.td) == facade)
					continue;
				PropertyMapping pm = facade.update();
				if (pm != null) {
					tm.mappings.add(pm);
					pm.tMapping = tm;
				}
			}
		}
	}

	/**
	 * Returns true if any committed facade reports that a path changed; placeholders are not
	 * checked.
	 */
	public boolean updatePaths() {
		boolean isAffected = false;
		for (TypeDefinition td : map.keySet()) {
			for (PropertyMappingFacade facade : map.getList(td)) {
				isAffected |= facade.updatePaths();
			}
		}
		return isAffected;
	}

}
