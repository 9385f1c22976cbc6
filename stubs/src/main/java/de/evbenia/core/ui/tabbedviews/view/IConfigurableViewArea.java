// Stand-in for the host platform: a view with settings.
package de.evbenia.core.ui.tabbedviews.view;

import de.evbenia.core.notification.EventType;

/**
 * Views announce their activation with {@link #VIEW_ACTIVATED} (data: the view).
 */
public interface IConfigurableViewArea {
	EventType VIEW_ACTIVATED = new EventType();
}
