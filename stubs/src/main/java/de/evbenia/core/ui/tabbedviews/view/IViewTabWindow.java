// Stand-in for the host platform: a window holding view tabs.
package de.evbenia.core.ui.tabbedviews.view;

import de.evbenia.core.ui.workbench.view.StatuslineArea;

/**
 * A window of view tabs with a status line.
 */
public interface IViewTabWindow {
	StatuslineArea getStatuslineArea();
}
