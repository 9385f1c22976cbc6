/*
 * Plugs the data importer into the application. initialize adds a handler that opens the data
 * merger dialog to the CommandDistributor, and dispose removes it again; start has no work.
 */
package de.evbenia.importing.ui;

import de.evbenia.core.commands.CommandDistributor;
import de.evbenia.environment.Environment;
import de.evbenia.environment.IApplicationComponent;
import de.evbenia.importing.ui.handlers.OpenDataMergerDialogHandler;

/**
 * Application component for the data importer.
 */
public class ImportApplicationComponent implements IApplicationComponent {

	@Override
	public String getId() {
		return this.getClass().getSimpleName();
	}

	@Override
	public double getPriorityLevel() {
		// Fixed priority value reported to the environment.
		return 13.1;
	}

	@Override
	public void initialize(Environment env) {
		// Passes this component to the handler, and dispose later calls removeHandler with the
		// same component.
		CommandDistributor.addHandler(new OpenDataMergerDialogHandler(this, env));
	}

	@Override
	public void start() {
		// nothing to do
	}

	@Override
	public void dispose() {
		CommandDistributor.removeHandler(this);
	}

}
