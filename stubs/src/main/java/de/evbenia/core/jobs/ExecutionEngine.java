// Stand-in for the host platform: the engine that runs tasks.
package de.evbenia.core.jobs;

/**
 * Runs tasks; here at once in the caller's thread.
 */
public class ExecutionEngine {

	public static void schedule(Task task) {
		task.execute();
	}

	public static void execute(Task task) {
		task.execute();
	}
}
