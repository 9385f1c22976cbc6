/*
 * Holds the import editor's working copy of an import scheme and moves it between the model of the
 * ImportSchemeManager and the tree-table connectors for types, child rules, property mappings and
 * merge mappings. initialize must run once before refresh, update or reset, because those methods
 * use the connectors it creates. refresh copies the scheme into the connectors and the plain
 * fields. update writes them back and reports whether anything changed. importData splits raw text
 * into a ClipboardArray and hands it to a preview connector, and a listener on metamodel changes
 * re-resolves paths and fires MODIFIED through the Notifier.
 */
package de.evbenia.importing.ui.control.dialog;

import de.evbenia.core.jobs.Task;
import de.evbenia.core.logging.I18NMessage;
import de.evbenia.core.logging.Logger;
import de.evbenia.core.notification.EventType;
import de.evbenia.core.notification.Listener;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.utils.ClipboardArray;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.process.ImportDataManager;
import de.evbenia.importing.process.ImportModelMerger;
import de.evbenia.importing.process.ImportSchemeManager;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.preview.ImportPreviewDataConnector;
import de.evbenia.importing.util.ImportUtil;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.metamodel.process.MetaModelManager;
import de.evbenia.model.ruleparsing.entities.ValidationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("javadoc")
/**
 * The control component of the import editor.
 *
 */
public class ImportSchemeController {

	/**
	 * Each controller creates its own event objects, so listeners must subscribe to the instance
	 * they observe; MODIFIED is fired by the setters, reset and path updates.
	 */
	public final EventType MODIFIED = new EventType();

	public final EventType DATA_IMPORTED = new EventType();

	public final EventType DATA_OK = new EventType();

	private final ImportSchemeManager mgr;

	public TypesConnector typesConnector;

	public ChildruleConnector childruleConnector;

	public MappingsConnector mappingsConnector;

	public MergeConnector mergeConnector;

	/**
	 * -1 marks that no hierarchy columns are set; getHierarchyColumnsString then yields an empty
	 * string.
	 */
	private transient int hierarchyStart = -1;

	private transient int hierarchyEnd = -1;

	public boolean joinUnique = true;

	public boolean reuseLineElement = false;

	public boolean keepMissing = true;

	/**
	 * "TAB" is the display value for a tab separator; update stores it in the scheme as an empty
	 * string and refresh maps it back.
	 */
	public String colSeparator = "TAB";

	private ImportPreviewDataConnector connector;

	public ValidationContext vCtx;

	/**
	 * Creates the controller.
	 *
	 * @param mgr
	 *            the manager provides access to the respective model and the
	 *            global variables
	 */
	public ImportSchemeController(ImportSchemeManager mgr) {
		this.mgr = mgr;
		hookListeners();
	}

	MetaModelManager getMmm() {
		return mgr.getMmm();
	}

	private ValidationContext getGlobalValidationContext() {
		return mgr.getVarMgr().globalContext.validationCtx;
	}

	/**
	 * The import manager in the model counterpart informs if everything
	 * required is prepared to execute an import.
	 *
	 * @return <code>true</code> if this is the case
	 */
	public boolean isImportEnabled() {
		return mgr.isImportEnabled();
	}

	/**
	 * Initializes the data structures to start editing.
	 */
	public void initialize() {
		// A non-null typesConnector means the connectors already exist, so repeated calls keep the
		// current editing state.
		if (typesConnector != null) {
			return;
		}
		vCtx = new ValidationContext(getGlobalValidationContext());
		typesConnector = new TypesConnector(this);
		childruleConnector = new ChildruleConnector(this);
		mappingsConnector = new MappingsConnector(this);
		mergeConnector = new MergeConnector(this);
	}

	/**
	 * Reloads all data from the model.
	 */
	public void refresh() {
		// Collects property mapping facades by their scheme id across all type mappings, so the
		// merge mappings loaded afterwards can resolve their id lists; the merge loop must
		// therefore follow the type loop.
		Map<Integer, PropertyMappingFacade> pMappings = new HashMap<>();
		vCtx = new ValidationContext(getGlobalValidationContext());
		childruleConnector.clear();
		for (String rule : mgr.scheme.cRules) {
			ChildruleFacade facade = childruleConnector.createNewElement();
			facade.initialize(rule);
			childruleConnector.add(facade);
		}
		typesConnector.clear();
		mappingsConnector.clear();
		for (TypeMapping tm : mgr.scheme.typeMappings) {
			TypeMappingFacade facade = typesConnector.createNewElement();
			facade.initialize(tm);
			// A type mapping whose type no longer resolves is reported and skipped, so its
			// property mappings never enter pMappings and merge criteria that name their ids are
			// dropped.
			if (facade.getType() == null) { // not suitable any more
				Logger.showMessage(new I18NMessage(I18NKeys.notSuitable, tm.tdName));
				continue;
			}
			pMappings.putAll(mappingsConnector.refresh(tm, facade.getType()));
			typesConnector.add(facade);
		}

		setHierarchyColumns(mgr.scheme.hierarchyColumns);
		joinUnique = mgr.scheme.joinUnique;
		reuseLineElement = mgr.scheme.reuseLineElement;
		keepMissing = mgr.scheme.keepMissing;
		colSeparator = mgr.scheme.colSeparator.isEmpty() ? "TAB" : mgr.scheme.colSeparator;
		mergeConnector.clear();
		for (MergeMapping mm : mgr.scheme.mergeMappings) {
			List<PropertyMappingFacade> pms = getPMsForMergeCriteria(mm, pMappings);
			MergeMappingFacade facade = mergeConnector.createNewElement();
			facade.initialize(mm, pms);
			mergeConnector.add(facade);
		}
	}

