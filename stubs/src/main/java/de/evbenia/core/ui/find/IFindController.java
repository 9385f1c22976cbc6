// Stand-in for the host platform: the controller of a find function.
package de.evbenia.core.ui.find;

import de.evbenia.core.notification.EventType;

/**
 * Finds text in a figure; its state messages are announced by {@link #FIND_MSG_STATE_CHANGED}.
 */
public interface IFindController {
	EventType FIND_MSG_STATE_CHANGED = new EventType();
}
