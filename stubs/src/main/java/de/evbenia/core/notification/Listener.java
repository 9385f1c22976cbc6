// Stand-in for the host platform: a receiver of events.
package de.evbenia.core.notification;

/**
 * Receives the events of one type. Flag bit 2: removed after the first event; bit 4: runs in
 * the UI thread (no meaning here). The delay has no meaning here either.
 */
public abstract class Listener {

	public final Object owner;

	public final EventType type;

	public final int flags;

	public Listener(Object owner, EventType type) {
		this(owner, type, 0);
	}

	public Listener(Object owner, EventType type, int flags) {
		this(owner, type, flags, 0L);
	}

	public Listener(Object owner, EventType type, int flags, long delay) {
		this.owner = owner;
		this.type = type;
		this.flags = flags;
	}

	public abstract void handleEvent(Notifier.Notification event);
}
