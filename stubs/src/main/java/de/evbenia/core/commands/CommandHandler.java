// Stand-in for the host platform: the code that runs a command.
package de.evbenia.core.commands;

import de.evbenia.core.activities.ActivityContext;

/**
 * Runs the commands of one type while enabled.
 */
public abstract class CommandHandler {

	public final Object owner;

	public final CommandType type;

	/** Whether the host runs it in the caller's thread (no meaning here). */
	public boolean sameThread;

	private boolean enabled = true;

	public CommandHandler(Object owner, CommandType type) {
		this.owner = owner;
		this.type = type;
	}

	public abstract void execute(ActivityContext ctx);

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
