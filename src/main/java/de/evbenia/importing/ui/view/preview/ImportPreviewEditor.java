/*
 * Shows an import preview as a tree table below a bar of three buttons, and keeps the window's
 * status line, zoom, statistics and undo registration in step with it. The constructor only builds
 * the figures; initialize must follow, because hookListeners reads the connector, the handler and
 * the table's managers. The two filter buttons pass their state to the connector and refresh the
 * table, and the third starts and then cancels the import. The remaining behaviour runs through
 * Notifier listeners, which share the flags importRunning, changesImplemented and scaleChanging.
 */
package de.evbenia.importing.ui.view.preview;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.graphics.Rectangle;
import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.notification.Listener;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.ImageAdapter;
import de.evbenia.core.ui.figures.Button;
import de.evbenia.core.ui.figures.ButtonBar;
import de.evbenia.core.ui.find.FindDialog;
import de.evbenia.core.ui.find.FindHandler;
import de.evbenia.core.ui.find.IFindController;
import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.system.events.MouseListener;
import de.evbenia.core.ui.tabbedviews.view.AbstractViewArea;
import de.evbenia.core.ui.tabbedviews.view.IConfigurableViewArea;
import de.evbenia.core.ui.tabbedviews.view.IViewTabWindow;
import de.evbenia.core.ui.tabbedviews.view.ViewTab;
import de.evbenia.core.ui.tabbedviews.view.ViewTabPane;
import de.evbenia.core.ui.treetable.control.TableStatistics;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.view.ITreeTable;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.core.ui.workbench.control.WindowsManager;
import de.evbenia.core.ui.workbench.view.FindFigure;
import de.evbenia.core.ui.workbench.view.RootPane;
import de.evbenia.core.ui.workbench.view.StatisticsFigure;
import de.evbenia.core.ui.workbench.view.StatuslineArea;
import de.evbenia.core.ui.workbench.view.ZoomFigure;
import de.evbenia.core.undo.UndoService;
import de.evbenia.importing.entities.ColumnMapping;
import de.evbenia.importing.entities.LineWrapper;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.preview.CellStatus;
import de.evbenia.importing.ui.control.preview.ImportActionHandler;
import de.evbenia.importing.ui.control.preview.ImportPreviewDataConnector;
import de.evbenia.model.elements.entities.TypedElement;

/**
 * <p>
 * <code>ImportPreviewEditor</code> displays a preview of import data.
 * </p>
 * 
 * <p>
 * If the user opens the popup menu while a cell is selected, the actions
 * offered by the <code>ImportActionHandler</code> for that cell are displayed.
 * </p>
 * 
 * <p>
 * Preview editors use a connector class (see {@link ImportPreviewDataConnector})
 * to access the preview data.
 * </p>
 *
 */
public class ImportPreviewEditor extends AbstractViewArea {

	/**
	 * Shared by all instances and raised on every getViewKey call, so keys run
	 * ImportPreviewEditor0, ImportPreviewEditor1 and so on across editors.
	 */
	private static int viewCounter = 0;
	/**
	 * The zoom, statistics and find figures belong to this editor and are put into the window's
	 * status line only while its tab is active.
	 */
	private ZoomFigure zoom = new ZoomFigure();
	private StatisticsFigure stat = new StatisticsFigure();
	private FindFigure find = new FindFigure();
	
	private ButtonBar buttonBar;
	private Button hideUnchangedButton, hideIgnoredButton, implementChangesButton;
	private TreeTable table;
	private ImportPreviewDataConnector connector;
	/**
	 * Package-visible and null until initialize creates it.
	 */
	ImportActionHandler handler;
	private ImportPreviewActionPopup popup;
	
	/**
	 * Tells the first press of the implement button (start) from the second (cancel).
	 */
	private boolean importRunning;
	/**
	 * Set by either press; afterwards the context menu, label refresh and setActiveTable are
	 * skipped.
	 */
	private boolean changesImplemented;
	/**
	 * Re-entrancy guard so a scale change pushed to the zoom figure is not pushed back to the
	 * table, and the reverse.
	 */
	private boolean scaleChanging;
	

