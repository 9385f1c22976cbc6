// Stand-in for the host platform: a table whose lines can be expanded like a tree.
package de.evbenia.core.ui.treetable.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.graphics.Rectangle;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.notification.EventType;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.find.IFindController;
import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.treetable.control.FlatDataConnector;
import de.evbenia.core.ui.treetable.control.ITableDropHandler;
import de.evbenia.core.ui.treetable.control.ITreeTableElement;
import de.evbenia.core.ui.treetable.control.LineActivityContext;
import de.evbenia.core.ui.treetable.control.RefreshHandler;
import de.evbenia.core.ui.treetable.control.TableStatistics;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.core.ui.treetable.control.TreeLine;
import de.evbenia.core.ui.treetable.view.templates.factories.DefaultCellTemplateFactory;

/**
 * Shows the elements of a {@link FlatDataConnector} as lines of cells, one cell per column; child
 * lines are shown when their parent line is expanded. Nothing is drawn; lines are 20 high.
 */
public class TreeTable extends Figure implements ITreeTable {

	/** Notified with the table that became active. */
	public static final EventType ACTIVE_TABLE_CHANGED = new EventType();
	private static final int LINE_HEIGHT = 20;

	/** Notified with this table when its scale changed. */
	public final EventType SCALE_CHANGED = new EventType();
	public final Manager mgr = new Manager();
	public final SelectionManager selectionManager = new SelectionManager();
	public final Figure scrolledArea = new Figure();
	/** The figure of the cells (mouse events on cells go here). */
	public final Figure scrolledCells = new Figure();
	public DefaultCellTemplateFactory templateFactory;
	public IFindController findController;
	public boolean dndEnabled, pasteEnabled, initialized;
	/** Whether the table is a plain list without a header. */
	public boolean simpleList;
	/** The root lines. */
	public final List<TreeLine> lines = new ArrayList<>();
	private double scale = 1;
	private ITableDropHandler dropHandler;
	private final List<ISizeUpdatedListener> sizeListeners = new ArrayList<>();
	private Dimension lastSize;

	public TreeTable() {
		add(scrolledArea);
		scrolledArea.add(scrolledCells);
	}

	/** Shows the connector's elements. */
	public void init(FlatDataConnector<?> connector) {
		mgr.connector = connector;
		initialized = true;
		refresh();
	}

	/** Rebuilds the lines from the connector, keeping expansion and selection by element. */
	@Override
	public void refresh() {
		Set<Object> expanded = new HashSet<>(), selected = new HashSet<>();
		for (TreeLine line : getAllLines()) {
			if (line.expanded) {
				expanded.add(line.data.getData());
			}
		}
		for (TreeLine line : selectionManager.selected) {
			selected.add(line.data.getData());
		}
		Object focus = selectionManager.getFocusElement();
		int focusColumn = selectionManager.focusCell != null ? selectionManager.focusCell.line.cells.indexOf(selectionManager.focusCell) : 0;
		lines.clear();
		for (Object element : mgr.connector.getElements()) {
			lines.add(createLine(element, expanded));
		}
		selectionManager.selected.clear();
		selectionManager.focusCell = null;
		for (TreeLine line : getAllLines()) {
			if (selected.contains(line.data.getData())) {
				selectionManager.selected.add(line);
			}
			if (selectionManager.focusCell == null && focus != null && focus == line.data.getData() && focusColumn >= 0) {
				selectionManager.focusCell = line.cells.get(focusColumn);
			}
		}
		Notifier.notify(mgr.LINES_AND_CELLS_REFRESHED, this);
		updateStatistics();
	}

	private TreeLine createLine(Object element, Set<Object> expanded) {
		TreeLine line = new TreeLine(element instanceof ITreeTableElement ? (ITreeTableElement) element
				: new FlatDataConnector.TreeTableElement(mgr.connector, element));
		line.expanded = expanded.contains(line.data.getData());
		for (TreeColumn column : mgr.connector.getColumns()) {
			TreeCell cell = new TreeCell(line, column);
			line.cells.add(cell);
			mgr.connector.updateCellContent(line.data, cell, column);
		}
		if (line.isNewLine && !line.cells.isEmpty() && line.cells.get(0).text.isEmpty()) {
			line.cells.get(0).setText(mgr.connector.getNewLineText());
		}
		for (ITreeTableElement child : mgr.connector.getChildren(line.data)) {
			line.children.add(createLine(child, expanded));
		}
		return line;
	}

