/*
 * Holds the paste options for an import: three option checkboxes, a paste button and a
 * column-separator field. initialize binds the controller and adds the listeners once, then each
 * refresh copies the controller's flags and separator into the widgets. Changes made by the user
 * go back through the controller's setters, and the paste button hands over to the dialog's
 * importData.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.ui.figures.Button;
import de.evbenia.core.ui.figures.Checkbox;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.FigureBar;
import de.evbenia.core.ui.figures.SwitchableImageFigure;
import de.evbenia.core.ui.figures.labeled.LabeledTextFigure;
import de.evbenia.core.ui.text.EditListener;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.importing.ui.control.dialog.ImportSchemeController;

public class PasteArea extends Figure implements IDialogConstants {

	private final ImportSchemeDialog	dialog;
	
	public ImportSchemeController	  	controller;
	
	private FigureBar					cont;
	private Checkbox					joinUniqueCheck = new Checkbox(I18NKeys.joinUnique);
	private Checkbox					reuseBaseCheck = new Checkbox(I18NKeys.reuseDuplicate);
	private Checkbox					keepMissingCheck = new Checkbox(I18NKeys.keepMissing);
	private Button						pasteButton;
	
	private LabeledTextFigure			colSeparator;
	
	
	public PasteArea(ImportSchemeDialog dialog) {
		this.dialog = dialog;
		createContent();
	}
	
	
	private void createContent() {
		// The checkboxes are stacked in one bar, with the dialog's vertical check spacing between
		// them.
		cont = new FigureBar(0, CHECKAREA_V_SPACING, false);
		add(cont);
		cont.add(joinUniqueCheck);
		cont.add(reuseBaseCheck);
		cont.add(keepMissingCheck);
		
	
		add(pasteButton = new Button(I18NKeys.pasteButton));
		
		add(colSeparator = new LabeledTextFigure(new I18NWrapper("Column separator")));
		colSeparator.figureWidth = COL_SEP_FIELD_WIDTH;
		colSeparator.spacing = 10;
	}

	
	/**
	 * The checkbox bar keeps its location and gets its preferred size. The button sits at a fixed
	 * x on the top edge. The separator field is aligned to the right edge: for a width of 600 and
	 * a field 200 wide, it starts at x = 400.
	 */
	protected void layout() {
		Dimension size = cont.getPreferredSize();
		cont.setSize(size);
		
		Point loc = new Point(PASTEBUTTON_X, 0);
		pasteButton.setBounds(loc, PASTEBUTTON_SIZE);
		
		loc = new Point();
		size = colSeparator.getPreferredSize();
		loc.x = bounds.width - size.width;
		colSeparator.setBounds(loc, colSeparator.getPreferredSize());
	}
		
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Only the checkbox bar and the button size are combined here; the separator field is
		// placed against the right edge in layout instead.
		return cont.getPreferredSize().union(PASTEBUTTON_SIZE);
	}
	
	/**
	 * Listeners are added only on the first call, so calling this again doesn't stack duplicate
	 * handlers. The revalidate and refresh run on every call.
	 */
	public void initialize(ImportSchemeController controller) {
		if(this.controller == null) {
			this.controller = controller;
			hookListeners();
		}
		
		revalidate();
		refresh();
	}
	
	/**
	 * controller must already be set, so this can only run after initialize.
	 */
	public void refresh() {
		joinUniqueCheck.setActive(controller.joinUnique);
		reuseBaseCheck.setActive(controller.reuseLineElement);
		keepMissingCheck.setActive(controller.keepMissing);
	
		colSeparator.setText(controller.colSeparator);
	}
	
	private void hookListeners() {
		joinUniqueCheck.addListener(new SwitchableImageFigure.ISwitchImageListener.Stub() {
			public boolean imageAboutToSwitch() {
				// The listener runs before the box switches, so the inverse of the current checked
				// state is the state the box will take. Returning true lets the switch proceed.
				controller.setJoinUnique(!joinUniqueCheck.isChecked());
				return true;
			}
		});
		
		reuseBaseCheck.addListener(new SwitchableImageFigure.ISwitchImageListener.Stub() {
			public boolean imageAboutToSwitch() {
				controller.setReuseLineElement(!reuseBaseCheck.isChecked());
				return true;
			}
		});
	
		keepMissingCheck.addListener(new SwitchableImageFigure.ISwitchImageListener.Stub() {
			public boolean imageAboutToSwitch() {
				controller.setKeepMissing(!keepMissingCheck.isChecked());
				return true;
			}
		});
		
		colSeparator.addEditListener(new EditListener.Stub() {
			public boolean applyEditorValue() {
				// The field is rewritten with the value that the controller's setter returns, so
				// it shows what the controller actually stored rather than the raw input.
				colSeparator.setText(controller.setColSeparator(colSeparator.getText()));
				return true;
			}
		});
		
		pasteButton.addListener(new Button.IButtonPressedListener() {
			public void buttonPressed() {
				dialog.importData();
			}
		});
	}
		
}
