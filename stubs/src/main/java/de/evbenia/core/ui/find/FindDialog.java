// Stand-in for the host platform: the find dialog.
package de.evbenia.core.ui.find;

import de.evbenia.core.ui.dialogs.BaseDialog;
import de.evbenia.core.ui.workbench.control.WindowKey;

/**
 * The dialog in which the user enters what to find.
 */
public class FindDialog extends BaseDialog {
	public static final WindowKey KEY = new WindowKey("FindDialog");

	public FindDialog() {
		super(0);
	}

	public WindowKey getKey() {
		return KEY;
	}
}
