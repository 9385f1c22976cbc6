/*
 * Shows a popup over the import preview's tree table for one cell, with a colored status swatch, a
 * title and only those actions that the cell's CellStatus allows. The constructor builds every
 * child figure once and attaches one listener to each. refresh(handler) must run before the popup
 * is sized or laid out, because it sets the visible flags that layout() and getPreferredSize()
 * read. Every listener reads the shared handler field when it fires, so the latest refresh decides
 * which cell an action affects. Each action calls the handler, then closes the popup and, for
 * changes to the data, refreshes the table.
 */
package de.evbenia.importing.ui.view.preview;

import de.evbenia.core.constants.RGB;
import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.logging.I18NMessage;
import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.HyperlinkFigure;
import de.evbenia.core.ui.figures.Label;
import de.evbenia.core.ui.figures.SelectionListFigure;
import de.evbenia.core.ui.figures.SeparatorFigure;
import de.evbenia.core.ui.figures.frames.SimpleFrame;
import de.evbenia.core.ui.figures.popups.PopupFigure;
import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.system.events.MouseListener;
import de.evbenia.core.ui.tabbedviews.view.IViewArea;
import de.evbenia.core.ui.text.EditListener;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.core.ui.workbench.view.RootPane;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.IImportUIConstants;
import de.evbenia.importing.ui.control.preview.CellStatus;
import de.evbenia.importing.ui.control.preview.ImportActionHandler;
import de.evbenia.model.elements.entities.IElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImportPreviewActionPopup extends PopupFigure
    implements IImportUIConstants {

  /**
   * Refreshed after every action that changes import data; the two show-reference actions leave it
   * alone.
   */
  private final TreeTable table;

  /**
   * Replaced on each refresh and read by the listeners only when they fire.
   */
  private ImportActionHandler handler;

  /**
   * Square swatch filled with the status color; layout() gives it the title's height as its side.
   */
  private Figure colorImage;
  private Label title;

  /**
   * Optional actions start here: each is a hyperlink or a selection list, several paired with a
   * label that sits to its left.
   */
  private Label showReferenceLabel;
  private HyperlinkFigure showReference;
  private SelectionListFigure showReferenceSelect;
  private SeparatorFigure sep1;
  private HyperlinkFigure deleted;
  private Label assignToLabel;
  private HyperlinkFigure assignTo;
  private SelectionListFigure assignToSelect;
  private HyperlinkFigure unassign;
  private HyperlinkFigure noNewRelation;
  private Label resetToOrigLabel;
  private HyperlinkFigure resetToOriginal;
  private Label resetToImpLabel;
  private HyperlinkFigure resetToImported;
  private SeparatorFigure sep2;
  private HyperlinkFigure ignoreLine;

  /**
   * createContent must run before hookListeners, because the listeners are attached to the figures
   * it creates.
   */
  public ImportPreviewActionPopup(TreeTable table) {
    this.table = table;

    createContent();
    hookListeners();
  }

  private void createContent() {
    isViewDependent = true;
    opaque = true;
    bgColor = DIALOG_BG_COLOR;

    add(colorImage = new Figure());
    colorImage.addFrame(new SimpleFrame(RGB.GRAY));

    add(title = new Label());
    add(showReferenceLabel = new Label());
    // Links created with a null message get their text in refresh, chosen by the cell status.
    add(showReference = new HyperlinkFigure(null));
    add(showReferenceSelect = new SelectionListFigure(true));
    add(sep1 = new SeparatorFigure());
    add(deleted = new HyperlinkFigure(null));
    add(assignToLabel = new Label(I18NKeys.assignTo));
    add(assignTo = new HyperlinkFigure(null));
    add(assignToSelect = new SelectionListFigure(true));
    add(unassign = new HyperlinkFigure(null));
    add(noNewRelation = new HyperlinkFigure(null));
    add(resetToOrigLabel = new Label());
    add(resetToOriginal = new HyperlinkFigure(I18NKeys.resetToOrig));
    add(resetToImpLabel = new Label());
    add(resetToImported = new HyperlinkFigure(I18NKeys.resetToImported));
    add(sep2 = new SeparatorFigure());
    add(ignoreLine = new HyperlinkFigure(null));

    // Hides every optional action, so until refresh only the swatch, title, first separator and
    // frame are shown.
    setActivitiesInvisible();
  }

  /**
   * sep1 is never hidden here; sep2 is hidden on every refresh and turned back on only by layout()
   * when a row above it is placed.
   */
  private void setActivitiesInvisible() {
    sep2.setVisible(false);
    showReferenceLabel.setVisible(false);
    showReference.setVisible(false);
    showReferenceSelect.setVisible(false);
    deleted.setVisible(false);
    assignToLabel.setVisible(false);
    assignTo.setVisible(false);
    assignToSelect.setVisible(false);
    unassign.setVisible(false);
    noNewRelation.setVisible(false);
    resetToOriginal.setVisible(false);
    resetToOrigLabel.setVisible(false);
    resetToImpLabel.setVisible(false);
    resetToImported.setVisible(false);
    ignoreLine.setVisible(false);
  }

  /**
   * Hides everything first, so no action left over from a previously shown cell survives; it then
   * turns on only what the new status permits.
   */
  public void refresh(ImportActionHandler handler) {
    this.handler = handler;
    CellStatus status = handler.getStatus();
    colorImage.bgColor = status.color;
    title.setText(status.title);
    setActivitiesInvisible();

    // The per-cell actions appear only for lines that pass this check; the ignore/activate toggle
    // at the end is decided separately.
    if (status.isLineNotSuspectOrToBeIgnored()) {
      int assState = status.getAssignmentState();

      // Three reference cases: an existing element or a single candidate gets a direct link, while
      // several candidates get a labelled selection list.
      if (handler.hasReferenceViews()) {
        if (status.hasElement()) {
          showReference.setVisible(true);
          showReference.setMsg(I18NKeys.showElementInReference);
        } else if (assState == CellStatus.HAS_ONE_CANDIDATE) {
          showReference.setVisible(true);
          showReference.setMsg(I18NKeys.showCandidateInReference);
        } else if (assState == CellStatus.HAS_MULTIPLE_CANDIDATES) {
          showReferenceLabel.setVisible(true);
          showReferenceLabel.setMsg(I18NKeys.showCandidateInReference);
          showReferenceSelect.setVisible(true);
          showReferenceSelect.setMsg(I18NKeys.pleaseSelect);
          List<II18nMsg> labels = new ArrayList<>();
          // Labels follow the order of handler.getValidCandidates(), so the chosen list index is
          // what showReference receives.
          for (IElement te : handler.getValidCandidates()) {
            labels.add(new I18NWrapper(te.toString()));
          }
          showReferenceSelect.setLabels(labels);
        }
      }

      int delState = status.getDeletionState();

      // IS_DELETED offers keepElement; any other deleted state except NOT_IS_OR_WAS_DELETED offers
      // undoKeep, and both call undeleteLine.
      if (delState != CellStatus.NOT_IS_OR_WAS_DELETED) {
        deleted.setVisible(true);
        deleted.setMsg((delState == CellStatus.IS_DELETED) ? I18NKeys.keepElement : I18NKeys.undoKeep);
      }

      // A new-element assignment takes priority. Otherwise any positive assignment state shows the
      // label, and the two candidate states add a link or a list.
      if (status.isAssignToNewCandidate()) {
        assignToLabel.setVisible(true);
        assignTo.setVisible(true);
        assignTo.setMsg(I18NKeys.newElement);
      } else if (assState > 0) {
        assignToLabel.setVisible(true);
        List<IElement> candidates = status.getValidCandidates();

        if (assState == CellStatus.HAS_ONE_CANDIDATE) {
          assignTo.setVisible(true);
          // The single candidate is index 0, which matches the assignCandidate(0) call in the
          // link's listener.
          assignTo.setText(candidates.get(0).getStringValue());
        } else if (assState == CellStatus.HAS_MULTIPLE_CANDIDATES) {
          assignToSelect.setVisible(true);
          assignToSelect.setMsg(I18NKeys.pleaseSelect);
          List<II18nMsg> labels = new ArrayList<>();
          for (IElement te : candidates) {
            labels.add(new I18NWrapper(te.getStringValue()));
          }
          assignToSelect.setLabels(labels);
        }
      }

      // Unrelate wins over unassign on the shared link; its text flips between "Do" and "Don't"
      // according to dontRelate, and both cases call unAssignElement.
      if (status.canUnrelate()) {
        unassign.setVisible(true);
        unassign.setMsg(new I18NWrapper((status.wrapper.dontRelate ? "Do" : "Don't") + " relate " + status.getElement()));
      } else if (status.canUnassign()) {
        unassign.setVisible(true);
        unassign.setMsg(new I18NMessage(I18NKeys.unassign, new Object[]{status.getType().getName()}));
      }

      // The message names the switch that a click performs: dontCreateRelated while creation is
      // allowed, dontCreateRelatedUndo otherwise.
      if (status.canSwitchCreationNewElements()) {
        noNewRelation.setVisible(true);
        noNewRelation.setMsg(new I18NMessage(status.canCreateNewElements()
            ? I18NKeys.dontCreateRelated
            : I18NKeys.dontCreateRelatedUndo,
            new Object[]{status.getType().getName()}));
      }

      // The label beside each reset link shows the value that the reset would restore.
      if (status.isNotImportedValue()) {
        resetToImported.setVisible(true);
        resetToImpLabel.setVisible(true);
        resetToImpLabel.setText(status.getImported());
      }

      if (status.isNotOriginalValue()) {
        resetToOriginal.setVisible(true);
        resetToOrigLabel.setVisible(true);
        resetToOrigLabel.setText(status.getOriginal());
      }
    }

    // Also shown for ignored lines, with "activate", so an ignored line can be brought back.
    if (!status.line.suspect && !status.line.typeFilterDoesNotMatch) {
      ignoreLine.setVisible(true);

      if (status.line.ignored) {
        ignoreLine.setMsg(I18NKeys.activate);
      } else {
        ignoreLine.setMsg(I18NKeys.ignore);
      }
    }
  }

  /**
   * Stacks rows downward from (10,10), each advancing by its height plus 5, in the order title,
   * sep1, deleted, resets, assign, unassign, no-new-relation, sep2, reference rows, ignoreLine.
   */
  @Override
  protected void layout() {
    Dimension      size = title.getPreferredSize();
    Point          loc  = new Point(10, 10);
    // For a title 16 high the swatch is 16x16 at (10,10) and the title starts at x = 10 + 16 + 5 =
    // 31.
    colorImage.setBounds(loc, new Dimension(size.height, size.height));
    colorImage.opaque = true;
    loc.translate(size.height + 5, 0);
    title.setBounds(loc, size);

    loc.translate(0, title.bounds.height + 5);
    // Moves back to the left margin, because the title row shifted x right past the swatch.
    loc.x = 10;
    sep1.setBounds(loc, new Dimension(bounds.width - 20, 5));

    boolean showSep2 = false;
    loc.translate(0, sep1.bounds.height);

    if (deleted.visible) {
      deleted.setBounds(loc, deleted.getPreferredSize());
      loc.translate(0, deleted.bounds.height + 5);
      showSep2 = true;
    }

    if (resetToOriginal.visible) {
      Dimension size2 = resetToOriginal.getPreferredSize();
      resetToOriginal.setBounds(loc, size2);
      // Label width is clipped to the space right of the link, less a 10 px margin: popup width
      // 300, link right edge 120, preferred 250 gives 170. The label also takes the link's height.
      size2.width = Math.min(bounds.width - 10 - resetToOriginal.bounds.right(), resetToOrigLabel.getPreferredSize().width);
      resetToOrigLabel.setBounds(resetToOriginal.bounds.getTopRight().translate(8, 0), size2);
      // When clipping truncates the text, the tooltip carries the full value.
      resetToOrigLabel.tooltip = resetToOrigLabel.getFullTextIfTruncated();
      loc.translate(0, resetToOriginal.bounds.height + 5);
      showSep2 = true;
    }

    if (resetToImported.visible) {
      Dimension size2 = resetToImported.getPreferredSize();
      resetToImported.setBounds(loc, size2);
      size2.width = Math.min(bounds.width - 10 - resetToImported.bounds.right(), resetToImpLabel.getPreferredSize().width);
      resetToImpLabel.setBounds(resetToImported.bounds.getTopRight().translate(8, 0), size2);
      resetToImpLabel.tooltip = resetToImpLabel.getFullTextIfTruncated();
      loc.translate(0, resetToImported.bounds.height + 5);
      showSep2 = true;
    }

    if (assignToLabel.visible) {
      assignToLabel.setBounds(loc, assignToLabel.getPreferredSize());

      if (assignTo.visible) {
        Dimension size2 = assignTo.getPreferredSize();
        // Same clipping as the reset rows, but with a 5 px gap after the label.
        size2.width = Math.min(bounds.width -10 - assignToLabel.bounds.right(), assignTo.getPreferredSize().width);
        assignTo.setBounds(assignToLabel.bounds.getTopRight().translate(5, 0), size2);
      } else {
        Dimension size2 = assignToSelect.getPreferredSize();
        size2.width = Math.min(bounds.width -10 - assignToLabel.bounds.right(), assignToSelect.getPreferredSize().width);
        assignToSelect.setBounds(assignToLabel.bounds.getTopRight().translate(5, 0), size2);
      }

      loc.translate(0, assignToLabel.bounds.height + 5);
      showSep2 = true;
    }

    if (unassign.visible) {
      unassign.setBounds(loc, unassign.getPreferredSize());
      loc.translate(0, unassign.bounds.height + 5);
      showSep2 = true;
    }

    if (noNewRelation.visible) {
      noNewRelation.setBounds(loc, noNewRelation.getPreferredSize());
      loc.translate(0, noNewRelation.bounds.height + 5);
      showSep2 = true;
    }

    // sep2 appears only when at least one row above was laid out, dividing edit actions from the
    // reference links.
    if (showSep2) {
      sep2.setVisible(true);
      loc.x = sep1.bounds.x;
      sep2.setBounds(loc, new Dimension(bounds.width - 20, 5));
      loc.translate(0, 5);
    }

    if (showReference.visible) {
      showReference.setBounds(loc, showReference.getPreferredSize());
      loc.translate(0, showReference.bounds.height + 5);
    }

    if (showReferenceLabel.visible) {
      showReferenceLabel.setBounds(loc, showReferenceLabel.getPreferredSize());
      Dimension s = showReferenceSelect.getPreferredSize();
      s.width = Math.min(bounds.width - 10 - showReferenceLabel.bounds.right(), showReferenceSelect.getPreferredSize().width);
      showReferenceSelect.setBounds(showReferenceLabel.bounds.getTopRight().translate(5, 0), s);
      loc.translate(0, showReferenceLabel.bounds.height + 5);
    }

    // Placed every time, even when hidden, so its bounds are always current.
    ignoreLine.setBounds(loc, ignoreLine.getPreferredSize());
  }

  /**
   * Ignores both hints. Width is the widest visible row plus swatch and gap. Height allows one
   * title-height-plus-5 step per row, and ignoreLine is always counted.
   */
  @Override
  public Dimension getPreferredSize(int wHint, int hHint) {
    Dimension tsize = title.getPreferredSize();
    int count = 0;

    if (showReference.visible) {
      tsize.width = Math.max(tsize.width, showReference.getPreferredSize().width);
      count++;
    }

    if (showReferenceLabel.visible) {
      // The reference row's width is the label plus, when the list is shown, 5 px and the list's
      // width.
      tsize.width = Math.max(tsize.width, showReferenceLabel.getPreferredSize().width +
                             (showReferenceSelect.visible ? 5 + showReferenceSelect.getPreferredSize().width : 0));
      count++;
    }

    if (deleted.visible) {
      tsize.width = Math.max(tsize.width, deleted.getPreferredSize().width);
      count++;
    }

    if (assignToLabel.visible) {
      if (assignTo.visible) {
        tsize.width = Math.max(tsize.width, assignToLabel.getPreferredSize().width + 5 +
                               assignTo.getPreferredSize().width);
      } else {
        tsize.width = Math.max(tsize.width, assignToLabel.getPreferredSize().width + 5 +
                               assignToSelect.getPreferredSize().width);
      }

      count++;
    }

    if (unassign.visible) {
      tsize.width = Math.max(tsize.width, unassign.getPreferredSize().width);
      count++;
    }

    if (noNewRelation.visible) {
      tsize.width = Math.max(tsize.width, noNewRelation.getPreferredSize().width);
      count++;
    }

    if (resetToOriginal.visible) {
      // For sizing, value text is capped at PREVIEW_POPOP_VALUETEXT_MAX_WIDTH; layout() then clips
      // it again to the space actually left.
      tsize.width = Math.max(tsize.width, resetToOriginal.getPreferredSize().width + 5 +
                             Math.min(resetToOrigLabel.getPreferredSize().width, PREVIEW_POPOP_VALUETEXT_MAX_WIDTH));
      count++;
    }

    if (resetToImported.visible) {
      tsize.width = Math.max(tsize.width, resetToImported.getPreferredSize().width + 5 +
                             Math.min(resetToImpLabel.getPreferredSize().width, PREVIEW_POPOP_VALUETEXT_MAX_WIDTH));
      count++;
    }

    tsize.width = Math.max(tsize.width, ignoreLine.getPreferredSize().width);
    count++;
    // Adds room for the square swatch, which is as wide as the title is high, plus its 5 px gap.
    tsize.width = tsize.width + tsize.height + 5;

    // Padding grows when count > 1, meaning an action other than ignoreLine is counted, which is
    // roughly when sep2 shows: 20 + 4*5 = 40 versus 20 + 2*5 = 30.
    Dimension size = tsize.getExpanded(20, 20 + ((count > 1) ? 4 : 2) * 5);
    size.height = size.height + count * (tsize.height + 5);

    return size;
  }

  /**
   * Returns null outside the bounds so the event goes elsewhere; inside, a hit on no child still
   * returns the popup, which absorbs clicks on its empty area.
   */
  public Figure getRespondingFigure(Point loc, int eventType, Collection<Figure> ignoredFigures) {
    if (!bounds.contains(loc)) {
      return null;
    }

    Figure figg = getRespondingChildFigure(loc, eventType, ignoredFigures);
    return figg != null ? figg : this;
  }

  /**
   * Adds itself to the target's root pane when one exists, then positions and shows itself;
   * refresh should already have run.
   */
  public void open(Point pos, Figure target) {
    RootPane root = target.getRootPane();

    if (root != null) {
      root.add(this);
    }

    setLocation(pos);
    show();
    repaint();
  }

  /**
   * Converts the point into popup-relative coordinates before testing; true means the point is
   * outside and the popup can close.
   */
  public boolean shouldClose(Point loc) {
    Point pt = new Point(loc);
    translateToRelative(pt);
    return !bounds.contains(pt);
  }

  /**
   * Data actions run in the order handler call, close, table refresh. The reference actions
   * instead activate the returned view's tab after closing, and only when a view came back.
   */
  private void hookListeners() {
    showReference.addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent me) {
        IViewArea view = handler.showReference(0);
        close();

        if (view != null) {
          view.getTab().setActive();
        }
      }
    });
    showReferenceSelect.addEditListener(new EditListener.Stub() {
      public boolean applyEditorValue() {
        // The selected index refers to the candidate order built in refresh for this list.
        IViewArea view = handler.showReference(showReferenceSelect.getIndex());
        close();

        if (view != null) {
          view.getTab().setActive();
        }

        return true;
      }
    });

    deleted.addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent me) {
        handler.undeleteLine();
        close();
        table.refresh();
      }
    });

    assignTo.addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent me) {
        handler.assignCandidate(0);
        close();
        table.refresh();
      }
    });
    assignToSelect.addEditListener(new EditListener.Stub() {
      public boolean applyEditorValue() {
        // The index maps into status.getValidCandidates(), the order the labels were built in.
        int index = assignToSelect.getIndex();
        handler.assignCandidate(index);
        close();
        table.refresh();

        return true;
      }
    });

    unassign.addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent me) {
        handler.unAssignElement();
        close();
        table.refresh();
      }
    });

    noNewRelation.addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent me) {
        handler.switchNoNewRelation();
        close();
        table.refresh();
      }
    });

    resetToOriginal.addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent me) {
        handler.resetToOriginal();
        close();
        table.refresh();
      }
    });

    resetToImported.addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent me) {
        handler.resetToImported();
        close();
        table.refresh();
      }
    });

    ignoreLine.addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent me) {
        handler.ignoreLine();
        close();
        table.refresh();
      }
    });
  }
}
