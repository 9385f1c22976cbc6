/*
 * Hosts the import scheme editor. It builds type, hierarchy, paste, mapping and merge areas around
 * one ImportSchemeController, built from the environment's "ImportManager" component, and
 * refreshes them all whenever the controller sends MODIFIED. Load and save go through
 * ImportLocationDialog: loading opens it as a sub-window and finishes in a CLOSED listener, while
 * saving runs its file dialog directly and writes at once. importData runs the controller's import
 * of clipboard text as a background task, and its listeners close this dialog, opening a preview
 * editor first on DATA_IMPORTED. The opening flag and the isImporting counter refuse a second
 * load, save or import while one is pending.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.fonts.FontManager;
import de.evbenia.core.jobs.ExecutionEngine;
import de.evbenia.core.jobs.Task;
import de.evbenia.core.logging.CompositeProblemException;
import de.evbenia.core.logging.Logger;
import de.evbenia.core.notification.Listener;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.dialogs.BaseDialog;
import de.evbenia.core.ui.figures.Button;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.FigureBar;
import de.evbenia.core.ui.figures.Label;
import de.evbenia.core.ui.figures.SeparatorFigure;
import de.evbenia.core.ui.system.Clipboard;
import de.evbenia.core.ui.tabbedviews.process.ViewWindowsManager;
import de.evbenia.core.ui.workbench.control.WindowKey;
import de.evbenia.core.ui.workbench.control.WindowsManager;
import de.evbenia.environment.Environment;
import de.evbenia.importing.process.ImportDataManager;
import de.evbenia.importing.process.ImportModelMerger;
import de.evbenia.importing.process.ImportSchemeManager;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.dialog.ImportSchemeController;
import de.evbenia.importing.ui.control.preview.ImportPreviewDataConnector;
import de.evbenia.importing.ui.view.preview.ImportPreviewEditor;

/**
 * This is the dialog for setting up a {@link ImportScheme}, and
 * instantly applying it to a given copy of the clipboard.
 *
 */
public class ImportSchemeDialog extends BaseDialog implements IDialogConstants {

	public static final WindowKey KEY = new WindowKey(
			ImportSchemeDialog.class.getSimpleName());
	
	private final Environment env;
	
	private ImportSchemeController controller;
	
	private TypeArea typeArea;
	private HierarchyArea hierArea;
	private PasteArea pasteArea;
	
	private FigureBar columnsArea;
	private MappingArea mappingArea;
	private MergeArea mergeArea;
	
	private Button reset;
	private Button load;
	private Button save;
	
	private boolean opening;
	private int isImporting;
	
	private ImportLocationDialog locationDialog;
	
	public ImportSchemeDialog(Environment env) {
		super(112);
		this.env = env;
	}
	
	@Override
	protected void addDialogContent() {
		
		// If the component lookup or cast throws, the method returns with no content added and the
		// controller left null.
		try {
			ImportSchemeManager mgr = 
					(ImportSchemeManager) env.getComponent("ImportManager");
			controller = new ImportSchemeController(mgr);
		} catch (Exception e) { return; }
		
		setTitle(I18NKeys.schemeTitle);
		
		Label label = new Label(I18NKeys.heading);
		label.setFont(FontManager.getFont(1.5, 1));
		label.alignment = 1;
		figureBar.add(label);
		
		figureBar.add(label = new Label(I18NKeys.subHeading));
		label.alignment = 1;
		
		figureBar.add(new SeparatorFigure(true));
		figureBar.add(typeArea = new TypeArea());
		figureBar.add(new SeparatorFigure(true));
		
		figureBar.add(hierArea = new HierarchyArea());
		figureBar.add(new SeparatorFigure(true));
		figureBar.add(pasteArea = new PasteArea(this));
		figureBar.add(new SeparatorFigure(true));
		
		columnsArea = new FigureBar(0, 20, true, 0);
		columnsArea.grabLongitudinal = 2;
		columnsArea.stretching = true;
		figureBar.add(columnsArea);
		columnsArea.add(mappingArea = new MappingArea());
		columnsArea.add(mergeArea = new MergeArea());
		
		buttonBar.add(reset = new Button(I18NKeys.reset));
		buttonBar.add(load = new Button(I18NKeys.load));
		buttonBar.add(save = new Button(I18NKeys.save));
		buttonBar.margin.top = 0;
	}
	
	@Override
	protected Figure createFigureBar() {
		FigureBar fBar = new FigureBar(DIALOG_MARGIN, 13, false);
		fBar.grabOrthogonal = true;
		return fBar;
	}
	
	@Override
	public void refresh() {
		// The controller is initialized before the areas receive it. The first refresh binds each
		// area, and later ones only refresh them.
		controller.initialize();
		typeArea.initialize(controller);
		hierArea.initialize(controller);
		pasteArea.initialize(controller);
		mappingArea.initialize(controller);
		mergeArea.initialize(controller);
		super.refresh();
		invalidateTree();
		fitPreferredSize();
		revalidate();
	}

	@Override
	public WindowKey getKey() {
		return KEY;
	}
	
	@Override
	public void aboutToClose() {	}
	
	/**
	 * Ensures all parts of the dialog are actually visible.
	 */
	private void fitPreferredSize() {
		// The union keeps the larger of each measure, so the dialog can only grow. For example,
		// preferred 900x600 and current 1000x500 give 1000x600.
		fit(getPreferredSize().union(bounds.getSize()));
	}

