/*
 * Shared pixel sizes, offsets, colors and icon image names for the import scheme dialogs, grouped
 * by dialog section. Fields in an interface are implicitly public, static and final, so
 * implementing classes such as the dialog areas use them unqualified.
 */
package de.evbenia.importing.ui.view.dialog;

import de.evbenia.core.constants.RGB;
import de.evbenia.core.graphics.Dimension;

/**
 * Linked elements of the dialogs for importing data schemes.
 *
 */
public interface IDialogConstants {

	final int DIALOG_MARGIN = 20;
	final int SEP_THICKNESS = 1;

    public static final RGB DIALOG_BG = new RGB(232, 236, 230);
    
	//BUTTONS, TABLE, TREE
	
	public static final String ADD_ICON_IMG = "new_sm";
	public static final String DELETE_ICON_IMG = "delete_sm";
	
	//HEADER
	
	final int HEADLINE_HEIGHT = 70;
	
	//TYPES
	
	final int TYPETABLE_X = 315;
	final int TYPECOLUMN_WIDTH = 150;
	
	//HIERARCHY
	
	final int HIERAREA_SPACING = 10;
	final int HIERFIELD_WIDTH = 100;
	/**
	 * HierarchyArea places its child rule table at this x and adds it to the table's width to get
	 * its preferred width.
	 */
	final int CHILDTABLE_X = 465;
	
	//PASTE
	
	final int PASTEBUTTON_X = 315;
	final Dimension PASTEBUTTON_SIZE = new Dimension(250, 50);
	
	//MAPPING/CHECKS
	
	final int CHECKAREA_V_SPACING = 8;

	final int COL_SEP_FIELD_WIDTH = 30;
	
	final int P_TYPECOLUMN_WIDTH = 130;
	final int P_CRULECOLUMN_WIDTH = 60;
	final int P_PRULECOLUMN_WIDTH = -1; //stretch
	final int P_FORMATCOLUMN_WIDTH = 120;
	final int P_CHECKCOLUMN_WIDTH = 90;
	
	final RGB PMAPPING_TYPE_COLOR = new RGB(129, 129, 129);
	final int MERGECOLUMN_WIDTH = 115;
}
