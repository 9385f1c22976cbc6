/*
 * Collects the shared colors, dialog spacing and preview widths used by the import UI. Fields
 * declared in an interface are implicitly public, static and final, so each is one shared value.
 */
package de.evbenia.importing.ui;

import de.evbenia.core.constants.RGB;

/**
 * Collection of constants used throughout the import UI.
 */
public interface IImportUIConstants {

	// Colors
	public RGB MAGENTA = new RGB(194, 120, 194);
	/**
	 * Each color is given as red, green and blue parts, each from 0 to 255.
	 */
	public RGB RED = new RGB(255, 0, 0);
	public RGB LIGHT_RED = new RGB(255, 122, 115);
	public RGB BROWN = new RGB(128, 0, 0);
	public RGB GREEN = new RGB(147, 255, 147);
	public RGB GRAY = new RGB (192, 192, 192);
	public RGB ORANGE = new RGB(226, 171, 41);
	public RGB BLUE = new RGB(100, 142, 255);
	public RGB YELLOW = new RGB(255, 255, 0);
	public RGB WHITE = new RGB(255, 255, 255);
	
	// Dialog
	public RGB DIALOG_BG_COLOR = new RGB(246, 249, 244);
	/**
	 * Margin and spacing are plain int values, presumably pixels.
	 */
	public int DIALOG_MARGIN = 10;
	public int DIALOG_SPACING = 5;
	
	// Preview Actions
	public int PREVIEW_POPOP_VALUETEXT_MAX_WIDTH = 200;
	
	
	/**
	 * Default width of a preview column.
	 */
	public int PREVIEW_COLUMN_WIDTH = 100;
	
}