	public ImportPreviewEditor() {
		super();
		createContent();
	}
	
	private void createContent() {
		add( buttonBar = new ButtonBar() );
		buttonBar.add( hideUnchangedButton = new Button(I18NKeys.hideUnchanged) );
		// Toggle buttons keep a pressed state, which the listeners pass on as the filter flag.
		hideUnchangedButton.toggle = true;
		buttonBar.add( hideIgnoredButton = new Button(I18NKeys.hideIgnored) );
		hideIgnoredButton.toggle = true;
		buttonBar.add( implementChangesButton = new Button(I18NKeys.implementChanges));
		add( table = new TreeTable());
		table.dndEnabled = true;
		
		// Uses the preview title as the title for the table's find function.
		table.enableFindFunction( this.getTitle());
		
		ImageAdapter.adaptScrollbars( table.scrolledArea );
	}
	
	/**
	 * Invalidates the tree and revalidates this view.
	 */
	public void activated() {
		invalidateTree();
		revalidate();
	}
	
	/**
	 * Updates the statistics and, unless the changes have already been
	 * implemented, refreshes the labels.
	 */
	public void refreshLabels() {
		updateStatistics();
		// Statistics are updated even after the import starts; only the inherited label refresh is
		// suppressed.
		if( !changesImplemented)
			super.refreshLabels();
	}
	
	/**
	 * This method links the preview data connector to this editor. 
	 * 
	 * @param connector the connector providing the preview data to show in the editor
	 */
	public void initialize( ImportPreviewDataConnector connector) {
		this.connector = connector;
		
		// The handler is built before hookListeners and table.init, because the context menu
		// listener and the drop support both rely on it.
		handler = new ImportActionHandler(table);
		table.setDropHandler( handler );
		connector.setActionHandler( handler );
		
		hookListeners();
		// The find controller exists only after the table is initialized, so it is copied
		// afterwards.
		table.init( connector );
		find.controller = table.findController;
	}
	
	protected void layout() {
		// All three buttons get one size, the union of their preferred sizes with the height
		// scaled by 1.3; a preferred height of 20 becomes 26.
		Dimension size = hideUnchangedButton.getPreferredSize();
		size.union( hideIgnoredButton.getPreferredSize());
		size.union( implementChangesButton.getPreferredSize());
		size.height *= 1.3;
		hideUnchangedButton.setSize( size );
		hideIgnoredButton.setSize( size );
		implementChangesButton.setSize( size );
		
		Dimension bSize = buttonBar.getPreferredSize();
		Point loc = new Point();
		buttonBar.setBounds( loc, bSize );
		
		// Works on a copy so the editor's own bounds stay unchanged; the table takes all space
		// below the button bar.
		Rectangle tBnds = bounds.getCopy();
		tBnds.y = bSize.height;
		tBnds.height -= bSize.height;
		table.setBounds( tBnds );
	}
	
	public II18nMsg getTitle() {
		return I18NKeys.previewTitle;
	}
	
	/**
     * Builds the view key from the class name and a running counter.
     * 
     * @return view key 
     */
	public String getViewKey() { 
		// Not idempotent: a second call on the same editor gives a different key.
		return this.getClass().getSimpleName() + (viewCounter++);
	}
	
	public void closed() {
		super.closed();
		// A missing root pane, window or status line raises NullPointerException, which is
		// swallowed so closing still completes.
		try {
			((IViewTabWindow)getRootPane().window).getStatuslineArea().clear();
		} catch (NullPointerException npe) {
			// errorless return to previous call stack
		}
	}
	
