/*
 * Builds a small meta model of folders, items and tags with a few elements, sets up an import
 * scheme that maps tab-separated columns A to E onto it, then drives the import preview through
 * its UI and checks cell statuses, filters, popup actions, edits, drops, applying and undo. setUp
 * runs before each test and fills the shared fields. The first paste saves the scheme to a file
 * and loads it into a new scheme dialog, so a test changes scheme flags before its first paste, or
 * calls open again afterwards. Helpers find figures depth-first and address cells by line index
 * and column rule.
 */
package de.evbenia.importing.ui.view.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.logging.I18NMessage;
import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.logging.Logger;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.figures.Button;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.Label;
import de.evbenia.core.ui.figures.SelectionListFigure;
import de.evbenia.core.ui.find.FindHandler;
import de.evbenia.core.ui.find.IFindController;
import de.evbenia.core.ui.system.Clipboard;
import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.system.ui.FileDialog;
import de.evbenia.core.ui.tabbedviews.process.ViewWindowsManager;
import de.evbenia.core.ui.tabbedviews.view.IViewArea;
import de.evbenia.core.ui.tabbedviews.view.ReferenceView;
import de.evbenia.core.ui.treetable.control.FlatDataConnector;
import de.evbenia.core.ui.treetable.control.LineActivityContext;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeLine;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.core.ui.workbench.control.WindowsManager;
import de.evbenia.core.ui.workbench.view.StatisticsFigure;
import de.evbenia.core.ui.workbench.view.ZoomFigure;
import de.evbenia.core.undo.UndoService;
import de.evbenia.environment.Environment;
import de.evbenia.importing.entities.ColumnMapping;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.importing.entities.PropertyMapping;
import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.process.ImportSchemeManager;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.IImportUIConstants;
import de.evbenia.importing.ui.control.preview.CellStatus;
import de.evbenia.importing.ui.control.preview.ImportPreviewDataConnector;
import de.evbenia.importing.ui.view.dialog.ImportLocationDialog;
import de.evbenia.importing.ui.view.dialog.ImportSchemeDialog;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.elements.process.ModelManager;
import de.evbenia.model.evaluation.entities.EvaluationResultSegment;
import de.evbenia.model.evaluation.process.EnvHelper;
import de.evbenia.model.metamodel.entities.MetaModel;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.metamodel.process.BaseTypeFactory;
import de.evbenia.model.metamodel.process.MetaModelManager;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The import preview driven through the scheme dialog, the preview editor, its popup
 * and its table. Folders (column A) hold items (column B); C gives the kind, D an item's note
 * and E the label of its tag. F1 holds the items a (tag red) and b, which the data leaves out.
 */
public class TestImportPreview implements IImportUIConstants {

	private static final String[] DATA = { "F1\t\tF", "\ta\tI\tnew\tblue", "\tn\tI\tfresh\tgreen",
			"\tdup\tI", "X\t\tQ" };

	private ImportSchemeManager mgr;
	private ModelManager model;
	private TypeDefinition item, tag;
	private PropertyDefinition items, note, tagOf, label;
	private TypedElement f1, a, b, red, blue;
	/**
	 * Null until the first paste of a test opens the dialog.
	 */
	private ImportSchemeDialog dialog;

