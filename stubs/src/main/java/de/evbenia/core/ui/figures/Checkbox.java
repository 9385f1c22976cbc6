// Stand-in for the host platform: a check box with a label.
package de.evbenia.core.ui.figures;

import de.evbenia.core.logging.II18nMsg;

/**
 * A check box; the checked state is the switched image, {@link #click()} is a user click.
 */
public class Checkbox extends SwitchableImageFigure {

	public Checkbox(II18nMsg msg) {
		setMsg(msg);
	}

	/** Sets the checked state without asking the listeners. */
	public void setActive(boolean checked) {
		switched = checked;
	}

	public boolean isChecked() {
		return switched;
	}
}
