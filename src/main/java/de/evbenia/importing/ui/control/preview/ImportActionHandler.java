package de.evbenia.importing.ui.control.preview;

import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.jobs.ExecutionEngine;
import de.evbenia.core.jobs.Task;
import de.evbenia.core.logging.I18NMessage;
import de.evbenia.core.logging.Logger;
import de.evbenia.core.logging.Message;
import de.evbenia.core.ui.tabbedviews.process.ViewWindowsManager;
import de.evbenia.core.ui.tabbedviews.view.IViewArea;
import de.evbenia.core.ui.treetable.control.ITableDropHandler;
import de.evbenia.core.ui.treetable.control.LineActivityContext;
import de.evbenia.core.ui.treetable.control.TreeLine;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.importing.entities.CellWrapper;
import de.evbenia.importing.entities.ColumnMapping;
import de.evbenia.importing.entities.ImportElementWrapper;
import de.evbenia.importing.entities.LineWrapper;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.importing.process.ImportDataManager;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.IImportUIConstants;
import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.evaluation.entities.EvaluationResultSegment;
import de.evbenia.model.evaluation.process.EvaluationException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles actions triggered by user decisions made on prompts at table cells
 * within the import preview datatree.
 */
public class ImportActionHandler implements IImportUIConstants,
		ITableDropHandler {

	/** TreeTable this handler belongs to */
	private final TreeTable table;
	
	/** Import data manager containing the connection between data and model */
	private ImportDataManager dataMgr;
	
	/** Current cell's data */
	private CellStatus status;
	
	/** Lines that are affected by an action */
	public List<LineWrapper> lines = new ArrayList<LineWrapper>();
	
	/** Possibly available references views */
	public List<IViewArea> treeViews;
	
	/**
	 * Constructor requires the TreeTable this handler belongs to.
	 * 
	 * @param table TreeTable
	 */
	public ImportActionHandler(TreeTable table) {
		// The table must already have a manager whose connector is an ImportPreviewDataConnector
		// before the first call to getDataManager, or the cast there fails.
		this.table = table;
	}
	
	/** Returns the current import data manager, lazy fetching though */
	private ImportDataManager getDataManager() {
		// The data manager is fetched once and cached. Later connector changes are not picked up.
		if (dataMgr==null)
			dataMgr = ((ImportPreviewDataConnector) table.mgr.connector).dataMgr;
		return dataMgr;
	}
	
	/**
	 * Prepares the handler to perform the requested actions. Fetches the 
	 * status and affected elements. Looks up reference windows showing the
	 * same type as the current cell.
	 * 
	 * @param status Status object of current cell
	 * @return <code>true</code> if execution may start
	 */
	public boolean initialize(CellStatus status) {
		this.status = status;
		// A new list replaces the old one rather than clearing it, so a list handed out earlier
		// keeps the previous selection.
		lines = new ArrayList<LineWrapper>();
		// Each selected line must carry a LineWrapper. Actions below apply to these lines in
		// selection order.
		for (TreeLine line : table.selectionManager.getAllSelectedLinesSorted())
			lines.add((LineWrapper) line.data.getData());
		
		boolean good = status.isReadyForAction();
		// && binds tighter than ||, so any non-zero assignment state looks up views even when the
		// cell is not ready. When neither holds, there are no views for this cell.
		treeViews = null;
		if (good && status.isLineNotSuspectOrToBeIgnored() && status.hasElement()
				|| (status.getAssignmentState() != CellStatus.NO_CANDIDATE))
			treeViews = ViewWindowsManager.getDefault().findWindowThatShows(
					status.getType());
		
		return good;
	}
	
	/** Status object of current cell */
	public CellStatus getStatus() {
		return status;
	}
	
	/** <code>true</code> if reference view is available */
	public boolean hasReferenceViews() {
		if (treeViews != null && !treeViews.isEmpty())
			return true;
		return false;
	}
	
	/** Lists all possible candidates, even if there are none. */
	public List<IElement> getValidCandidates() {
		return status.getValidCandidates();
	}
	
	/** Deletes or un-deletes all selected lines. Creates new deletion lines 
	 * if necessary. */
	public void undeleteLine() {
		// The current cell's line decides the direction for all selected lines. If it is deleted,
		// only deleted selected lines are restored; otherwise every selected line becomes deleted.
		boolean deleted = status.line.deleted;
		
		for (LineWrapper line : lines) {
			if (deleted && line.deleted) {
				line.deleted = false;
				// A restored line without children gets its deletion children created.
				if (line.getChildren().isEmpty()) 
					getDataManager().createDeletedChildren(line);
			}
			else if (!deleted)
				line.deleted = true;
		}
	}
	
	/** Assigns one of the candidates to the current cell's element. If the
	 * requested candidate index equals <code>0</code>, switching an assigned
	 * element back to the new state is tried first. */
	public void assignCandidate(int index) {
		// For index 0, switching an assigned element back to the new state takes precedence.
		// Candidate 0 is used only when that switch returns false.
		if (index == 0 && status.wrapper.switchAssignedToNewState())
			return;
		
		List<IElement> candidates = status.getValidCandidates();
		// Out-of-range indexes and candidates that are not TypedElements are ignored without a
		// message.
		if (index>=0 && index<candidates.size()) {
			IElement element = candidates.get(index);
			if (element instanceof TypedElement)
				useCandidate((TypedElement) element);
		}
	}
	
	/** Assigns the given candidate to the current cell's element. Deletes
	 * old assignments. */
	private void useCandidate(TypedElement te) {
		CellWrapper cell = status.cell;
		LineWrapper line = status.line;
		ImportElementWrapper wrapper = status.wrapper;
		
		// Types are compared by identity.
		if (wrapper.segment.getType() == te.getType()) {
			// typeFilter was there, but not necessary anymore
			line.validRaw.clear();
			line.typeFilterDoesNotMatch = false;
		}
		
		// The new relation is allowed before the element is set. Stale merge criteria are removed
		// next, then children are reassigned asynchronously.
		wrapper.allowNewRelation();
		wrapper.setElement(te);
		
		// delete merge criteria of lines
		getDataManager().deleteUnassignedMergeCriteria(line, cell);
		reassignChildren(line);
	}
	
	/** Toggles no new relation flag for this cell. Deletes existing
	 * assignments, if necessary. */
	public void switchNoNewRelation() {
		// The current element is unassigned only when the toggle returns true.
		if (status.wrapper.switchNoNewRelationState())
			unAssignElement();
	}
	
	/** Removes an element from a cell, triggers also removing children
	 * relations and does allow assigning a new element instead.
	 * If the cell can be unrelated, it toggles its no relation status instead. */
	public void unAssignElement() {
		if (status.wrapper.switchAssignedToNewState())
			return;
		
		// Cells that can be unrelated only flip their dontRelate flag and keep their element.
		if (status.canUnrelate()) {
			status.wrapper.dontRelate=!status.wrapper.dontRelate;
		}
		else {
			LineWrapper line = status.line;
			ImportElementWrapper wrapper = status.wrapper;
		
			// Without a merge mapping nothing is unassigned. The mapping is recorded as unassigned
			// before the element is unset.
			if (wrapper.mm != null) {
				line.unassigned.add(wrapper.mm);
				wrapper.unsetElement();
				
				// merge criteria may become available again
				getDataManager().requestNewElement(line, wrapper);
				reevaluateLine(line);
			}
		}
	}
	
	/**
	 * Resets formatted displayed value to imported value.
	 */
	public void resetToOriginal() {
		if (status.cell != null) {
			for (LineWrapper line : lines) {
				status.resetToOriginalValue(line);
				// Reset values may match stored elements again, so the auto-assigned state is
				// recomputed.
				adaptRelationCells(line, true);
			}
		}
	}
	
	/**
	 * Restores imported value of this cell.
	 */
	public void resetToImported() {
		if (status.cell != null) {
			for (LineWrapper line : lines) {
				status.resetToImportedValue(line);
				adaptRelationCells(line, true);
			}
		}
	}
	
	/** Sets a non-formatted value to a cell. */
	public void setEditedValue(String text) {
		// Only the current line is edited, not every selected line.
		status.cell.setEditedValue(text);
		adaptRelationCells(status.line, false);
	}
	
	/** Simply toggles the ignorance status of these lines. */
	public void ignoreLine() {
		// The current line's flag decides the direction, so a mixed selection ends up uniform.
		boolean ignore = !status.line.ignored;
		for (LineWrapper line : lines)
			line.ignored = ignore;
	}
	
	/**
	 * Selects the current element, or one in the candidate range, in an
	 * open tree table.
	 * 
	 * @param index To be shown element, defined by list index
	 * @return the selected view area or <code>null</code> if nothing was selected
	 */
	public IViewArea showReference(int index) {
		IViewArea view = null;
		// An assigned element wins; index is used only when the cell has no element.
		IElement element = status.getElement();
		if (element == null) {
			List<IElement> candidates = status.getValidCandidates();
			if (index>=0 && index<candidates.size()) 
				element = candidates.get(index);
		}
		
		if (treeViews!=null && element != null) {
			for(IViewArea cand : treeViews) {
				// The first view that can show the element is taken.
				if (cand.showElement(element)) {
					view = cand;
					break;
				}
			}
		}
		
		// The message is also shown when no reference views exist or no element was found.
		if (view == null)
			Logger.showMessage(element != null ? new I18NMessage(I18NKeys.noOccurance, new Object[]{element}) 
			: I18NKeys.noOccuranceNull);
		
		return view;
	}
	
	/** Drop is valid for line element source. */
	public boolean canBeDropped(ActivityContext sourceCtx) {
		if (!(sourceCtx instanceof LineActivityContext))
			return false;

		// Only the first dragged line decides whether a drop is accepted.
		Object data = ((LineActivityContext) sourceCtx).getFirstLineElement()
				.getData();
		if (!(data instanceof LineWrapper || data instanceof EvaluationResultSegment))
			return false;
		
		return true;
	}

	/** This handler does not allow insertion handling. */
	public boolean isInsertEnabled(ActivityContext sourceCtx,
			ActivityContext targetCtx) {
		return false;
	}
	
	/**
	 * Triggers a LineWrapper relation on drop or scheduled copying of 
	 * EvaluationResultSegments.
	 * 
	 * @param sourceCtx Dropped lines
	 * @param targetCtx Target line or <code>null</code> if no machted rows are available
	 * @param relPt Drop point relative to selected target line
	 * @param replace Replace trigger key is selected
	 * @param link Link trigger key is selected
	 * @param pos Relative position within header or <code>0</code>
	 */
	public void handleDropedElements(ActivityContext sourceCtx,
			final ActivityContext targetCtx, Point relPt, final boolean replace,
			boolean link, int pos) {
		// A drop without a target line does nothing.
		if (targetCtx == null)
			return;
		
		// The dragged data is read now; the work runs later in the ExecutionEngine's thread.
		final Object data = ((LineActivityContext) sourceCtx).getFirstLineElement()
		.getData();
		
		ExecutionEngine.schedule(new Task(){
			public void execute(){
				LineWrapper target = (LineWrapper) targetCtx.primaryElement;
				
				if (data instanceof LineWrapper) {
					LineWrapper source = (LineWrapper)data;
				
					// The table is refreshed only when the lines were related, but the target is
					// focused in both cases.
					if (relateLines(source, target))
						table.refresh();
					markTarget(target);
				}
				
				if (data instanceof EvaluationResultSegment) {
					assignElement(target, (EvaluationResultSegment) data, replace);
					table.refresh();
					markTarget(target);
				}
			}

			private void markTarget(LineWrapper target) {
				// If the target line is not displayed, focus stays unchanged.
				List<TreeLine> found = table.mgr.findLines(target);
				if (!found.isEmpty())
					table.selectionManager.setFocus(found.get(0), true);
			} 
		});
	}
	
	/**
	 * Converts an existing LineWrapper (which must have previously been
	 * marked as deleted) into a changed version of this deleted line.
	 *  
	 *  This is only possible if the non-deleted line has no element yet.
	 *  In any other case just do nothing.
	 *  
	 *  Related lines cell merge criteria are reevaluated after merging,
	 *  but not their children.
	 * 
	 * @param source Deleted source line
	 * @param target To be created target line
	 * @return <code>true</code> if a new source has been applied to this target
	 */
	public boolean relateLines(LineWrapper source, LineWrapper target) {
		// A deleted target is swapped with a source that has no element, so dragging in either
		// direction relates the same pair.
		if (target.deleted) {
			if (!source.hasElement()) {
				LineWrapper temp = target;
				target = source;
				source = temp;
			}
		}
			
		// must  have deleted source line, now
		if (source.deleted) {
			if (!target.hasElement()) {
				TypedElement te = source.getActualBaseElement();
				// Without a base element the lines are still related, but the target's base stays
				// unset.
				if (te != null)
					target.base.setElement(te);
				// The link is two-way. The connector hides deleted lines that have a related line.
				target.related = source;
				source.related = target;
				
				// Cells are paired column by column. Columns missing in the target are skipped.
				for (ColumnMapping mapping : getDataManager().columns) {
					CellWrapper cell = target.getCell(mapping);
					if (cell != null)
						cell.related = source.getCell(mapping);
				}
				
				reevaluateLine(target);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Assigns one element to an existing line wrapper. This may change
	 * the structure underneath the given line wrapper. Children are reevaluated
	 * after performing the job. Therefore this runs within the ExecutionEngine's 
	 * thread.
	 * 
	 * <b>Attention:</b> Assigning elements has different weak constraints that may
	 * allow the transfer even if the other parent is not the current one.
	 * 
	 * @param line Target line
	 * @param wrapper Requested element that must have same type as target line's base element
	 * @param replace Replace trigger key is selected
	 */
	public void assignElement(LineWrapper line, EvaluationResultSegment wrapper, boolean replace) {
		TypedElement te = wrapper.getTypedElement();
		
		// Types are compared by identity. A mismatch returns without any message.
		if (line.base.segment.getType() != te.getType())
			return;
		
		boolean doit = false;
		boolean asked = false;
		if (line.base.getElement() != null) {
			Message confirm = Message.createConfirmMessage(I18NKeys.isAssignedToOther);
			// With replace set the dialog is skipped; asked is true only when the user confirmed.
			if (replace || (asked=Logger.logMessage(confirm)))
				doit = true;
		}
		else {
			List<IElement> cand = line.getValidCandidates(line.base, getDataManager().ctx);
			
			Message confirm = Message.createConfirmMessage(I18NKeys.noValidCandidate);
			// No dialog is shown when there are no candidates, te is already valid, or replace is
			// set.
			if (cand.isEmpty() || cand.contains(te) || replace || (asked=Logger.logMessage(confirm)))
				doit = true;
		}
		
		if (doit) {
			Message confirm = Message.createConfirmMessage(I18NKeys.otherParent);
			// The parent check applies only when both parents exist and differ. A user who has
			// already confirmed, or replace, is not asked again.
			if (!(line.getParent() == null || wrapper.getParent() == null) && 
					!(line.getParent().base.segment.getTypedElement() == wrapper.getParent().getTypedElement())) {
				if (!(asked || replace) && !Logger.logMessage(confirm))
					doit = false;
			}
		}		
		
		if (doit) {
			line.base.setElement(te);
			reassignChildren(line);
		}
	}
	
	/** Reevaluates merge criteria, in general an async. task step. */
	private void reevaluateLine(final LineWrapper line) {
		// Refresh happens only after successful reevaluation. Evaluation problems are logged and
		// leave the table as it is.
		ExecutionEngine.execute(new Task(){
			public void execute(){
				try {
					getDataManager().reevaluateLine(line, this);
					table.refresh();
				} catch (EvaluationException e) {
					Logger.logMessage(e.getProblems());
				} 
			}
		});
	}

	/** Reevaluates child lines, in general an async. task step. */
	private void reassignChildren(final LineWrapper line) {
		ExecutionEngine.execute(new Task(){
			public void execute(){
				try {
					getDataManager().reassignChildren(line, this);
					table.refresh();
				} catch (EvaluationException e) {
					Logger.logMessage(e.getProblems());
				}
			}
		});
	}
	
	/**
	 * Assigns or recreates a merge criteria value after a cell change.
	 * If exactly one valid element remains, it is assigned and the cells
	 * belonging to the same element wrapper are refilled; otherwise the
	 * assignment is removed.
	 * 
	 * @param line Current line with changed cell
	 * @param resetAutoAssigned Re-assign auto assigned state, depending
	 * on cell which was changed
	 */
	private void adaptRelationCells(LineWrapper line, boolean resetAutoAssigned) {
		// Each line's own cell in the current column is adapted. Only cells with a direct merge
		// criterion affect the element assignment.
		CellWrapper lineCell = line.getCell(status.cm);
		if (lineCell != null && lineCell.hasDirectMergeCriteria()) {
			ImportElementWrapper wrapper = lineCell.getElementWrapper();
			MergeMapping mm = wrapper.mm;
			if (mm!=null) {
				// Cached valid elements are dropped so prepareValidElements recomputes them from
				// the changed value.
				line.valid.remove(mm);
				line.validRaw.remove(mm);
				getDataManager().prepareValidElements(line, mm);
								
				// automatically assign changed element
				List<IElement> validList = line.valid.get(mm);
				// Exactly one valid element is assigned automatically. Zero or several leave no
				// element, apart from the empty relation case.
				if (validList != null && validList.size()==1) { 
					IElement value = validList.get(0);
					// dataMgr is already set by the getDataManager call above. The assignment
					// counts as manual only when resetting and the value is already an existing
					// element.
					wrapper.setAutoAssigned(
							!(resetAutoAssigned && wrapper.getExisting(dataMgr.ctx).contains(value)));
					wrapper.setElement(value);
					
					// empty relations may have to be removed
					if (!"EMPTY_RELATION".equals(wrapper.mergeKey)) {
						for (CellWrapper cell : line.getAllCellWrappers()) {
							if (cell.getElementWrapper() == wrapper) 
								getDataManager().fillValue(cell);
						}
					}
					else
						wrapper.mergeKey = "WAS_EMPTY_RELATION";
				}
				else if ("WAS_EMPTY_RELATION".equals(wrapper.mergeKey))
					wrapper.mergeKey = "EMPTY_RELATION";
				else {
					wrapper.setElement(null);
					wrapper.setAutoAssigned(false);
				}
			}
		}
	}

}