	@Before
	public void setUp() throws Exception {
		// Set before the test environment is prepared, so that anything reading the instance
		// directory during preparation already sees the temp directory.
		System.setProperty("evbenia.instance.dir", System.getProperty("java.io.tmpdir"));
		// Confirmations are answered yes; testDragAndDrop sets this to false to see a refused
		// drop.
		Logger.confirmAnswer = true;
		// The manager is added to the environment, initialized and started in this order before
		// its model manager is taken.
		Environment env = EnvHelper.prepareTestEnvironment();
		mgr = new ImportSchemeManager();
		env.addComponent(mgr);
		mgr.initialize(env);
		mgr.start();
		model = mgr.getModelMgr();
		MetaModel mm = ((MetaModelManager) env.getComponent("MetaModelManager")).getMetaModel();
		TypeDefinition folder = type(mm, "Folder"), str = BaseTypeFactory.getStringType();
		item = type(mm, "Item");
		tag = type(mm, "Tag");
		PropertyDefinition fName = new PropertyDefinition(folder, "name", str);
		items = new PropertyDefinition(folder, "items", item);
		items.setToMany(true);
		// Both ends point at each other, so Folder.items and Item.folder form one two-way
		// relation.
		items.reverse = new PropertyDefinition(item, "folder", folder);
		items.reverse.reverse = items;
		PropertyDefinition iName = new PropertyDefinition(item, "name", str);
		note = new PropertyDefinition(item, "note", str);
		tagOf = new PropertyDefinition(item, "tag", tag);
		label = new PropertyDefinition(tag, "label", str);
		f1 = element(fName, "F1");
		a = element(iName, "a");
		b = element(iName, "b");
		// Two items named dup, so a "dup" row has two candidates and shows ORANGE. Items are added
		// in the order a, b, dup, dup, and the tests rely on that when they pick a dup by index 2
		// or 3.
		element(iName, "dup");
		element(iName, "dup");
		red = element(label, "red");
		blue = element(label, "blue");
		// a starts with the note "old" and the tag red, so the pasted "new" and "blue" show as
		// changes.
		a.setText(note, "old");
		a.addRelated(tagOf, red);
		f1.addRelated(items, a);
		f1.addRelated(items, b);

		// Column A is the parent level and B the child level; a row with only one cell, such as
		// "F1", is refused as hierarchyOutOfRange.
		mgr.scheme.hierarchyColumns = "A - B";
		mgr.scheme.cRules.add("Folder.items");
		// Rows with C = "F" become folders named from the hierarchy cell, and rows with C = "I"
		// become items whose D is the note and whose E is the label of their tag. A row such as X
		// with C = "Q" matches neither.
		PropertyMapping fHier = mapping(typeMapping("Folder", "C = \"F\""), 1, "HIER", "name");
		TypeMapping tm = typeMapping("Item", "C = \"I\"");
		PropertyMapping iHier = mapping(tm, 2, "HIER", "name");
		mapping(tm, 3, "D", "note");
		// Folders and items are matched by name and tags by label; an existing "blue" is joined,
		// while "green" finds no match.
		merge("Folder", fHier);
		merge("Item", iHier);
		merge("Tag", mapping(tm, 4, "E", "tag.label"));
	}

	private static TypeDefinition type(MetaModel mm, String name) {
		TypeDefinition td = new TypeDefinition();
		td.setName(name);
		mm.addType(td);
		return td;
	}

	/**
	 * Creates an element of the property's owner type, sets that text and adds it to the model.
	 */
	private TypedElement element(PropertyDefinition p, String text) {
		TypedElement e = new TypedElement(p.getOwner());
		e.setText(p, text);
		model.add(e);
		return e;
	}

	private TypeMapping typeMapping(String type, String condition) {
		TypeMapping tm = new TypeMapping();
		tm.tdName = type;
		tm.conditionString = condition;
		mgr.scheme.typeMappings.add(tm);
		return tm;
	}

	/**
	 * Links both ways: the property mapping knows its type mapping, and the type mapping lists it.
	 */
	private static PropertyMapping mapping(TypeMapping tm, int id, String column, String path) {
		PropertyMapping pm = new PropertyMapping();
		pm.id = id;
		pm.cRuleString = column;
		pm.pathRule = path;
		pm.tMapping = tm;
		tm.mappings.add(pm);
		return pm;
	}

	private void merge(String type, PropertyMapping pm) {
		MergeMapping mm = new MergeMapping();
		mm.pathRule = type;
		mm.mappings.add(pm);
		mgr.scheme.mergeMappings.add(mm);
	}

	/** Saves the scheme and loads it into a new dialog through its load button and file dialog. */
	private void open() throws Exception {
		// The scheme is saved to a file and read back, so scheme changes made after a dialog is
		// open only count after open runs again.
		File file = File.createTempFile("test", ".importScheme");
		file.deleteOnExit();
		mgr.saveScheme(file.getPath());
		dialog = new ImportSchemeDialog(mgr.env);
		WindowsManager.getDefault().openSubWindow(dialog, null);
		// The answer is set before any button is pressed, so the browse step of the location
		// dialog picks this file without user input.
		FileDialog.getDefault().answer = file.getPath();
		find(dialog, Button.class, I18NKeys.load).press();
		ImportLocationDialog loc = (ImportLocationDialog) WindowsManager.getDefault().getWindow(ImportLocationDialog.KEY);
		find(loc, Button.class, I18NKeys.browseOther).press();
	}

