/*
 * Drives the import scheme dialog the way a user would: setup builds a metamodel with T1 (string
 * properties name and code, reference t2 to T2) and T2, registers and initializes an
 * ImportSchemeManager, and opens the dialog. Helpers locate figures by class in depth-first order
 * and edit tree table cells, mostly in the empty trailing line that takes a new entry. Dialog
 * edits reach mgr.scheme only through update() or saving, so most tests call it before asserting
 * on the scheme. The temporary folder serves as instance directory and holds saved schemes and the
 * recent-locations file.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.logging.Logger;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.figures.Button;
import de.evbenia.core.ui.figures.Checkbox;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.labeled.LabeledTextFigure;
import de.evbenia.core.ui.system.Clipboard;
import de.evbenia.core.ui.system.ui.FileDialog;
import de.evbenia.core.ui.tabbedviews.process.ViewWindowsManager;
import de.evbenia.core.ui.tabbedviews.view.IViewArea;
import de.evbenia.core.ui.treetable.control.TreeLine;
import de.evbenia.core.ui.treetable.view.TextCellEditorTemplate;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.core.ui.treetable.view.templates.factories.ListCellTemplateFactory;
import de.evbenia.core.ui.workbench.control.WindowsManager;
import de.evbenia.environment.Environment;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.importing.entities.PropertyMapping;
import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.process.ImportSchemeManager;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.dialog.ImportSchemeController;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.evaluation.entities.operands.NavigationSegment;
import de.evbenia.model.evaluation.process.EnvHelper;
import de.evbenia.model.metamodel.entities.MetaModel;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.metamodel.process.BaseTypeFactory;
import de.evbenia.model.metamodel.process.MetaModelManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Drives the import scheme dialog through the input points of its figures.
 */
public class TestImportSchemeDialog {

