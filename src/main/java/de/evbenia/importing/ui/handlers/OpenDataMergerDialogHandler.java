/*
 * Registers the handler for the "open import dialog" command, which shows the import scheme dialog
 * as a sub-window. It reuses a dialog already registered under that dialog's key, or builds a new
 * one from the stored environment. Whether the handler is enabled follows access control: when the
 * current user manager starts and on each role data change, it sends the not-import-manager check
 * and is disabled whenever that check returns doit as true. A problem while opening is logged and
 * not thrown.
 */
package de.evbenia.importing.ui.handlers;

import de.evbenia.core.accessControl.IAccessControlEvents;
import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.commands.CommandHandler;
import de.evbenia.core.commands.CommandType;
import de.evbenia.core.logging.CompositeProblemException;
import de.evbenia.core.logging.Logger;
import de.evbenia.core.notification.Listener;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.workbench.control.WindowsManager;
import de.evbenia.environment.Environment;
import de.evbenia.importing.ui.view.dialog.ImportSchemeDialog;

/**
 * Shared {@link CommandHandler} instance to open an {@link ImportSchemeDialog}.
 *
 */
public class OpenDataMergerDialogHandler extends CommandHandler {
	
	public static final CommandType COMMAND = new CommandType("open import dialog");
	
	private final Environment env;
	
	public OpenDataMergerDialogHandler(Object owner, Environment env) {
		super(owner, COMMAND);
		this.env = env;
		// Listeners are hooked in the constructor, so the enabled state follows access control
		// events from creation on.
		hookListeners();
		sameThread = true;
	}

	@Override
	public void execute(ActivityContext ctx) {
		WindowsManager windowsMgr = WindowsManager.getDefault();
		// The window manager returns the dialog registered under the key, so a second command call
		// shows the same instance and does not build another.
		ImportSchemeDialog window = (ImportSchemeDialog) windowsMgr.getWindow(ImportSchemeDialog.KEY);
		if (window == null) window = new ImportSchemeDialog(env);
		try {
			windowsMgr.openSubWindow(window, null);
		} catch (CompositeProblemException e) {
			Logger.logError(e);
		}
	}

	private void hookListeners() {

		Notifier.addListener(
			new Listener(this, IAccessControlEvents.CURRENTUSERMGR_STARTED, 6) {
				@Override
				public void handleEvent(Notifier.Notification event) {
					// The check is answered through the returned notification's doit flag, and the
					// handler's enabled state is the negation of that flag.
					OpenDataMergerDialogHandler.this.setEnabled(!Notifier.notify(IAccessControlEvents.CHECK_NOT_IMPORT_MANAGER).doit);
				}
			});
		
		Notifier.addListener(
				new Listener(this, IAccessControlEvents.ROLE_DATA_CHANGED) {
					
				@Override
				public void handleEvent(Notifier.Notification event) {
					OpenDataMergerDialogHandler.this.setEnabled(!Notifier.notify(IAccessControlEvents.CHECK_NOT_IMPORT_MANAGER).doit);		
				}
		});
	}
}