	/** Copies the rows, presses the paste button and returns the preview's table (or null). */
	private TreeTable paste(String... rows) throws Exception {
		if (dialog == null)
			open();
		// A new view appearing after the paste means a preview opened; otherwise paste returns
		// null.
		int views = ViewWindowsManager.getDefault().getViews().size();
		Clipboard.getDefault().text = String.join("\n", rows);
		find(dialog, Button.class, I18NKeys.pasteButton).press();
		List<IViewArea> all = ViewWindowsManager.getDefault().getViews();
		return all.size() > views ? find((Figure) all.get(all.size() - 1), TreeTable.class, null) : null;
	}

	/** The figure of that class (with the message's text) in the tree below root. */
	private static <T extends Figure> T find(Figure root, Class<T> cls, II18nMsg msg) {
		// Depth-first and pre-order. Invisible figures never match but are still searched into,
		// and with a message the figure is cast to Label, so cls must then be a Label type.
		for (Figure f : root.children) {
			if (cls.isInstance(f) && f.visible && (msg == null || I18NMessages.getMessage(msg).equals(((Label) f).getText())))
				return cls.cast(f);
			T found = find(f, cls, msg);
			if (found != null)
				return found;
		}
		return null;
	}

	private static TreeCell cell(TreeTable t, int line, String column) {
		// Lines come from getAllLines, so indices count only the lines left after filters; the
		// cell is chosen by the rule of its column mapping.
		for (TreeCell c : t.getAllLines().get(line).cells)
			if (((ColumnMapping) c.getColumn().getData()).rule.equals(column))
				return c;
		throw new AssertionError(column);
	}

	private static CellStatus status(TreeTable t, int line, String column) {
		return (CellStatus) cell(t, line, column).data;
	}

	private static void assertStatus(TreeTable t, int line, String column, String text, Object color, II18nMsg title, Object... args) {
		CellStatus s = status(t, line, column);
		assertEquals(text, t.getShownText(cell(t, line, column)));
		assertEquals(color, s.color);
		assertEquals(I18NMessages.getMessage(title, args), s.title);
	}

	/** Right-clicks the cell and returns the popup that opens. */
	private static ImportPreviewActionPopup popup(TreeTable t, int line, String column) {
		t.selectionManager.setFocusCell(cell(t, line, column));
		// The right-click goes to the focused cell; the popup is then looked up from the window
		// root.
		t.scrolledCells.fireMousePressed(new MouseEvent(t.scrolledCells, 3, 1, 1));
		return find(ViewWindowsManager.getDefault().window.root, ImportPreviewActionPopup.class, null);
	}

	/** Clicks the popup's entry showing the message. */
	private static void click(TreeTable t, int line, String column, II18nMsg entry, Object... args) {
		Label link = find(popup(t, line, column), Label.class, new I18NMessage(entry, args));
		// A missing entry fails here instead of at the click.
		assertNotNull(link);
		link.fireMouseReleased(new MouseEvent(link, 1, 0, 0));
	}

	/** One line per row as a tree, each cell with its status. */
	@Test
	public void testPasteShowsPreview() throws Exception {
		TreeTable t = paste(("\torphan\tI\n" + String.join("\n", DATA)).split("\n"));
		assertEquals(3, t.lines.size());
		assertEquals(4, t.lines.get(1).children.size());
		assertStatus(t, 0, "HIER", "orphan", BROWN, I18NKeys.lineIsSuspect);
		assertStatus(t, 1, "HIER", "F1", GREEN, I18NKeys.lineElementReused, f1);
		assertStatus(t, 2, "D", "new", WHITE, I18NKeys.textChangeTo, a);
		assertStatus(t, 2, "E", "blue", GREEN, I18NKeys.autoJoined, blue);
		assertStatus(t, 3, "HIER", "n", YELLOW, I18NKeys.noMatchFound, "Item");
		assertStatus(t, 3, "E", "green", YELLOW, I18NKeys.noMatchFound, "Tag");
		// Two items named dup exist, so both are offered instead of one being joined.
		assertStatus(t, 4, "HIER", "dup", ORANGE, I18NKeys.matchCandidatesAvailable, "Item");
		// b is under F1 in the model but missing from the data, so it is kept.
		assertStatus(t, 5, "HIER", "b", LIGHT_RED, I18NKeys.keepExisting, b);
		assertStatus(t, 6, "HIER", "X", BROWN, I18NKeys.suspectCandidate);
	}

