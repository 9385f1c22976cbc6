// Stand-in for the host platform: the record of changes that can be undone.
package de.evbenia.core.undo;

import java.util.ArrayList;
import java.util.List;

/**
 * Records undo actions and runs them in reverse order.
 */
public class HistoryManager {

	private final List<Runnable> undos = new ArrayList<>();

	public void record(Runnable undo) {
		undos.add(undo);
	}

	public boolean canUndo() {
		return !undos.isEmpty();
	}

	/** Runs all recorded undo actions, newest first, and forgets them. */
	public void undo() {
		for (int i = undos.size() - 1; i >= 0; i--)
			undos.get(i).run();
		undos.clear();
	}
}
