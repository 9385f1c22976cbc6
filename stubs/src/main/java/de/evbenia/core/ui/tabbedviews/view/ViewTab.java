// Stand-in for the host platform: the tab of a view.
package de.evbenia.core.ui.tabbedviews.view;

import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.workbench.view.RootPane;

/**
 * The tab showing one view in a {@link ViewTabPane}.
 */
public class ViewTab {
	public final ViewTabPane pane;
	public final AbstractViewArea view;
	/** The text on the tab. */
	public String title;

	public ViewTab(ViewTabPane pane, AbstractViewArea view) {
		this.pane = pane;
		this.view = view;
		pane.tabs.add(this);
		pane.add(view);
		view.tab = this;
	}

	public boolean isActive() {
		return pane.activeTab == this;
	}

	/** Whether this is the active tab of the active window (there is one window here). */
	public boolean isActiveWindowTab() {
		return isActive();
	}

	public RootPane getRootPane() {
		return pane.getRootPane();
	}

	/** Shows this tab's view alone, tells it, and notifies {@link ViewTabPane#ACTIVE_TAB_CHANGED}. */
	public void setActive() {
		pane.activeTab = this;
		for (ViewTab t : pane.tabs) {
			t.view.visible = t == this;
		}
		view.activated();
		Notifier.notify(ViewTabPane.ACTIVE_TAB_CHANGED, this);
	}
}
