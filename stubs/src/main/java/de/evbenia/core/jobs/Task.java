// Stand-in for the host platform: a unit of work for the execution engine.
package de.evbenia.core.jobs;

import de.evbenia.core.logging.II18nMsg;

/**
 * Work handed to the {@link ExecutionEngine}.
 */
public abstract class Task {

	public final II18nMsg title;

	public final boolean cancelable;

	/** Set when the user cancels the task. */
	public boolean cancelled;

	public Task() {
		this(null, false);
	}

	public Task(II18nMsg title, boolean cancelable) {
		this.title = title;
		this.cancelable = cancelable;
	}

	public abstract void execute();
}
