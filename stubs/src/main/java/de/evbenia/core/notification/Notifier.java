// Stand-in for the host platform: the event bus.
package de.evbenia.core.notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers events to the listeners of their type, in the order the listeners were added.
 */
public class Notifier {

	/** One event as the listeners see it; a listener may set doit. */
	public static class Notification {
		public final EventType type;
		public Object data;
		public boolean doit;

		Notification(EventType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	private static final List<Listener> listeners = new ArrayList<>();

	public static synchronized void addListener(Listener l) {
		listeners.add(l);
	}

	/** Adds the listener and calls it once with the given data. */
	public static void addAndRunListener(Listener l, Object data) {
		addListener(l);
		l.handleEvent(new Notification(l.type, data));
	}

	public static Notification notify(EventType type) {
		return notify(type, null);
	}

	public static Notification notify(EventType type, Object data) {
		Notification n = new Notification(type, data);
		List<Listener> targets = new ArrayList<>();
		synchronized (Notifier.class) {
			for (Listener l : listeners)
				if (l.type == type) targets.add(l);
			listeners.removeIf(l -> l.type == type && (l.flags & 2) != 0);
		}
		for (Listener l : targets)
			l.handleEvent(n);
		return n;
	}

	/** Removes all listeners of that type. */
	public static synchronized void removeListener(EventType type) {
		listeners.removeIf(l -> l.type == type);
	}

	public static synchronized void removeListener(Listener l) {
		listeners.remove(l);
	}
}