	@Override
	protected void hookListeners() {
		super.hookListeners();
		
		reset.addListener(new Button.IButtonPressedListener() {
			@Override
			public void buttonPressed() {
				controller.reset();
			}
		});
		
		load.addListener(new Button.IButtonPressedListener() {
			@Override
			public void buttonPressed() {
				loadOrSaveScheme(false);
			}
		});
		
		save.addListener(new Button.IButtonPressedListener() {
			@Override
			public void buttonPressed() {
				loadOrSaveScheme(true);
			}
		});
		
		// On MODIFIED the areas only refresh, since they are already bound to the controller.
		Notifier.addListener(
			new Listener(this, controller.MODIFIED, 4) {
				@Override
				public void handleEvent(Notifier.Notification event) {
					typeArea.refresh();
					hierArea.refresh();
					pasteArea.refresh();
					mappingArea.refresh();
					mergeArea.refresh();
					fitPreferredSize();
				}
		});
	}
	
	private void loadOrSaveScheme(boolean save) {
		// This guard ignores presses while a load or save is pending.
		if (!opening) opening = true;
		else return;
		
		// A save clears the guard when this method returns. A load clears it only in the CLOSED
		// listener, or when opening the location dialog fails.
		try {	
			locationDialog = (ImportLocationDialog) WindowsManager.getDefault().getWindow(ImportLocationDialog.KEY);
			if (locationDialog == null)  {
				locationDialog = new ImportLocationDialog();
				// Only a newly created location dialog reads the list file; a registered one keeps
				// its current list.
				locationDialog.fillNames();
			}
			// executeFileName later reads this flag to choose between loading and saving.
			locationDialog.save = save;
			
			if (!save) {
				// Loading is finished by this listener once the location dialog closes and reports
				// the chosen name. The name of an earlier load or save is not a choice.
				locationDialog.fileName = null;
				Notifier.addListener(
						new Listener(this, ImportLocationDialog.CLOSED, 2) {
							@Override
							public void handleEvent(Notifier.Notification event) {
								 try {
									 // Nothing is loaded when nothing was picked.
									 if (event.data != null)
										 executeFileName((String) event.data);
								 } finally {
									 opening = false;
								 }
							}
						});
				try {
					WindowsManager.getDefault().openSubWindow(locationDialog, this);
				} catch (CompositeProblemException e) {
					Logger.logError(e);
					// Without this reset the guard would stay set, and later load or save presses
					// would be ignored.
					opening = false;
				}
			} else {
				// For saving, no window is shown. The dialog is only registered, and its file
				// dialog runs here; a cancelled choice leaves fileName null, so nothing is
				// written.
				WindowsManager.getDefault().registerWindow(locationDialog);
				locationDialog.selectSchemeFile();
				if (locationDialog.fileName != null) {
					executeFileName(locationDialog.fileName);
					// After writing, the chosen name goes into the recent list.
					locationDialog.saveNames();
				}
			}
		} finally {	if (save) opening = false; }
	}
	
	private void executeFileName(String fileName) {
		// The mode comes from the most recent loadOrSaveScheme request.
		if (!locationDialog.save) {
			controller.loadScheme(fileName);
			// After loading, refresh re-initializes the controller and refreshes every area.
			refresh();
		} else  {
			controller.update();
			controller.saveScheme(fileName);
		}
	}
	
	public void importData() {
		// Only 0 and 2 are assigned in this class, so a pending import always shows the wait
		// message.
		if (isImporting > 0) {
			if (isImporting > 1) Logger.showMessage(I18NKeys.waitUntilImported);
			return;
		}
		if (!controller.isImportEnabled()) { 
			Logger.showMessage(I18NKeys.waitUntilLoaded);
			return;
		}
		if (!controller.isReadyForImport()) {
			Logger.showMessage(I18NKeys.fillOut);
			return;
		}
		// The counter is set before scheduling, so a press while the task is still queued is
		// refused.
		isImporting = 2;

		ExecutionEngine.schedule(new Task(I18NKeys.merge, true) {
			@Override
			public void execute() {
				controller.update();

				if (ImportModelMerger.PEFORMANCE_TEST) {
					ImportDataManager.start = System.currentTimeMillis();
				}
				
				String data = Clipboard.getDefault().stringFromClipboard();
				// A null or whitespace-only clipboard shows a message and frees the counter
				// without importing.
				if (data == null || "".equals(data.trim())) {
					Logger.showMessage(de.evbenia.importing.I18NKeys.noData);
					isImporting = 0;
					return;
				}
				// The listeners are hooked before importData, so they are in place for the events
				// the import sends.
				hookListener();
				if (!controller.importData(data, this)) {
					// When the import is refused, the preview and close listeners are removed and
					// the flag is reset.
					Notifier.removeListener(controller.DATA_IMPORTED);
					Notifier.removeListener(controller.DATA_OK);
					isImporting = 0;
				}
			}
		});
	}
	
	private void hookListener() {
		Notifier.addListener(new Listener(this, controller.DATA_OK, 2) {
			@Override
			public void handleEvent(Notifier.Notification event) {
				close();
			}
		});
		
		Notifier.addListener(
				new Listener(this, controller.DATA_IMPORTED, 2) {
			@Override
			public void handleEvent(Notifier.Notification event) {
				// The event data is cast to the preview connector. The preview view is added
				// before it is initialized with that connector.
				ImportPreviewDataConnector connector = (ImportPreviewDataConnector) event.data;
				ImportPreviewEditor preview = new ImportPreviewEditor();
				ViewWindowsManager.getDefault().addView(preview);
				preview.initialize(connector);
				// The counter is freed before the dialog closes, so a later import can start.
				isImporting = 0;
				close();
			}
		});
	}
}
