// Stand-in for the host platform: the application's undo.
package de.evbenia.core.undo;

/**
 * Undoes through the last registered {@link HistoryManager}.
 */
public class UndoService {

	private static final UndoService instance = new UndoService();

	private HistoryManager manager;

	public static UndoService getDefault() {
		return instance;
	}

	public void registerUndoManager(HistoryManager manager) {
		this.manager = manager;
	}

	public HistoryManager getUndoManager() {
		return manager;
	}

	public void undo() {
		manager.undo();
	}
}
