/*
 * Works out, in the constructor, a status title and color for one cell of an import preview row,
 * based on the row's LineWrapper flags and on the element wrapper behind the cell. The constructor
 * stores the line, column mapping and evaluation context, looks up the cell, then calls setStatus.
 * setStatus tries line-level states first, then a type-filter mismatch, then relation and element
 * states, and stops at the first one that sets a color. The other methods read the line, cell and
 * wrapper at call time to report deletion and assignment states, candidates, action flags and
 * shortened original or imported text.
 */
package de.evbenia.importing.ui.control.preview;

import de.evbenia.core.constants.RGB;
import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.ui.treetable.control.ICellElement;
import de.evbenia.importing.entities.CellWrapper;
import de.evbenia.importing.entities.ColumnMapping;
import de.evbenia.importing.entities.ImportElementWrapper;
import de.evbenia.importing.entities.LineWrapper;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.IImportUIConstants;
import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ViewModel for a cell in a TypePreview table (ImportLine). Holds the status
 * information about the cell.
 */
public class CellStatus implements ICellElement, IImportUIConstants {

	/**
	 * getOriginal and getImported cut longer formatted text to this many characters and add "...",
	 * so a 75-character value becomes 60 characters plus the dots.
	 */
	private static final int MAX_TXT_LENGTH = 60;

	/**
	 * Line has not been marked as deleted or to be deleted.
	 */
	public static final int NOT_IS_OR_WAS_DELETED = 0;

	/** Line is marked as to be deleted */
	public static final int IS_DELETED = 1;

	/** Line was marked as to be deleted - no delete is to be executed */
	public static final int WAS_DELETED = 2;

	/** Element wrapper has no candidate available */
	public static final int NO_CANDIDATE = 0;

	/** Element wrapper has one candidate available */
	public static final int HAS_ONE_CANDIDATE = 1;

	/** Element wrapper has more than one candidate available */
	public static final int HAS_MULTIPLE_CANDIDATES = 2;

	/**
	 * cell and wrapper are worked out from the line passed to the constructor and are not
	 * recomputed if this field is later reassigned.
	 */
	public LineWrapper line;
	public final ColumnMapping cm;

	private EvaluationContext ctx;

	/**
	 * Null when the line has no cell for cm; the methods that read this field check for null and
	 * return "", false or the base wrapper instead.
	 */
	public CellWrapper cell;

	/**
	 * Set only by setStatus and left null when the line is suspect, ignored, deleted or
	 * wasDeleted, so getElement, getType and getMergeCriteria then return null.
	 */
	public ImportElementWrapper wrapper;

	/**
	 * Stays null only when setStatus reaches no branch that writes a message, which
	 * isReadyForAction relies on.
	 */
	public String title;

	public RGB color;

	public CellStatus(LineWrapper line, ColumnMapping cm,
			EvaluationContext ctx) {
		this.line = line;
		this.cm = cm;
		this.ctx = ctx;
		// The cell has to be looked up before setStatus runs, because setStatus reads it to pick
		// the wrapper.
		this.cell = line.getCell(cm);
		setStatus();
	}

	@Override
	public Object getData() {
		return this;
	}

	public TypedElement getElement() {
		return wrapper != null ? (TypedElement) wrapper.getElement() : null;
	}

	public TypeDefinition getType() {
		return wrapper != null ? wrapper.segment.getType() : null;
	}

	public String getCellText() {
		// Looks up the cell again at call time rather than using the stored cell field.
		CellWrapper currentCell = line.getCell(cm);
		if (currentCell == null) {
			return "";
		}
		// Deleted and wasDeleted lines show the original value taken from the context; all other
		// lines show the current converted value for this column.
		IElement txt = line.deleted || line.wasDeleted ? currentCell
				.getOriginal(ctx) : line.getCurrentConverted(cm);
		return txt != null ? txt.getStringValue() : "";
	}

	public boolean isReadyForAction() {
		if (title != null) {
			return true;
		}
		return false;
	}