	/** All lines, parents before their children. */
	public List<TreeLine> getAllLines() {
		return collect(lines, new ArrayList<>(), false);
	}

	/** The lines shown: the roots and the children of expanded shown lines. */
	public List<TreeLine> getVisibleLines() {
		return collect(lines, new ArrayList<>(), true);
	}

	private static List<TreeLine> collect(List<TreeLine> lines, List<TreeLine> result, boolean visibleOnly) {
		for (TreeLine line : lines) {
			result.add(line);
			if (line.expanded || !visibleOnly) {
				collect(line.children, result, visibleOnly);
			}
		}
		return result;
	}

	/** Expands (true) or collapses all lines. */
	public void expandAll(boolean expand) {
		for (TreeLine line : getAllLines()) {
			line.expanded = expand;
		}
		updateStatistics();
	}

	private void updateStatistics() {
		mgr.statistics.totalLines = getAllLines().size();
		mgr.statistics.visibleLines = getVisibleLines().size();
		mgr.statistics.selectedLines = selectionManager.selected.size();
		Notifier.notify(mgr.STATISTICS_CHANGED, this);
		Dimension size = getPreferredSize();
		if (lastSize == null || size.width != lastSize.width || size.height != lastSize.height) {
			lastSize = size;
			for (ISizeUpdatedListener l : new ArrayList<>(sizeListeners)) {
				l.sizeUpdated(size.width, size.height);
			}
		}
	}