	private void hookListeners() {
		// context menu
		table.scrolledCells.addMouseListener( new MouseListener() {
			public void mousePressed(MouseEvent me) {
				// Reacts to button 3 only, and only before the changes are implemented.
				if (me.button == 3 && !changesImplemented) {
					TreeCell cell = table.selectionManager.getFocusCell();
					if (cell == null)
						return;
					
					// The popup opens only if the handler accepts the focused cell's status; it is
					// created once and reused.
					if (handler.initialize((CellStatus)cell.data)) {
						if (popup == null)
							popup = new ImportPreviewActionPopup( table );
						Point pos = me.getLocation();
						// The position is converted to root coordinates before opening the popup.
						me.target.translateToRoot(pos);
						popup.refresh(handler);
						popup.open(pos, me.target);
					}
					// The event is consumed whenever a focus cell exists, even when no popup is
					// shown.
					me.consume();
				}
			}
		});
		
		hideUnchangedButton.addListener( new Button.IButtonPressedListener() {
			public void buttonPressed() {
				connector.setHideUnchanged( hideUnchangedButton.pressed );
				table.refresh();
			}
		});
		
		hideIgnoredButton.addListener( new Button.IButtonPressedListener() {
			public void buttonPressed() {
				connector.setHideIgnored( hideIgnoredButton.pressed );
				table.refresh();
			}
		});
		
		implementChangesButton.addListener( new Button.IButtonPressedListener() {
			public void buttonPressed() {
				// The filter buttons are disabled on every press, so filtering cannot change once
				// the import starts.
				hideUnchangedButton.setEnabled( false );
				hideIgnoredButton.setEnabled( false );
				// The implement button acts twice. The first press starts the import and relabels it
				// to cancel. The second press cancels and disables it. The filter buttons stay
				// disabled either way.
				if( !importRunning) {
					implementChangesButton.setTextKey( I18NKeys.cancelImport );
					importRunning = true;
					connector.applyToModel();
				} else {
					// Second press: cancels the import and disables the button, leaving no further
					// action.
					connector.cancelImport();
					implementChangesButton.setEnabled( false );
				}
				
				changesImplemented = true;
			}
		});
		
		Notifier.addListener( new Listener(this, connector.modelMerger.DATA_MERGED) {
			public void handleEvent(Notifier.Notification notification) {
				// When the model merger reports merged data, the implement button is disabled as
				// well.
				implementChangesButton.setEnabled(false);
			}
		});
		
		Notifier.addListener( new Listener(this, table.mgr.LINES_AND_CELLS_REFRESHED) {
			public void handleEvent(Notifier.Notification notification) {
				table.expandAll(true);
			}
		});
		
		// Copies the table scale into the zoom figure as a percentage, e.g. 1.25 becomes 125, only
		// while this tab is active.
		Notifier.addListener( new Listener(this, table.SCALE_CHANGED, 4) {
			public void handleEvent(Notifier.Notification event) {
				if( !scaleChanging && tab.isActive()) {
					scaleChanging = true;
					zoom.setScale( (int)(100*table.getScale()));
					scaleChanging = false;
				}
			}
		});
		
		Notifier.addListener( new Listener(this, zoom.zoom.VALUE_CHANGED, 4, 0L) {
			public void handleEvent(Notifier.Notification notification) {
				if( !scaleChanging && tab.isActiveWindowTab()) {
					scaleChanging = true;
					// The zoom percentage goes back as a factor, e.g. 150 becomes 1.5.
					table.setScale( zoom.getIntegerScale()/100.0);
					scaleChanging = false;
				}
			}
		});
		
		// Run once at registration with this tab as data, so the status entries appear at once. On
		// activation it adds statistics and zoom, and find only while the find handler is active
		// for this table; when another tab in the same window is activated, all three are removed.
		Notifier.addAndRunListener(new Listener(this, ViewTabPane.ACTIVE_TAB_CHANGED, 4) {
			public void handleEvent(Notifier.Notification event) {
				try {
					RootPane root = getRootPane();
					if (root != null) {
						StatuslineArea statusline = ((IViewTabWindow) root.window).getStatuslineArea();
						
						if (event.data == tab) {
							// activated
							if (table.initialized && !changesImplemented)
								table.setActiveTable();
							statusline.setEntry(stat);
							statusline.setEntry(zoom);
							if (FindHandler.getDefault().isActive(table))
								statusline.setEntry(find);
							Notifier.notify(IConfigurableViewArea.VIEW_ACTIVATED, ImportPreviewEditor.this);
						} else {
							// another tab of the same window was activated
							RootPane windowRoot = ((ViewTab)event.data).getRootPane();
							if (windowRoot.window == tab.getRootPane().window) {
								statusline.closeEntry(stat);
								statusline.closeEntry(zoom);
								statusline.closeEntry(find);
							}
						}
					}
				} catch(NullPointerException npe) {
					// return to task without harm
				}
			}
		}, tab );
		
		// Run once at registration with null data, so the statistics text is filled before any
		// change is reported.
		Notifier.addAndRunListener( new Listener(this, table.mgr.STATISTICS_CHANGED) {
			public void handleEvent( Notifier.Notification notification ) {
				 updateStatistics();
			}
		}, null );
		
		Notifier.addListener( new Listener(this, IFindController.FIND_MSG_STATE_CHANGED) {
			
			public void handleEvent(Notifier.Notification notification) {
				// When the find message state changes for the active window tab, the find figure
				// is shown (again) and told to update.
				if( tab != null && tab.isActiveWindowTab() && find != null) {
					StatuslineArea statusline = ((IViewTabWindow) getRootPane().window).getStatuslineArea();
					statusline.setEntry( find );
					find.stateChanged();
				}
			}
		});
		
		Notifier.addListener( new Listener(this, WindowsManager.CLOSED) {
			public void handleEvent(Notifier.Notification event) {
				// Closing a find dialog removes the find entry; a missing root pane or status line
				// is ignored.
				if( event.data instanceof FindDialog) {
					try {
						StatuslineArea statusline = ((IViewTabWindow) getRootPane().window).getStatuslineArea();
						statusline.closeEntry( find );
					} catch(NullPointerException npe) {
						// no root pane or status line available
					}
				}
			}
		});
		
		// Run once with this table; whenever this table becomes the active one, the undo service
		// gets the merger's history manager, so undo acts on the import merge.
		Notifier.addAndRunListener(new Listener(this, TreeTable.ACTIVE_TABLE_CHANGED, 4) {
			public void handleEvent(Notifier.Notification event) {
				ITreeTable activated = (ITreeTable)event.data;
				if (activated == table) 
					UndoService.getDefault().registerUndoManager( connector.modelMerger.getHistoryManager());
			}
		}, table );
	}