	public MergeMapping getMergeCriteria() {
		return wrapper != null ? wrapper.mm : null;
	}

	public void resetToOriginalValue(LineWrapper otherLine) {
		otherLine.resetToOriginalValue(cm, ctx);
	}

	public void resetToImportedValue(LineWrapper otherLine) {
		otherLine.resetToImportedValue(cm);
	}

	public boolean isLineNotSuspectOrToBeIgnored() {
		if (line.suspect || line.ignored) {
			return false;
		}
		return true;
	}

	/**
	 * One of {@link #NOT_IS_OR_WAS_DELETED}, {@link #IS_DELETED} or
	 * {@link #WAS_DELETED}.
	 * 
	 * @return the deletion state of the line
	 */
	public int getDeletionState() {
		int state = NOT_IS_OR_WAS_DELETED;
		// If deleted and wasDeleted are both set, deleted takes precedence.
		if (line.deleted) {
			state = IS_DELETED;
		} else if (line.wasDeleted) {
			state = WAS_DELETED;
		}
		return state;
	}

	/**
	 * One of {@link #NO_CANDIDATE}, {@link #HAS_ONE_CANDIDATE} or
	 * {@link #HAS_MULTIPLE_CANDIDATES}.
	 *
	 * @return the assignment state of the cell
	 */
	public int getAssignmentState() {
		int state = NO_CANDIDATE;
		List<IElement> candidates = getValidCandidates();
		// With no element and exactly one candidate the result is HAS_ONE_CANDIDATE. With an
		// element and one candidate it stays NO_CANDIDATE. Two or more candidates give
		// HAS_MULTIPLE_CANDIDATES whether or not there is an element.
		if (!hasElement() && candidates.size() == 1) {
			state = HAS_ONE_CANDIDATE;
		} else {
			if (candidates.size() > 1) {
				state = HAS_MULTIPLE_CANDIDATES;
			}
		}
		return state;
	}

	public boolean isAssignToNewCandidate() {
		if (wrapper != null && wrapper.isAssignToNewCandidate()) {
			return true;
		}
		return false;
	}

	public boolean canSwitchCreationNewElements() {

		// Returns true only for a relation cell that matches the type filter, whose wrapper has no
		// element yet, whose column is imported, and whose imported value is present and not the
		// default.
		if (line.typeFilterDoesNotMatch ||
				cell == null ||
				!cell.isRelation() ||
				wrapper == null ||
				wrapper.hasElement() ||
				cell.pm.dontImport ||
				cell.imported == null ||
				cell.imported.isDefault()) {
			return false;
		}
		return true;
	}

	public boolean canCreateNewElements() {

		if (wrapper != null && wrapper.canCreateNewElements()) {
			return true;
		}
		return false;
	}

	public boolean hasElement() {
		if (getElement() != null) {
			return true;
		}
		return false;
	}

	public List<IElement> getValidCandidates() {
		List<IElement> candidates = null;
		// For the line's base wrapper, the line's raw candidates win, but only when there are any;
		// otherwise the type filter and getValids decide.
		if (wrapper == line.base) {
			candidates = line.getRawCandidates();
			if (!candidates.isEmpty()) {
				return candidates;
			}
		}
		if (line.typeFilterDoesNotMatch) {
			return Collections.emptyList();
		}

		candidates = line.getValids(wrapper);
		// getValids may return null here, which is turned into an empty list so getAssignmentState
		// can call size() safely.
		if (candidates != null) {
			return candidates;
		}
		return Collections.emptyList();
	}

	public String getOriginal() {
		if (cell == null) {
			return "";
		}
		IElement original = cell.getOriginal(ctx);
		String txt = cell.pm.getFormatter().format(original);
		if (txt.length() > MAX_TXT_LENGTH) {
			txt = txt.substring(0, MAX_TXT_LENGTH) + "...";
		}
		return txt;
	}