	private List<PropertyMappingFacade> getPMsForMergeCriteria(MergeMapping mMapping,
			Map<Integer, PropertyMappingFacade> pMappings) {
		List<PropertyMappingFacade> mappings = new ArrayList<>();
		// mappingString holds comma-separated ids, e.g. "3, x, 7" yields the facades for 3 and 7;
		// "x" fails to parse and is skipped, as is any id with no loaded facade.
		String[] mappingStrings = mMapping.mappingString.split(",");
		if (mappingStrings.length > 0) {
			for (String part : mappingStrings) {
				int id = 0;
				try {
					id = Integer.parseInt(part.trim());
				} catch (NumberFormatException e) {
					continue;
				}
				PropertyMappingFacade facade = pMappings.get(id);
				if (facade != null) {
					mappings.add(facade);
				}
			}
			return mappings;
		} else {
			return mappings;
		}
	}

	/**
	 * Synchronizes the displayed data with the model.
	 *
	 * @return <code>true</code> if any data changed
	 */
	public boolean update() {
		boolean changed = false;
		String txt = getHierarchyColumnsString();
		// The hierarchy range is compared in its encoded text form, so a change in spacing alone
		// also counts as a change.
		if (!txt.equals(mgr.scheme.hierarchyColumns)) {
			changed = true;
			mgr.scheme.hierarchyColumns = txt;
		}
		txt = colSeparator;
		if ("TAB".equals(txt)) {
			txt = "";
		}
		if (!txt.equals(mgr.scheme.colSeparator)) {
			changed = true;
			mgr.scheme.colSeparator = txt;
		}

		// XOR is true only when the stored flag differs from the edited one, so the change is
		// detected before the field is overwritten.
		changed |= mgr.scheme.joinUnique ^ joinUnique;
		mgr.scheme.joinUnique = joinUnique;
		changed |= mgr.scheme.reuseLineElement ^ reuseLineElement;
		mgr.scheme.reuseLineElement = reuseLineElement;
		changed |= mgr.scheme.keepMissing ^ keepMissing;
		mgr.scheme.keepMissing = keepMissing;

		// The hierarchy indices are also pushed to the manager itself, not only into the scheme
		// text.
		changed |= mgr.hierarchyStart != hierarchyStart;
		mgr.hierarchyStart = hierarchyStart;
		changed |= mgr.hierarchyEnd != hierarchyEnd;
		mgr.hierarchyEnd = hierarchyEnd;

		changed |= typesConnector.update(mgr.scheme.typeMappings);
		changed |= childruleConnector.update(mgr.scheme);
		// Only the steps above feed the return value; the property and merge mappings are
		// rewritten but do not set changed.
		mappingsConnector.update(mgr.scheme.typeMappings);
		mergeConnector.update(mgr.scheme.mergeMappings);
		return changed;
	}

	/**
	 * Runs on metamodel changes; MODIFIED is fired only if a type facade or connector reports that
	 * a path changed.
	 */
	private void updatePaths() {
		boolean isAffected = false;
		for (TypeMappingFacade tm : typesConnector.getElementsWithoutNew())
			isAffected |= tm.updatePaths();
		isAffected |= childruleConnector.updatePaths();
		isAffected |= mappingsConnector.updatePaths();
		if (isAffected)
			fireModified();
	}

	/**
	 * Erases all data kept by this controller.
	 */
	public void reset() {
		typesConnector.clear();
		childruleConnector.clear();
		mappingsConnector.clear();
		mergeConnector.clear();
		hierarchyStart = -1;
		hierarchyEnd = -1;
		joinUnique = true;
		reuseLineElement = false;
		keepMissing = true;
		colSeparator = "TAB";
		fireModified();
	}

	public String setHierarchyColumns(String text) {
		// The first part gives the start column and an optional second part gives the end; with
		// one part the end equals the start, and an end below the start is raised to it, e.g.
		// decoded indices 5 and 2 become 5 to 5.
		String[] colNums = text.split("-");
		hierarchyStart = ImportUtil.decodeIndex(colNums[0]);
		hierarchyEnd = (colNums.length > 1 ? ImportUtil.decodeIndex(colNums[1]) : hierarchyStart);
		if (hierarchyEnd < hierarchyStart) {
			hierarchyEnd = hierarchyStart;
		}
		fireModified();
		return getHierarchyColumnsString();
	}