	/**
	 * A fresh folder per test, so saved schemes and the location list do not carry over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ImportSchemeManager mgr;
	private ImportSchemeDialog dialog;
	private TypeDefinition t1;
	private PropertyDefinition name;

	@Before
	public void open() throws Exception {
		// Points the instance directory at the temporary folder; testSave expects
		// importScheme_locations.txt there.
		System.setProperty("evbenia.instance.dir", tmp.getRoot().getPath());
		Environment env = EnvHelper.prepareTestEnvironment();
		// The manager is initialized but not started, so isImportEnabled stays false until
		// testPasteData calls start().
		mgr = new ImportSchemeManager();
		env.addComponent(mgr);
		mgr.initialize(env);
		MetaModel mm = mgr.getMmm().getMetaModel();
		t1 = new TypeDefinition();
		t1.setName("T1");
		mm.addType(t1);
		TypeDefinition t2 = new TypeDefinition();
		t2.setName("T2");
		mm.addType(t2);
		// Only name is kept for assertions; code and t2 are reached by their names in the rules.
		name = new PropertyDefinition(t1, "name", BaseTypeFactory.getStringType());
		new PropertyDefinition(t1, "code", BaseTypeFactory.getStringType());
		new PropertyDefinition(t1, "t2", t2);
		dialog = new ImportSchemeDialog(env);
		WindowsManager.getDefault().openSubWindow(dialog, null);
	}

	/**
	 * Preorder walk over the descendants of f (f itself excluded), appending every match to found
	 * and returning that list.
	 */
	private static <T extends Figure> List<T> all(Figure f, Class<T> type, List<T> found) {
		for (Figure child : f.children) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			all(child, type, found);
		}
		return found;
	}

	/**
	 * The first match in preorder; with no match the get(0) throws.
	 */
	private <T extends Figure> T find(Figure f, Class<T> type) {
		return all(f, type, new ArrayList<>()).get(0);
	}

	/**
	 * The first tree table inside the first figure of the given area class.
	 */
	private TreeTable table(Class<? extends Figure> area) {
		return find(find(dialog, area), TreeTable.class);
	}

	private ImportSchemeController controller() {
		return find(dialog, TypeArea.class).controller;
	}

	/** Pushes the dialog's state into the scheme, as the dialog does before saving or importing. */
	private ImportSchemeController update() {
		controller().update();
		return controller();
	}

	/**
	 * The first tree line showing the element; throws when the element is not shown.
	 */
	private static TreeLine line(TreeTable table, Object element) {
		return table.mgr.findLines(element).get(0);
	}

	private static <T> T last(List<T> lines) {
		return lines.get(lines.size() - 1);
	}

	/** Chooses the type in the new line of the type table; returns its facade. */
	private Object mapType(String type) {
		// The facade is read before the edit, since afterwards the last line may be a new empty
		// one.
		TreeTable table = table(TypeArea.class);
		Object facade = last(table.lines).data.getData();
		table.editCell(last(table.lines).cells.get(0), type);
		return facade;
	}

	/** Enters column rule and property rule into the new mapping line of T1; returns its facade. */
	private Object addMapping(String column, String property) {
		// The new-mapping line is the last child of T1's line; after entering the column rule it
		// is looked up again by its data before the property is entered.
		TreeTable table = table(MappingArea.class);
		TreeLine newLine = last(line(table, t1).children);
		table.editCell(newLine.cells.get(1), column);
		table.editCell(line(table, newLine.data.getData()).cells.get(2), property);
		return newLine.data.getData();
	}

	/**
	 * Buttons of the dialog's bar in figure order; the tests use 0 to reset, 1 to open the
	 * location dialog and 2 to save.
	 */
	private Button button(int index) {
		return all(dialog.buttonBar, Button.class, new ArrayList<>()).get(index);
	}

	@Test
	public void testTypeMappings() {
		TreeTable table = table(TypeArea.class);
		Object f1 = mapType("T1");
		table.editCell(line(table, f1).cells.get(1), "A = \"x\"");
		Object f2 = mapType("T2");
		// One mapping-table line per mapped type.
		assertEquals(2, table(MappingArea.class).lines.size());
		// With T1 and T2 both mapped, no type is proposed.
		assertEquals("[]", controller().typesConnector.getTypeProposals(null).toString());
		controller().typesConnector.deleteElement(f2);
		find(find(dialog, TypeArea.class), Button.class).press();
		assertEquals(1, table(MappingArea.class).lines.size());
		// The condition text is read back from its parsed path.
		update();
		assertEquals(1, mgr.scheme.typeMappings.size());
		TypeMapping tm = mgr.scheme.typeMappings.get(0);
		assertEquals("T1", tm.tdName);
		assertEquals("A = \"x\"", tm.condition.path.toString());
	}

	@Test
	public void testHierarchy() {
		LabeledTextFigure field = find(find(dialog, HierarchyArea.class), LabeledTextFigure.class);
		// Entered letters are shown upper-cased.
		field.enterText("a - d");
		assertEquals("A - D", field.getText());
		field.enterText("C");
		assertEquals("C", field.getText());
		TreeTable table = table(HierarchyArea.class);
		// The rule facade is taken from the empty line; the next edit of the last line then fills
		// a new empty line with T1.t2, while the first rule is changed to T1.code and deleted,
		// leaving only T1.t2.
		Object rule = last(table.lines).data.getData();
		table.editCell(last(table.lines).cells.get(0), "T1.name");
		table.editCell(last(table.lines).cells.get(0), "T1.t2");
		table.editCell(line(table, rule).cells.get(0), "T1.code");
		controller().childruleConnector.deleteElement(rule);
		update();
		assertEquals("C", mgr.scheme.hierarchyColumns);
		// "C" split on "-" gives one part; decodeIndex("C") = 3 − 1 = 2.
		assertEquals(2, mgr.hierarchyStart);
		assertEquals("[T1.t2]", mgr.scheme.cRules.toString());
		// childPaths holds the parsed form of cRules, here ending in the t2 property.
		assertEquals("t2", ((NavigationSegment) mgr.scheme.childPaths.get(0)).getResultingPropDef().getName());
	}

	@Test
	public void testPropertyMappings() {
		mapType("T1");
		TreeTable table = table(MappingArea.class);
		Object a = addMapping("A", "name");
		table.editCell(line(table, a).cells.get(3), "%.3s");
		// The assertion on dontImport below relies on this cell-4 entry.
		table.editCell(line(table, a).cells.get(4), "X");
		Object b = addMapping("B", "code");
		Object c = addMapping("C", "t2");
		// Dropping b onto a reorders the mappings so that B comes first.
		table.drop(new ActivityContext(b, List.of(b)), new ActivityContext(a, List.of(a)), null, false, 2);
		controller().mappingsConnector.deleteElement(c);
		update();
		List<PropertyMapping> pms = mgr.scheme.typeMappings.get(0).mappings;
		assertEquals(2, pms.size());
		assertEquals("B", pms.get(0).cRuleString);
		PropertyMapping pm = pms.get(1);
		// Mapping A resolves to name, and "%.3s" cuts "abcdef" to "abc".
		assertEquals(name, pm.path.getResultingPropDef());
		assertTrue(pm.dontImport);
		assertEquals("abc", pm.getFormatter().format(new TextElement("abcdef")));
	}

	@Test
	public void testMergeCriteria() {
		mapType("T1");
		Object a = addMapping("A", "name"), b = addMapping("B", "code");
		TreeTable table = table(MergeArea.class);
		Object mm = last(table.lines).data.getData();
		table.editCell(last(table.lines).cells.get(0), "");
		// Both mappings are dropped onto the merge line whose rule was set to "".
		table.drop(new ActivityContext(a, List.of(a, b)), new ActivityContext(mm, List.of(mm)), null, false);
		Object other = last(table.lines).data.getData();
		TextCellEditorTemplate editor = (TextCellEditorTemplate) table.startEditing(last(table.lines).cells.get(0), null);
		editor.editedText = "T1";
		editor.stopEditing(true);
		assertEquals("T1", line(table, other).cells.get(0).text);
		// Typing T1 into the second line also shows T1 in the first merge line.
		assertEquals("T1", line(table, mm).cells.get(0).text);
		// The mappings cell lists the column rules of the dropped mappings.
		assertEquals("A, B", line(table, mm).cells.get(1).text);
		controller().mergeConnector.deleteElement(other);
		update();
		// refresh numbers the mappings: no id is above 0, so max starts at 0 and A gets 1, B gets
		// 2, giving "1, 2".
		mgr.refresh();
		assertEquals(1, mgr.scheme.mergeMappings.size());
		MergeMapping merge = mgr.scheme.mergeMappings.get(0);
		assertEquals(t1, ((NavigationSegment) merge.path).getSegmentType());
		assertEquals(mgr.scheme.typeMappings.get(0).mappings, merge.mappings);
		assertEquals("1, 2", merge.mappingString);
	}

	@Test
	public void testPasteOptions() {
		List<Checkbox> boxes = all(find(dialog, PasteArea.class), Checkbox.class, new ArrayList<>());
		for (Checkbox box : boxes)
			box.click();
		boxes.get(1).click();
		LabeledTextFigure separator = find(find(dialog, PasteArea.class), LabeledTextFigure.class);
		separator.enterText("");
		// An empty separator is shown as "TAB".
		assertEquals("TAB", separator.getText());
		separator.enterText(";");
		FileDialog.getDefault().answer = new File(tmp.getRoot(), "p.importScheme").getPath();
		// Saving pushes the paste options into the scheme before they are asserted.
		button(2).press();
		// reuse was clicked on and off again; each box shows the option the scheme got
		List<Boolean> options = List.of(mgr.scheme.joinUnique, mgr.scheme.reuseLineElement, mgr.scheme.keepMissing);
		assertEquals(List.of(false, false, false), options);
		assertEquals(options, List.of(boxes.get(0).isChecked(), boxes.get(1).isChecked(), boxes.get(2).isChecked()));
		assertEquals(";", mgr.scheme.colSeparator);
	}

	@Test
	public void testReset() {
		mapType("T1");
		addMapping("A", "name");
		find(find(dialog, HierarchyArea.class), LabeledTextFigure.class).enterText("B");
		button(0).press();
		// After reset only one line remains in the type table, and the hierarchy field is empty.
		assertEquals(1, table(TypeArea.class).lines.size());
		assertEquals("", find(find(dialog, HierarchyArea.class), LabeledTextFigure.class).getText());
		update();
		assertTrue(mgr.scheme.typeMappings.isEmpty());
		assertEquals("", mgr.scheme.hierarchyColumns);
	}

	@Test
	public void testSave() throws Exception {
		mapType("T1");
		// A pattern rule with backslashes and a quoted string, to test the escaping of saved
		// fields.
		addMapping("pattern(A, \"\\t(\\d+)|x\", 1)", "name");
		File file = new File(tmp.getRoot(), "s.importscheme");
		FileDialog.getDefault().answer = file.getPath();
		button(2).press();
		// The scheme is expected under "s.importScheme" although "s.importscheme" was chosen.
		String saved = new File(tmp.getRoot(), "s.importScheme").getPath();
		// The type line holds T1 and an empty condition field.
		assertTrue(Files.readString(new File(saved).toPath()).contains("type=T1\t\n"));
		// The saved path is added to the recent-locations file.
		assertTrue(Files.readString(new File(tmp.getRoot(), "importScheme_locations.txt").toPath()).contains(saved));
	}

	@Test
	public void testLoad() throws Exception {
		mapType("T1");
		Object a = addMapping("pattern(A, \"\\t(\\d+)|x\", 1)", "name");
		TreeTable merge = table(MergeArea.class);
		Object mm = last(merge.lines).data.getData();
		merge.editCell(last(merge.lines).cells.get(0), "");
		merge.drop(new ActivityContext(a, List.of(a)), new ActivityContext(mm, List.of(mm)), null, false);
		String file = new File(tmp.getRoot(), "l.importScheme").getPath();
		FileDialog.getDefault().answer = file;
		button(2).press();
		// Save, reset, then open the location dialog to load the file again.
		button(0).press();
		button(1).press();
		ImportLocationDialog locations = (ImportLocationDialog) WindowsManager.getDefault().getWindow(ImportLocationDialog.KEY);
		assertTrue(locations.open);
		TreeTable recent = find(locations, TreeTable.class);
		assertEquals(file, last(recent.lines).data.getData());
		@SuppressWarnings("unchecked")
		ListCellTemplateFactory<String> list = (ListCellTemplateFactory<String>) recent.templateFactory;
		// Choosing an entry closes the location dialog and loads that file.
		list.choose(file);
		assertFalse(locations.open);
		assertEquals("T1", table(TypeArea.class).lines.get(0).cells.get(0).text);
		TreeTable mappings = table(MappingArea.class);
		// The rule text comes back unchanged after the escape and unescape round trip.
		assertEquals("pattern(A, \"\\t(\\d+)|x\", 1)", mappings.lines.get(0).children.get(0).cells.get(1).text);
		assertEquals("T1", table(MergeArea.class).lines.get(0).cells.get(0).text);
		assertEquals("pattern(A, \"\\t(\\d+)|x\", 1)", table(MergeArea.class).lines.get(0).cells.get(1).text);
		// The rule is a pattern reading column A, not a bare column, so the headline is
		// encodeIndex(0) = "A", then ": " and the rule.
		assertEquals("A: pattern(A, \"\\t(\\d+)|x\", 1)", mgr.getColumnHeadline(mgr.getNonEmptyMappings().get(0)));

		// reopened and closed without a choice: nothing is loaded over the new T2
		mapType("T2");
		button(1).press();
		locations.close();
		assertEquals("T2", table(TypeArea.class).lines.get(1).cells.get(0).text);
		// a type no longer in the metamodel is skipped; the rest of the scheme still loads
		File gone = new File(tmp.getRoot(), "g.importScheme");
		Files.writeString(gone.toPath(), "type=Gone\t\ntype=T1\t\nhierarchyColumns=B\n");
		FileDialog.getDefault().answer = gone.getPath();
		// With the FileDialog answer set to the file, the location dialog's first button loads it.
		button(1).press();
		all(locations.buttonBar, Button.class, new ArrayList<>()).get(0).press();
		assertEquals("T1", table(TypeArea.class).lines.get(0).cells.get(0).text);
		assertEquals("B", find(find(dialog, HierarchyArea.class), LabeledTextFigure.class).getText());
	}

	@Test
	public void testPasteData() {
		Button paste = find(find(dialog, PasteArea.class), Button.class);
		List<IViewArea> views = ViewWindowsManager.getDefault().getViews();
		Clipboard.getDefault().text = "x\t1\ny\t2";
		paste.press();
		// Before the manager is started, pasting only shows the wait message.
		assertEquals(I18NMessages.getMessage(I18NKeys.waitUntilLoaded), last(Logger.shown));
		mgr.start();
		paste.press();
		// Started but without mappings, pasting asks for the scheme to be filled out.
		assertEquals(I18NMessages.getMessage(I18NKeys.fillOut), last(Logger.shown));
		int before = views.size();
		mapType("T1");
		addMapping("A", "name");
		addMapping("B", "code");
		paste.press();
		// With mappings, pasting opens one preview view, one row per clipboard line and one column
		// per tab-separated field.
		assertEquals(before + 1, views.size());
		TreeTable preview = find((Figure) last(views), TreeTable.class);
		assertEquals(2, preview.lines.size());
		assertEquals("y", preview.getShownText(preview.lines.get(1).cells.get(0)));
		assertEquals("2", preview.getShownText(preview.lines.get(1).cells.get(1)));
	}

	@Test
	public void testRulesFollowMetamodel() throws Exception {
		Object f = mapType("T1");
		table(TypeArea.class).editCell(line(table(TypeArea.class), f).cells.get(1), "name = \"x\"");
		Object a = addMapping("A", "name");
		name.setName("title");
		Notifier.notify(MetaModelManager.MM_CHANGED);
		// After MM_CHANGED the mapping line shows the property's new name.
		assertEquals("title", line(table(MappingArea.class), a).cells.get(2).text);
		String file = new File(tmp.getRoot(), "r.importScheme").getPath();
		update().saveScheme(file);
		String saved = Files.readString(new File(file).toPath());
		// Both the condition and the property line are saved with the new name; "\tA\ttitle\t" is
		// column rule A followed by path rule title.
		assertTrue(saved, saved.contains("type=T1\ttitle = \"x\"\n") && saved.contains("\tA\ttitle\t"));
	}
}
