/*
 * Keeps a list of recently used import scheme file paths, one per CRLF-separated line, in a text
 * file in the installation's instance area, and shows it as a single-column list. The user can
 * click an entry, confirm the focused one with OK, or browse for another file. When the dialog is
 * about to close, the resulting fileName, which may be null, is written back to the list and
 * broadcast with CLOSED, so an opener learns the choice by listening for that event. The save flag
 * makes the file dialog open for saving instead of loading. fillNames loads the list, and
 * saveNames caps it at ten names.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.notification.EventType;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.ImageAdapter;
import de.evbenia.core.ui.dialogs.BaseDialog;
import de.evbenia.core.ui.figures.Button;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.FigureBar;
import de.evbenia.core.ui.figures.SeparatorFigure;
import de.evbenia.core.ui.system.ui.FileDialog;
import de.evbenia.core.ui.treetable.control.FlatDataConnectorWithActions;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.core.ui.treetable.view.templates.factories.ListCellTemplateFactory;
import de.evbenia.core.ui.workbench.control.WindowKey;
import de.evbenia.core.utils.FileUtil;
import de.evbenia.core.utils.StringUtil;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.persistence.entities.Resource;
import de.evbenia.persistence.policies.InstallDirStructurePolicy;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * List of recently used {@link ImportScheme} locations.
 *
 */
public class ImportLocationDialog extends BaseDialog implements IDialogConstants {

	public static final WindowKey KEY = new WindowKey("ImportLocationDialog");
	
	/**
	 * For receiving the resulting file name by the opening source.
	 */
	public static final EventType CLOSED = new EventType();
	
	private FlatDataConnectorWithActions<String> connector;
	public boolean save;
	
	public String fileName;
	
	private TreeTable table;
	private Button other;
	
	public ImportLocationDialog() {
		super(116);
		setSize(new Dimension(500, 320));
	}
	
	@Override
	public WindowKey getKey() {
		return KEY;
	}
	
	@Override
	protected void addDialogContent() {
		setTitle(I18NKeys.locationsTitle);
		figureBar.add(new SeparatorFigure(true));
		figureBar.add(table = new TreeTable());
		table.makeSimpleList(false);
		ImageAdapter.adaptScrollbars(table.scrolledArea);
		table.dndEnabled = true;
		table.stretching = true;
		
		buttonBar.add(other = new Button(I18NKeys.browseOther));
		buttonBar.add(createOKButton());
		
		// Clicking an entry stores it as the result and closes the dialog at once.
		table.templateFactory = new ListCellTemplateFactory<String>(table, true) {
			@Override
			public boolean applySelection(String item) {
				fileName = item;
				close();
				return true;
			}
		};
		// The connector may not exist yet if fillNames never ran. If it did run, the same
		// connector and its loaded names are reused.
		initConnector();
		table.init(connector);
	}
	
	@Override
	protected Figure createFigureBar() {
		FigureBar fBar = new FigureBar(DIALOG_MARGIN, 13, false);
		fBar.grabOrthogonal = true;
		return fBar;
	}
	
	@Override
	public void refresh() {
		table.refresh();
		super.refresh();
	}
	
	@Override
	protected void aboutToClose() {
		// The list is saved before CLOSED is sent, so listeners already find the chosen name in
		// the file.
		saveNames();
		Notifier.notify(CLOSED, fileName);
	}
	
	public boolean fillNames() {
		try {
			initConnector();
			connector.clear();
			// Splitting an empty file yields one empty string, which is added as an entry. Any
			// IOException returns false and leaves the list cleared.
			String input = FileUtil.read(getSchemeLocationFile().getInputStream());
			String[] files = input.split(StringUtil.CRLF);
			for (String name : files) 
				connector.add(name);
			// Returns true when at least one entry was added.
			return !connector.isEmpty();
		} catch (IOException e) { return false; }
	}
	
	private void initConnector() {
		if (connector == null) {
			connector = new FlatDataConnectorWithActions<String>() {
				@Override
				protected void doReportModified() {
					// Each change to the list redraws the table.
					table.refresh();
				}
			};
		}
	}
	
	@Override
	protected void hookListeners() {
		super.hookListeners();

		other.addListener(new Button.IButtonPressedListener() {
			@Override
			public void buttonPressed() {
				// After browsing, the dialog closes, so CLOSED reports the browsed name, or null
				// if the file dialog was cancelled.
				selectSchemeFile();
				close();
			}
		});
	}
	
	@Override
	protected void okButtonPressed() {
		// Takes the focused entry, which is null when nothing is focused.
		fileName = (String) table.selectionManager.getFocusElement();
		close();
	}
	
	public void selectSchemeFile() {
		
		FileDialog dialog = FileDialog.getDefault();
		// With no file dialog available, fileName stays as it was.
		if (dialog == null) return;
		
		dialog.setTitle(I18NKeys.selectLocationFile);
		
		// The file dialog is prefilled with the focused entry only when no name has been chosen
		// yet.
		if (table != null && fileName == null)
			fileName = (String) table.selectionManager.getFocusElement();
		
		String EXTENSION = "importscheme";
		if (fileName != null && !fileName.isEmpty())
			dialog.setFileName(fileName);
		
		String name = null;
		try {
			// An IOException is ignored and leaves name null, which then clears fileName.
			name = dialog.open(EXTENSION, I18NKeys.schemeFiles, save);
		}
		catch (IOException e) { }
		
		// normalize the case of the filename extension:
		if (name != null && name.toLowerCase().endsWith(EXTENSION) )
		{
			// For example, "plans/A.IMPORTSCHEME" ends, ignoring case, with "importscheme". Its
			// suffix is replaced, giving "plans/A.importScheme".
			int index = name.toLowerCase().lastIndexOf(EXTENSION);
			EXTENSION = "importScheme";
	 		name = name.substring(0,index)+EXTENSION;
		}
		// fileName is overwritten even with null, so cancelling clears an earlier choice.
		fileName = name;
	}
	
	public void saveNames() {
		initConnector();
		// The newest name goes to the end, an earlier entry of it is dropped, and the loop below
		// drops the oldest from the front, keeping at most 10.
		if (fileName != null && !fileName.isEmpty()) {
			connector.remove(fileName);
			connector.add(fileName);
		}
		while (connector.size() > 10)
			connector.remove(0);
		try {
			// A failed write is ignored, and the list file then keeps its earlier content.
			FileUtil.write(
					new OutputStreamWriter(
							getSchemeLocationFile().getOutputStream()),
					StringUtil.join(connector.getElements(), StringUtil.CRLF));
		}
		catch (IOException e) {}
	}
	
	private Resource getSchemeLocationFile() {
		return InstallDirStructurePolicy.getDefault().getInstanceArea().createResource(
				"importScheme_locations.txt");
	}
}