	/** Paste refusals: empty clipboard, hierarchy beyond the data, no type mapping yet. */
	@Test
	public void testPasteRefusals() throws Exception {
		// A blank clipboard gives noData, from the importing package's own keys rather than the UI
		// ones.
		assertNull(paste(" "));
		assertTrue(Logger.shown.contains(I18NMessages.getMessage(de.evbenia.importing.I18NKeys.noData)));
		assertNull(paste("F1"));
		assertTrue(Logger.shown.contains(I18NMessages.getMessage(I18NKeys.hierarchyOutOfRange)));
		// With no type mappings the reloaded scheme refuses to preview and asks for it to be
		// filled out.
		mgr.scheme.typeMappings.clear();
		mgr.scheme.mergeMappings.clear();
		open();
		assertNull(paste(DATA));
		assertEquals(I18NMessages.getMessage(I18NKeys.fillOut), Logger.shown.get(Logger.shown.size() - 1));
	}

	/** The filter buttons and the statistics text. */
	@Test
	public void testFiltersAndStatistics() throws Exception {
		TreeTable t = paste(DATA);
		ImportPreviewEditor editor = (ImportPreviewEditor) t.parent;
		StatisticsFigure stat = null;
		for (Figure f : ViewWindowsManager.getDefault().window.statusline.entries)
			stat = f instanceof StatisticsFigure ? (StatisticsFigure) f : stat;
		// Six lines: five pasted rows plus the kept b.
		assertEquals("Lines: 6, visible: 6, selected: 0", stat.getText());
		find(editor, Button.class, I18NKeys.hideUnchanged).press();
		assertEquals(5, t.getAllLines().size()); // b is kept unchanged
		find(editor, Button.class, I18NKeys.hideIgnored).press();
		assertEquals(4, t.getAllLines().size()); // X does not match a type
		t.selectionManager.setFocusCell(cell(t, 1, "HIER"));
		assertEquals("Lines: 4, visible: 4, selected: 1 -- mapped to: a --> F1", stat.getText());
	}

	/** Zoom figure and table scale follow each other; the find entry joins the status line. */
	@Test
	public void testZoomAndFind() throws Exception {
		TreeTable t = paste(DATA);
		List<Figure> entries = ViewWindowsManager.getDefault().window.statusline.entries;
		ZoomFigure zoom = null;
		for (Figure f : entries)
			zoom = f instanceof ZoomFigure ? (ZoomFigure) f : zoom;
		zoom.setZoom(150);
		// Zoom 150 gives scale 1.5, and scale 0.8 gives zoom 80: the two follow each other both
		// ways.
		assertEquals(1.5, t.getScale(), 0);
		t.setScale(0.8);
		assertEquals(80, zoom.getIntegerScale());

		int before = entries.size();
		FindHandler.getDefault().table = t;
		Notifier.notify(IFindController.FIND_MSG_STATE_CHANGED);
		// Setting the table and notifying the find state adds exactly one entry to the status
		// line.
		assertEquals(before + 1, entries.size());
	}