	private void updateStatistics() {
		TableStatistics statistics = table.mgr.statistics;
		
		String element = ""; 
		
		// The mapping suffix is built only when exactly one line is selected.
		if( statistics.selectedLines == 1) {
			TypedElement te = null, rel = null;
			try {
				TreeCell cell = table.selectionManager.getFocusCell();
				// Any null in this chain leaves te or rel null; if only the relation lookup fails,
				// te is still shown without a relation.
				LineWrapper line = (LineWrapper) cell.line.data.getData();
				te = line.base.segment.getTypedElement();
				rel = line.getCell( (ColumnMapping) cell.getColumn().getData()).cascade.segment.getParent().getTypedElement();
			} catch(NullPointerException npe) {
				// no line selected
			}
			
			if( te != null) {
				// E.g. " -- mapped to: A --> B" when the cell's parent element differs from the
				// line's element, otherwise just " -- mapped to: A".
				element = " -- mapped to: " + te;
				if ( rel != null && te != rel) 
					element += " --> " + rel;
			} 
		} 
		
		// The status text is given total, visible and selected line counts plus the suffix, in
		// that order.
		stat.setText( I18NMessages.getMessage( I18NKeys.statusText, 
				new Object[]{ statistics.totalLines, statistics.visibleLines, statistics.selectedLines, element}));
		
		table.layoutAndPaint();
	}
	
}
