// Stand-in for the host platform: the registry that dispatches commands to their handlers.
package de.evbenia.core.commands;

import java.util.ArrayList;
import java.util.List;

import de.evbenia.core.activities.ActivityContext;

/**
 * Holds the command handlers and runs a command through the enabled handler of its type.
 */
public class CommandDistributor {

	private static final List<CommandHandler> handlers = new ArrayList<>();

	public static void addHandler(CommandHandler handler) {
		handlers.add(handler);
	}

	/** Removes the given handler, or all handlers of the given owner. */
	public static void removeHandler(Object ownerOrHandler) {
		handlers.removeIf(h -> h == ownerOrHandler || h.owner == ownerOrHandler);
	}

	/** Runs the first enabled handler of that type; false if there is none. */
	public static boolean execute(CommandType type, ActivityContext ctx) {
		for (CommandHandler h : new ArrayList<>(handlers)) {
			if (h.type == type && h.isEnabled()) {
				h.execute(ctx);
				return true;
			}
		}
		return false;
	}
}