	public String getImported() {
		if (cell == null) {
			return "";
		}
		String txt = cell.pm.getFormatter()
				.format(cell.getConvertedImported());
		if (txt.length() > MAX_TXT_LENGTH) {
			txt = txt.substring(0, MAX_TXT_LENGTH) + "...";
		}
		return txt;
	}

	public boolean canUnassign() {
		if (wrapper != null && wrapper.canUnassign()) {
			return true;
		}
		return false;
	}

	public boolean canUnrelate() {
		// Offered only when the relation cell's wrapper already points to an element while the
		// line's base wrapper exists but has none.
		if (cell != null && cell.isRelation() && wrapper != null
				&& wrapper.hasElement() && line.base != null
				&& !line.base.hasElement()) {
			return true;
		}
		return false;
	}

	public boolean isNotOriginalValue() {
		// Deleted and wasDeleted lines never report a changed original value, whereas
		// isNotImportedValue does not check deletion.
		if (isLineNotSuspectOrToBeIgnored() && !line.deleted
				&& !line.wasDeleted && cell != null
				&& cell.isNotOriginalValue(ctx)) {
			return true;
		}
		return false;
	}

	public boolean isNotImportedValue() {
		if (isLineNotSuspectOrToBeIgnored() && cell != null
				&& cell.isNotImportedValue()) {
			return true;
		}
		return false;
	}