	/** The popup's actions. */
	@Test
	public void testPopupActions() throws Exception {
		TreeTable t = paste(DATA);
		click(t, 4, "HIER", I18NKeys.undoKeep);
		assertStatus(t, 4, "HIER", "b", RED, I18NKeys.cutFromParent, b);
		click(t, 4, "HIER", I18NKeys.keepElement);
		assertStatus(t, 4, "HIER", "b", LIGHT_RED, I18NKeys.keepExisting, b);

		SelectionListFigure select = find(popup(t, 3, "HIER"), SelectionListFigure.class, I18NKeys.pleaseSelect);
		assertEquals(2, select.labels.size());
		select.select(1);
		TypedElement dup = model.getElements(item).get(3);
		assertEquals(dup, status(t, 3, "HIER").getElement());

		// Unassigning a leaves its single candidate only offered (ORANGE); clicking the label "a"
		// in the popup assigns it again.
		click(t, 1, "HIER", I18NKeys.unassign, "Item");
		assertStatus(t, 1, "HIER", "a", ORANGE, I18NKeys.matchCandidatesAvailable, "Item");
		Label one = find(popup(t, 1, "HIER"), Label.class, new I18NWrapper("a"));
		one.fireMouseReleased(new MouseEvent(one, 1, 0, 0));
		assertEquals(a, status(t, 1, "HIER").getElement());

		click(t, 2, "E", I18NKeys.dontCreateRelated, "Tag");
		assertStatus(t, 2, "E", "green", BLUE, I18NKeys.creationOfNewIsSwitchedOff, "Tag");
		click(t, 2, "D", I18NKeys.ignore);
		assertStatus(t, 2, "D", "fresh", MAGENTA, I18NKeys.lineIsIgnored);

		ReferenceView tags = new ReferenceView(tag, List.of(red, blue));
		ViewWindowsManager.getDefault().addView(tags);
		click(t, 1, "E", I18NKeys.showElementInReference);
		assertEquals(blue, tags.shown);

		// a new preview's first popup for several candidates with a reference view
		ViewWindowsManager.getDefault().addView(new ReferenceView(item, List.of(a, b)));
		// A second preview is pasted while a reference view of items is open; the selection list
		// must get its full preferred height.
		SelectionListFigure refs = find(popup(paste(DATA), 3, "HIER"), SelectionListFigure.class, I18NKeys.pleaseSelect);
		assertEquals(refs.getPreferredSize().height, refs.bounds.height);
	}

	/** An edited value replaces the imported one; a criteria cell matches again. */
	@Test
	public void testEditCell() throws Exception {
		TreeTable t = paste(DATA);
		// Editing E to an existing label joins that tag again.
		t.editCell(cell(t, 2, "E"), "red");
		assertStatus(t, 2, "E", "red", GREEN, I18NKeys.autoJoined, red);
		// A value equal to the model's text shows GRAY as no change; resetting brings back the
		// pasted "new".
		t.editCell(cell(t, 1, "D"), "old");
		assertStatus(t, 1, "D", "old", GRAY, I18NKeys.noChange, a);
		click(t, 1, "D", I18NKeys.resetToImported);
		assertStatus(t, 1, "D", "new", WHITE, I18NKeys.textChangeTo, a);

		// a reset with two lines selected matches each line's own value again
		t.editCell(cell(t, 1, "HIER"), "dup");
		t.selectionManager.select(t.getAllLines().get(1), t.getAllLines().get(2));
		// The right-click goes to the two selected lines directly, without the popup helper
		// setting a focus cell first.
		t.scrolledCells.fireMousePressed(new MouseEvent(t.scrolledCells, 3, 1, 1));
		Label reset = find(ViewWindowsManager.getDefault().window.root, Label.class, new I18NMessage(I18NKeys.resetToImported));
		reset.fireMouseReleased(new MouseEvent(reset, 1, 0, 0));
		assertEquals(a, status(t, 1, "HIER").getElement());
	}

	/** A deleted line dropped on a new line; an element dropped from a reference view. */
	@Test
	public void testDragAndDrop() throws Exception {
		TreeTable t = paste(DATA);
		click(t, 4, "HIER", I18NKeys.undoKeep);
		TreeLine deleted = t.getAllLines().get(4), target = t.getAllLines().get(2);
		t.drop(new LineActivityContext(deleted.data.getData(), List.<Object>of(deleted)),
				new ActivityContext(target.data.getData(), List.of()), new Point(), false);
		assertEquals(5, t.getAllLines().size());
		// Five lines remain: the dropped b replaces n's new element and takes n's values, so D now
		// changes b's note to "fresh".
		assertStatus(t, 2, "D", "fresh", WHITE, I18NKeys.textChangeTo, b);

		// Index 2 is the first dup; it is wrapped like a row of a reference view.
		TypedElement other = model.getElements(item).get(2);
		TreeLine ref = new TreeLine(new FlatDataConnector.TreeTableElement(null,
				new EvaluationResultSegment(null, null, item, other)));
		t.drop(new LineActivityContext(other, List.<Object>of(ref)), new ActivityContext(t.getAllLines().get(3).data.getData(), List.of()), new Point(), false);
		assertEquals(other, status(t, 3, "HIER").getElement());
		Logger.confirmAnswer = false;
		t.drop(new LineActivityContext(other, List.<Object>of(ref)), new ActivityContext(t.getAllLines().get(1).data.getData(), List.of()), new Point(), false);
		assertEquals(a, status(t, 1, "HIER").getElement());
	}