	/**
	 * The range of column numbers used to create the hierarchy.
	 *
	 * @return the range string as used in the textual scheme
	 */
	public String getHierarchyColumnsString() {
		// The three cases yield an empty string, a single encoded index, or "start - end".
		if (hierarchyStart == -1) {
			return "";
		} else if (hierarchyStart == hierarchyEnd) {
			return ImportUtil.encodeIndex(hierarchyStart);
		} else {
			return ImportUtil.encodeIndex(hierarchyStart) + " - " + ImportUtil.encodeIndex(hierarchyEnd);
		}
	}

	public void setJoinUnique(boolean joinUnique) {
		this.joinUnique = joinUnique;
		fireModified();
	}

	public void setReuseLineElement(boolean reuseLineElement) {
		this.reuseLineElement = reuseLineElement;
		fireModified();
	}

	public void setKeepMissing(boolean keepMissing) {
		this.keepMissing = keepMissing;
		fireModified();
	}

	/**
	 * Null or empty input falls back to "TAB"; the returned value is what the field should now
	 * display.
	 */
	public String setColSeparator(String text) {
		if (text != null && !text.isEmpty()) {
			colSeparator = text;
		} else {
			colSeparator = "TAB";
		}
		return colSeparator;
	}

	void fireModified() {
		Notifier.notify(MODIFIED);
	}

	/**
	 * The set of all {@link TypeDefinition}s supposed to create their objects
	 * by one import.
	 *
	 * @param remove
	 *            if <code>true</code> all types without a type mapping are
	 *            removed
	 */
	public void updateTypes(boolean remove) {
		Set<TypeDefinition> temp = new HashSet<>();

		for (TypeDefinition td : mappingsConnector.getElements())
			if (td != null)
				temp.add(td);

		for (TypeMappingFacade facade : typesConnector.getElementsWithoutNew()) {
			mappingsConnector.addType(facade.getType());
			temp.remove(facade.getType());
		}

		if (remove) {
			for (TypeDefinition td : temp) {
				mappingsConnector.removeType(td);
			}
		}

		fireModified();
	}

	public void loadScheme(String fileName) {
		mgr.loadScheme(fileName);
		refresh();
	}

	public void saveScheme(String fileName) {
		mgr.saveScheme(fileName);
	}

	/**
	 * Ready means at least one type mapping is present.
	 */
	public boolean isReadyForImport() {
		return !typesConnector.isEmpty();
	}

	public boolean importData(String data, Task task) {
		try {
			if (ImportModelMerger.PEFORMANCE_TEST) {
				System.out.println(
						"data from clipboard received after " + (System.currentTimeMillis() - ImportDataManager.start) + " ms. ");
			}
			ClipboardArray cb = new ClipboardArray();
			// "TAB" or empty selects a tab character; otherwise only the first character is used,
			// so ";;" splits on ';'.
			char sep = (colSeparator.isEmpty() || "TAB".equals(colSeparator) ? '\t' : colSeparator.charAt(0));
			cb.fill(data, -1, -1, sep);
			if (ImportModelMerger.PEFORMANCE_TEST) {
				System.out.println("ClipboardArray filled after " + (System.currentTimeMillis() - ImportDataManager.start) + " ms. ");
			}
			// Empty input, or a hierarchy range wider than the parsed column count, aborts with a
			// message and false before any import state is created.
			if (cb.isEmpty()) {
				Logger.showMessage(de.evbenia.importing.I18NKeys.noData);
				return false;
			} else if (!mgr.isHierarchyInRange(cb.cbWidth)) {
				Logger.showMessage(I18NKeys.hierarchyOutOfRange);
				return false;
			}
			// The manager is refreshed before the preview connector is built from it; DATA_OK is
			// sent before the import itself runs.
			mgr.refresh();
			connector = new ImportPreviewDataConnector(mgr);
			Notifier.notify(DATA_OK);
			connector.importData(cb, task);
		} catch (Exception e) {
			Logger.showMessage(de.evbenia.importing.I18NKeys.importFailed, e);
			return false;
		}
		if (connector != null)
			Notifier.notify(DATA_IMPORTED, connector);
		return true;
	}

	public void cancelImport() {
		if (connector != null) {
			connector.cancelImport();
		}
		// Dropping the reference ends this controller's link to the running or finished preview
		// import.
		connector = null;
	}

	private void hookListeners() {
		Notifier.addListener(new Listener(this, MetaModelManager.MM_CHANGED, 4) {
			@Override
			public void handleEvent(Notifier.Notification event) {
				// Metamodel changes can invalidate type and property paths held by the facades, so
				// they are re-resolved here.
				ImportSchemeController.this.updatePaths();
			}
		});
	}

}
