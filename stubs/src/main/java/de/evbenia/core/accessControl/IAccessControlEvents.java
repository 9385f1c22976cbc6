// Stand-in for the host platform: the events of the access control.
package de.evbenia.core.accessControl;

import de.evbenia.core.notification.EventType;

/**
 * Events of the access control. A listener of CHECK_NOT_IMPORT_MANAGER sets doit to object.
 */
public interface IAccessControlEvents {

	EventType CURRENTUSERMGR_STARTED = new EventType();

	EventType ROLE_DATA_CHANGED = new EventType();

	EventType CHECK_NOT_IMPORT_MANAGER = new EventType();
}