	/** The columns' widths (at least 100 each) by the shown lines and a header unless a simple list. */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		int width = 0;
		for (TreeColumn column : mgr.connector != null ? mgr.connector.getColumns() : List.<TreeColumn>of()) {
			width += Math.max(column.width, 100);
		}
		return new Dimension(width, LINE_HEIGHT * (mgr.statistics.visibleLines + (simpleList ? 0 : 1)));
	}

	public void makeSimpleList(boolean simple) {
		simpleList = simple;
	}

	/** The text the cell shows, as its template draws it. */
	public String getShownText(TreeCell cell) {
		return templateFactory != null ? templateFactory.getTemplate(cell).getText(cell) : cell.text;
	}

	/**
	 * Input point: the user clicks an editable cell; opens and returns its editor, or null. A text
	 * editor is placed over the cell in {@link #scrolledCells}.
	 */
	public ICellEditorTemplate startEditing(TreeCell cell, MouseEvent e) {
		ICellEditorTemplate editor = templateFactory != null ? templateFactory.getEditorTemplate(cell) : null;
		if (editor instanceof TextCellEditorTemplate text) {
			List<TreeColumn> columns = mgr.connector.getColumns();
			int x = 0;
			for (TreeColumn column : columns.subList(0, columns.indexOf(cell.getColumn()))) {
				x += Math.max(column.width, 100);
			}
			text.cell = cell;
			text.parent = scrolledCells;
			text.bounds = new Rectangle(x, getVisibleLines().indexOf(cell.line) * LINE_HEIGHT, Math.max(cell.getColumn().width, 100), LINE_HEIGHT);
		}
		if (editor != null) {
			editor.startEditing(e, mgr.refreshHandler);
		}
		return editor;
	}

	/**
	 * Input point: text was entered into the cell. If the template factory (if any) offers an editor
	 * for it and the connector allows it, the connector takes the value; then the table is refreshed.
	 */
	public void editCell(TreeCell cell, String text) {
		if ((templateFactory == null || templateFactory.getEditorTemplate(cell) != null)
				&& mgr.connector.checkEditAllowance(cell)) {
			mgr.connector.setValue(cell.line.data, cell.getColumn(), text);
			refresh();
		}
	}

	/** Drops go to this handler instead of the connector. */
	public void setDropHandler(ITableDropHandler handler) {
		dropHandler = handler;
	}

	/** Input point: a drop on the target line (null: below the lines). */
	public void drop(ActivityContext source, ActivityContext target, Point location, boolean copy) {
		drop(source, target, location, copy, 0);
	}

	/**
	 * Input point: a drop with a position: 0 on the target line, 1 after and 2 before it (an insert,
	 * which the handler must enable). The handler is the one set, else the connector if it is one.
	 */
	public void drop(ActivityContext source, ActivityContext target, Point location, boolean copy, int pos) {
		ITableDropHandler handler = dropHandler != null ? dropHandler
				: mgr.connector instanceof ITableDropHandler h ? h : null;
		if (dndEnabled && handler != null && handler.canBeDropped(source)
				&& (pos == 0 || handler.isInsertEnabled(source, target))) {
			handler.handleDropedElements(source, target, location, copy, false, pos);
			refresh();
		}
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
		Notifier.notify(SCALE_CHANGED, this);
	}

	/** Makes this the active table. */
	public void setActiveTable() {
		Notifier.notify(ACTIVE_TABLE_CHANGED, this);
	}

	/** Turns on finding text in this table. */
	public void enableFindFunction(II18nMsg title) {
		findController = new IFindController() {
		};
	}

	public void layoutAndPaint() {
		revalidate();
		repaint();
	}

	public void addSizeUpdatedListener(ISizeUpdatedListener listener) {
		sizeListeners.add(listener);
	}

	/**
	 * Told when the preferred size of the table changed.
	 */
	public interface ISizeUpdatedListener {
		void sizeUpdated(int width, int height);
	}

	/**
	 * The connector, the lines found by element and the line counts of a table.
	 */
	public class Manager {
		public final EventType LINES_AND_CELLS_REFRESHED = new EventType();
		public final EventType STATISTICS_CHANGED = new EventType();
		public final TableStatistics statistics = new TableStatistics();
		public final RefreshHandler refreshHandler = new RefreshHandler(TreeTable.this);
		public FlatDataConnector<?> connector;

		/** Expands the lines of element and all below them; null: all lines. */
		public void expandAll(Object element) {
			for (TreeLine line : collect(element == null ? lines : findLines(element), new ArrayList<>(), false)) {
				line.expanded = true;
			}
			updateStatistics();
		}

		/** The lines showing element. */
		public List<TreeLine> findLines(Object element) {
			List<TreeLine> found = new ArrayList<>();
			for (TreeLine line : getAllLines()) {
				if (line.data.getData() == element) {
					found.add(line);
				}
			}
			return found;
		}
	}

	/**
	 * The selected lines and the focus cell of a table.
	 */
	public class SelectionManager {
		final List<TreeLine> selected = new ArrayList<>();
		TreeCell focusCell;

		/** Input point: the user selects these lines; the first gets the focus. */
		public void select(TreeLine... lines) {
			selected.clear();
			selected.addAll(Arrays.asList(lines));
			focusCell = lines.length > 0 && !lines[0].cells.isEmpty() ? lines[0].cells.get(0) : null;
			updateStatistics();
		}

		/** Input point: the user clicks a cell; its line becomes the selection. */
		public void setFocusCell(TreeCell cell) {
			select(cell.line);
			focusCell = cell;
		}

		/** Focuses the line's first cell, selecting only that line if select. */
		public void setFocus(TreeLine line, boolean select) {
			if (select) {
				select(line);
			}
			focusCell = line.cells.isEmpty() ? null : line.cells.get(0);
		}

		public TreeCell getFocusCell() {
			return focusCell;
		}

		/** The element of the focus line, or null. */
		public Object getFocusElement() {
			return focusCell != null ? focusCell.line.data.getData() : null;
		}

		/** The selected lines in the order shown. */
		public List<TreeLine> getAllSelectedLinesSorted() {
			List<TreeLine> sorted = getAllLines();
			sorted.retainAll(selected);
			return sorted;
		}

		/** The context of dragging the selected lines (see {@link LineActivityContext}). */
		public LineActivityContext createDragContext() {
			return new LineActivityContext(getFocusElement(), new ArrayList<>(getAllSelectedLinesSorted()));
		}
	}
}
