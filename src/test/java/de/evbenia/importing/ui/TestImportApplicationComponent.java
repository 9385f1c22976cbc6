/*
 * Tests the import plug-in once the example host has started it: running the open-dialog command
 * succeeds or fails with the access check, fails after the component is disposed, and opens one
 * dialog that is reused after closing.
 */
package de.evbenia.importing.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.evbenia.core.accessControl.IAccessControlEvents;
import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.commands.CommandDistributor;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.environment.Environment;
import de.evbenia.environment.ExampleHost;
import de.evbenia.importing.ui.handlers.OpenDataMergerDialogHandler;
import de.evbenia.importing.ui.view.dialog.ImportSchemeDialog;
import de.evbenia.importing.ui.view.dialog.MappingArea;
import de.evbenia.importing.ui.view.dialog.TypeArea;

/**
 * Plug-in start, the "open import dialog" command and its access check.
 */
public class TestImportApplicationComponent {

	/**
	 * Returns what CommandDistributor.execute reports for the open-dialog command, run with an
	 * empty activity context.
	 */
	private static boolean runCommand() {
		return CommandDistributor.execute(OpenDataMergerDialogHandler.COMMAND, new ActivityContext());
	}

	@Test
	public void testCommandFollowsAccessCheckUntilDisposed() {
		Environment env = ExampleHost.start();
		assertTrue(runCommand());

		// Each change of the denial flag is followed by ROLE_DATA_CHANGED before the command runs
		// again.
		ExampleHost.accessDenied = true;
		Notifier.notify(IAccessControlEvents.ROLE_DATA_CHANGED);
		assertFalse(runCommand());
		ExampleHost.accessDenied = false;
		Notifier.notify(IAccessControlEvents.ROLE_DATA_CHANGED);
		assertTrue(runCommand());

		((ImportApplicationComponent) env.getComponent("ImportApplicationComponent")).dispose();
		assertFalse(runCommand());
	}

	@Test
	public void testCommandOpensAndReusesDialog() {
		ExampleHost.start();
		ImportSchemeDialog dialog = ExampleHost.openDialog();
		assertTrue(dialog.open);
		assertTrue(contains(dialog, TypeArea.class) && contains(dialog, MappingArea.class));

		dialog.close();
		// A second open gives the very same dialog instance, shown again after its close.
		assertSame(dialog, ExampleHost.openDialog());
		assertTrue(dialog.open);
	}

	/**
	 * Depth-first search that also tests the figure itself, so the dialog's own class would match.
	 */
	private static boolean contains(Figure figure, Class<?> type) {
		if (type.isInstance(figure))
			return true;
		for (Figure child : figure.children)
			if (contains(child, type))
				return true;
		return false;
	}
}
