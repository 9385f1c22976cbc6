// Stand-in for the host platform: the tabs of a window.
package de.evbenia.core.ui.tabbedviews.view;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.notification.EventType;
import de.evbenia.core.ui.figures.Figure;

/**
 * Holds the views of a window as children, one tab each; one tab is active.
 */
public class ViewTabPane extends Figure {
	/** Notified with the tab that became active. */
	public static final EventType ACTIVE_TAB_CHANGED = new EventType();
	public final List<ViewTab> tabs = new ArrayList<>();
	public ViewTab activeTab;
}
