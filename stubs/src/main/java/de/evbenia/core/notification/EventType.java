// Stand-in for the host platform: the kind of an event.
package de.evbenia.core.notification;

/**
 * Identifies an event; listeners are registered for it with the {@link Notifier}.
 */
public class EventType {
}