	/** The model gets the changes, the button disables, the undo service undoes them. */
	@Test
	public void testApplyAndUndo() throws Exception {
		TreeTable t = paste(DATA);
		Button apply = find((Figure) t.parent, Button.class, I18NKeys.implementChanges);
		apply.press();
		// The button stays disabled after one apply.
		assertFalse(apply.enabled);
		assertEquals("new", a.getText(note));
		assertEquals(List.of(blue), a.getRelated(tagOf));
		List<TypedElement> children = f1.getRelated(items);
		assertEquals(4, children.size()); // a, b, the new n and the unassigned dup
		TypedElement n = children.get(2);
		assertEquals("fresh", n.getText(note));
		assertEquals("green", n.getRelated(tagOf).get(0).getText(label));
		// red, blue and the new green tag.
		assertEquals(3, model.getElements(tag).size());

		// One undo takes back the whole apply: the note, the tag, F1's children and the new tag.
		UndoService.getDefault().undo();
		assertEquals("old", a.getText(note));
		assertEquals(List.of(red), a.getRelated(tagOf));
		assertEquals(List.of(a, b), f1.getRelated(items));
		assertEquals(2, model.getElements(tag).size());
	}

	/** Without joinUnique a single candidate is only offered. */
	@Test
	public void testJoinUniqueOff() throws Exception {
		mgr.scheme.joinUnique = false;
		TreeTable t = paste(DATA);
		// a and blue each have a single candidate, but without joinUnique they are only offered.
		assertStatus(t, 1, "HIER", "a", ORANGE, I18NKeys.matchCandidatesAvailable, "Item");
		assertStatus(t, 1, "E", "blue", ORANGE, I18NKeys.matchCandidatesAvailable, "Tag");
	}

	/** Without keepMissing the missing child is cut from its parent. */
	@Test
	public void testKeepMissingOff() throws Exception {
		mgr.scheme.keepMissing = false;
		TreeTable t = paste(DATA);
		// b now shows as cut, and applying removes it from F1.
		assertStatus(t, 4, "HIER", "b", RED, I18NKeys.cutFromParent, b);
		find((Figure) t.parent, Button.class, I18NKeys.implementChanges).press();
		assertFalse(f1.getRelated(items).contains(b));
	}

	/** With reuseLineElement a second new tag "green" reuses the first line's. */
	@Test
	public void testReuseLineElement() throws Exception {
		mgr.scheme.reuseLineElement = true;
		// Lines n and m both name the new tag "green".
		TreeTable t = paste("F1\t\tF", "\tn\tI\t\tgreen", "\tm\tI\t\tgreen");
		// m's green is offered the tag that n's line will create.
		assertStatus(t, 2, "E", "green", ORANGE, I18NKeys.assignToNewlyCreatedCandidate);
		find((Figure) t.parent, Button.class, I18NKeys.implementChanges).press();
		List<TypedElement> children = f1.getRelated(items);
		assertEquals(children.get(2).getRelated(tagOf), children.get(3).getRelated(tagOf));
		// Only one green tag is made, so red, blue and green give three.
		assertEquals(3, model.getElements(tag).size());
	}

	/** A cancelled import leaves the model as it is. */
	@Test
	public void testCancel() throws Exception {
		TreeTable t = paste(DATA);
		((ImportPreviewDataConnector) t.mgr.connector).cancelImport();
		find((Figure) t.parent, Button.class, I18NKeys.implementChanges).press();
		assertFalse(((ImportPreviewDataConnector) t.mgr.connector).modelMerger.isChangesApplied());
		assertEquals("old", a.getText(note));
	}
}
