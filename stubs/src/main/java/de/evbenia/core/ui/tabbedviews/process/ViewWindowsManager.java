// Stand-in for the host platform: the manager of the views and their window.
package de.evbenia.core.ui.tabbedviews.process;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.graphics.Rectangle;
import de.evbenia.core.ui.tabbedviews.view.AbstractViewArea;
import de.evbenia.core.ui.tabbedviews.view.IViewArea;
import de.evbenia.core.ui.tabbedviews.view.IViewTabWindow;
import de.evbenia.core.ui.tabbedviews.view.ViewTab;
import de.evbenia.core.ui.tabbedviews.view.ViewTabPane;
import de.evbenia.core.ui.workbench.view.RootPane;
import de.evbenia.core.ui.workbench.view.StatuslineArea;
import de.evbenia.model.metamodel.entities.TypeDefinition;

/**
 * Puts views into tabs of one window and keeps the open views.
 */
public class ViewWindowsManager {
	private static final ViewWindowsManager DEFAULT = new ViewWindowsManager();
	private final List<IViewArea> views = new ArrayList<>();
	public final ViewWindow window = new ViewWindow();

	/** A window: a root pane with the tab pane and a status line. */
	public static class ViewWindow implements IViewTabWindow {
		public final RootPane root = new RootPane(this);
		public final ViewTabPane pane = new ViewTabPane();
		public final StatuslineArea statusline = new StatuslineArea();

		ViewWindow() {
			root.bounds = new Rectangle(0, 0, 1000, 700);
			pane.bounds = new Rectangle(0, 0, 1000, 680);
			statusline.bounds = new Rectangle(0, 680, 1000, 20);
			root.add(pane);
			root.add(statusline);
		}

		public StatuslineArea getStatuslineArea() {
			return statusline;
		}
	}

	public static ViewWindowsManager getDefault() {
		return DEFAULT;
	}

	/** The open views. */
	public List<IViewArea> getViews() {
		return views;
	}

	/** Shows view in a new, active tab of the window. */
	public void addView(AbstractViewArea view) {
		views.add(view);
		ViewTab tab = new ViewTab(window.pane, view);
		view.bounds = window.pane.bounds.getCopy();
		tab.setActive();
	}

	/** The open views that list elements of type. */
	public List<IViewArea> findWindowThatShows(TypeDefinition type) {
		List<IViewArea> found = new ArrayList<>();
		for (IViewArea v : views) {
			if (v.showsType(type)) {
				found.add(v);
			}
		}
		return found;
	}
}