	private void setStatus() {
		// Line flags are checked in the order suspect, ignored, deleted, wasDeleted; the first
		// match sets the color, and the check below then ends the method.
		if (line.suspect) {
			title = I18NMessages.getMessage(I18NKeys.lineIsSuspect);
			color = BROWN;
		} else if (line.ignored) {
			color = MAGENTA;
			title = I18NMessages.getMessage(I18NKeys.lineIsIgnored);
		} else if (line.deleted) {
			color = RED;
			title = I18NMessages.getMessage(I18NKeys.cutFromParent, line.base
					.getElement());
		} else if (line.wasDeleted) {
			color = LIGHT_RED;
			title = I18NMessages.getMessage(I18NKeys.keepExisting,
					line.base.getElement());
		}
		if (color != null) {
			return;
		}

		// Without a cell, the line's base wrapper stands in for the cell's wrapper.
		if (cell == null) {
			this.wrapper = line.base;
		} else {
			wrapper = cell.getElementWrapper();
		}

		// This check comes after the wrapper is assigned, so a mismatched line still has a wrapper
		// for getValidCandidates and the action checks.
		if (line.typeFilterDoesNotMatch) {
			color = BROWN;
			title = I18NMessages.getMessage(I18NKeys.suspectCandidate);
			return;
		}

		if (wrapper == null) {
			return;
		}

		// Entered when there is no cell, the wrapper has no element, or the cell has merge
		// criteria. If no branch inside sets a color, control falls through to the general element
		// checks further down.
		if (cell == null || !wrapper.hasElement() || cell.hasMergeCriteria()) {

			// The empty-relation merge key shows gray when no element is assigned and white when
			// an element will be emptied.
			if ("EMPTY_RELATION".equals(wrapper.mergeKey)) {
				if (wrapper.getElement() == null) {
					title = I18NMessages.getMessage(I18NKeys.emptyText);
					color = GRAY;
				} else {
					title = I18NMessages.getMessage(I18NKeys.emptyMergeCriteria,
							wrapper.getElement());
					color = WHITE;
				}

			} else if (cell != null && cell.isRelation()
					&& wrapper.segment.operand.isToManyRelationPath()) {

				// For to-many relations the valid candidates are compared with the elements
				// already related. A candidate that is not a TypedElement must be created, a
				// TypedElement not yet related is added, and a related element missing from the
				// candidates is cut.
				List<IElement> candidates = line.getValids(wrapper);
				List<IElement> toBeCut = new ArrayList<IElement>();
				List<IElement> toBeAdded = new ArrayList<IElement>();
				List<IElement> toBeCreated = new ArrayList<IElement>();

				List<TypedElement> existing = wrapper.getExisting(ctx);

				if (!candidates.isEmpty()) {
					for (IElement te : candidates) {
						if (!existing.contains(te)) {
							if (!(te instanceof TypedElement)) {
								toBeCreated.add(te);
							} else {
								toBeAdded.add(te);
							}
						}
					}
					for (IElement te : existing) {
						if (!candidates.contains(te)) {
							toBeCut.add(te);
						}
					}
					// keepMissing hides cuts. For example, two existing elements, no candidates
					// beyond them and one missing with keepMissing set still count as already
					// related (gray).
					if (toBeAdded.isEmpty()
							&& (toBeCut.isEmpty() || wrapper.keepMissing)
							&& toBeCreated.isEmpty()) {
						title = I18NMessages
								.getMessage(I18NKeys.allElementsAlreadyRelated);
						color = GRAY;
					} else {
						// Parts are joined with ", ". For example, one add and one effective cut
						// give the add message, a comma, then the cut message.
						StringBuilder sb = new StringBuilder();
						if (!toBeAdded.isEmpty()) {
							sb.append(I18NMessages.getMessage(
									I18NKeys.elementWillBeAdded,
									CellWrapper.getJoinedElement(toBeAdded, (cell != null ? cell.pm.getFormatter() : null))));
						}
						if (!toBeCut.isEmpty() && !wrapper.keepMissing) {
							if (sb.length() > 0) {
								sb.append(", ");
							}
							sb.append(I18NMessages.getMessage(
									I18NKeys.elementWillBeCut,
									CellWrapper.getJoinedElement(toBeCut, (cell != null ? cell.pm.getFormatter() : null))));
						}
						if (!toBeCreated.isEmpty()) {
							if (sb.length() > 0) {
								sb.append(", ");
							}
							IElement txt = CellWrapper.getJoinedElement(
									toBeCreated, (cell != null ? cell.pm.getFormatter() : null));
							if (!wrapper.canCreateNewElements()) {
								sb.append(I18NMessages.getMessage(
										I18NKeys.newElementsWillBeIgnored, txt));
							} else {
								sb.append(I18NMessages.getMessage(
										I18NKeys.newElementsWillBeCreated, txt));
							}
						}

						title = sb.toString();
						// YELLOW means creations only; ORANGE means creations together with adds
						// or effective cuts. Without permitted creations, GREEN means adds, WHITE
						// means effective cuts, and BLUE means only creations that will be ignored.
						color = !toBeCreated.isEmpty()
								&& wrapper.canCreateNewElements() ? (toBeAdded
								.isEmpty() && (toBeCut.isEmpty() || wrapper.keepMissing)) ? YELLOW
								: ORANGE
								: !toBeAdded.isEmpty() ? GREEN
										: !toBeCut.isEmpty() && !wrapper.keepMissing ? WHITE : BLUE;
					}
				} else {
					// With no valid candidates, every existing related element is cut, using the
					// singular message for exactly one element and the plural message otherwise.
					if (existing.isEmpty()) {
						title = I18NMessages.getMessage(I18NKeys.emptyText);
						color = GRAY;
					} else {
						if(existing.size() == 1) {
							title = I18NMessages
									.getMessage(I18NKeys.elementWillBeCut,
											CellWrapper.getJoinedElement(existing, (cell != null ? cell.pm.getFormatter() : null)));
						}else {
							title = I18NMessages
									.getMessage(I18NKeys.allElementsWillBeCut,
											CellWrapper.getJoinedElement(existing, (cell != null ? cell.pm.getFormatter() : null)));
						}
						color = WHITE;
					}
				}

			} else if (wrapper.hasElement()) {

				// An assigned element is checked in this order: dontRelate, auto-assignment, not
				// connected, then whether the relation differs from what exists.
				if (wrapper.dontRelate) {
					title = I18NMessages.getMessage(I18NKeys.dontRelate,
							wrapper.getElement());
					color = BLUE;
				} else if (cell != null && wrapper.isAutoAssigned()) {
					if (cell.isRelation()) {
						title = I18NMessages.getMessage(I18NKeys.autoJoined,
								wrapper.getElement());
					} else {
						title = I18NMessages.getMessage(
								I18NKeys.lineElementReused, wrapper.getElement());
					}
					color = GREEN;
				} else {
					if (wrapper.isNotConnected()) {
						title = I18NMessages.getMessage(
								I18NKeys.matchCandidatesNoBase,
								wrapper.getElement());
						color = GREEN;
					} else {
						if (cell != null && cell.isRelation()
								&& wrapper.isDifferent(ctx)) {
							// The currently related elements are joined into one text so the
							// message can show both the old and the new value.
							String existing = CellWrapper
									.getJoinedElement(wrapper.getExisting(ctx),
											cell.pm.getFormatter())
									.getStringValue();
							title = I18NMessages.getMessage(
									I18NKeys.relationWillBeReplaced, existing,
									wrapper.getElement());
							color = WHITE;
						} else {
							title = I18NMessages.getMessage(I18NKeys.noChange,
									wrapper.getElement());
							color = GRAY;
						}
					}
				}

			} else if (cell != null && cell.isRelation()
					&& !wrapper.canCreateNewElements()) {
				// getType reads wrapper.segment, which is safe here because wrapper was checked
				// for null above.
				title = I18NMessages.getMessage(
						I18NKeys.creationOfNewIsSwitchedOff, getType().getName());
				color = BLUE;
			} else if (wrapper.isAssignToNewCandidate()) {
				title = I18NMessages
						.getMessage(I18NKeys.assignToNewlyCreatedCandidate);
				color = ORANGE;
			} else if (wrapper.isAssignToNew()) {

				if (cell != null && cell.isRelation()) {
					title = I18NMessages.getMessage(
							I18NKeys.assignToNewlyCreated, wrapper.getTypeName());
					color = GREEN;
				} else {
					if (cell != null && cell.isTextChangedForNew()) {
						title = I18NMessages
								.getMessage(I18NKeys.willOverwriteText,
										line.getType().getName());
						color = WHITE;
					} else {
						title = I18NMessages.getMessage(I18NKeys.noChange);
						color = GRAY;
					}
				}
			} else if (line.hasValids(wrapper)) {
				title = I18NMessages.getMessage(
						I18NKeys.matchCandidatesAvailable, wrapper.getTypeName());
				color = ORANGE;
			}

			// Every path where the wrapper has an element sets a color, so falling through happens
			// only for wrappers without an element that no branch matched.
			if (color != null) {
				return;
			}
		}

		// Also reached directly, without the block above, when a cell has an element and no merge
		// criteria.
		if (wrapper.hasElement()) {
			if (cell != null && cell.isTextChanged(ctx)) {
				// A changed text in a column marked dontImport is only displayed, so it shows blue
				// with the original value instead of a pending change.
				if (cell.pm.dontImport) {
					title = I18NMessages.getMessage(
							I18NKeys.showOnlyIsSet, getOriginal());
					color = BLUE;
				} else {
					title = I18NMessages.getMessage(I18NKeys.textChangeTo,
							wrapper.getElement());
					color = WHITE;
				}

			} else {
				title = I18NMessages.getMessage(I18NKeys.noChange,
						wrapper.getElement());
				color = GRAY;
			}
		} else if (cell != null && cell.isRelation()
				&& !wrapper.canCreateNewElements()) {
			title = I18NMessages.getMessage(I18NKeys.dontCreateRelatedLabel,
					wrapper.getTypeName());
			color = BLUE;

		} else {
			// The last fallback: no element, and either no relation cell or creation is allowed,
			// so it reports that no match was found.
			title = I18NMessages.getMessage(I18NKeys.noMatchFound,
					wrapper.getTypeName());
			color = YELLOW;
		}

	}

}
