// Stand-in for the host platform: a small example host that starts the plug-in and opens its dialog.
package de.evbenia.environment;

import de.evbenia.core.accessControl.IAccessControlEvents;
import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.commands.CommandDistributor;
import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.notification.Listener;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.dialogs.BaseDialog;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.Label;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeLine;
import de.evbenia.core.ui.treetable.view.TreeTable;
import de.evbenia.core.ui.workbench.control.WindowsManager;
import de.evbenia.importing.process.ImportSchemeManager;
import de.evbenia.importing.ui.ImportApplicationComponent;
import de.evbenia.importing.ui.handlers.OpenDataMergerDialogHandler;
import de.evbenia.importing.ui.view.dialog.ImportSchemeDialog;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.elements.process.ModelManager;
import de.evbenia.model.evaluation.process.VariablesManager;
import de.evbenia.model.metamodel.entities.MetaModel;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.metamodel.process.BaseTypeFactory;
import de.evbenia.model.metamodel.process.MetaModelManager;

/**
 * Builds an environment with a small metamodel (Project with name and tasks, Task with name and
 * owner) and a few elements, starts the components, answers the access check and executes the
 * "open import dialog" command.
 */
public class ExampleHost {

	/** Whether the access check objects to the import; the host's answer. */
	public static boolean accessDenied;

	/** @return the started environment */
	public static Environment start() {
		Environment env = new Environment();
		MetaModelManager mmm = new MetaModelManager();
		ModelManager model = new ModelManager();
		ImportApplicationComponent app = new ImportApplicationComponent();
		IApplicationComponent[] components = { mmm, model, new VariablesManager(), new ImportSchemeManager(), app };
		for (IApplicationComponent c : components)
			env.addComponent(c);
		for (IApplicationComponent c : components)
			c.initialize(env);

		MetaModel mm = mmm.getMetaModel();
		TypeDefinition project = new TypeDefinition(), task = new TypeDefinition();
		project.setName("Project");
		task.setName("Task");
		mm.addType(project);
		mm.addType(task);
		PropertyDefinition pName = new PropertyDefinition(project, "name", BaseTypeFactory.getStringType());
		PropertyDefinition tName = new PropertyDefinition(task, "name", BaseTypeFactory.getStringType());
		new PropertyDefinition(task, "owner", BaseTypeFactory.getStringType());
		PropertyDefinition tasks = new PropertyDefinition(project, "tasks", task);
		PropertyDefinition projectOf = new PropertyDefinition(task, "project", project);
		tasks.reverse = projectOf;
		projectOf.reverse = tasks;
		tasks.setToMany(true);

		TypedElement p = new TypedElement(project);
		p.setText(pName, "Apollo");
		model.add(p);
		for (String name : new String[] { "Design", "Build" }) {
			TypedElement t = new TypedElement(task);
			t.setText(tName, name);
			p.addRelated(tasks, t);
			model.add(t);
		}

		Notifier.addListener(new Listener(env, IAccessControlEvents.CHECK_NOT_IMPORT_MANAGER) {
			@Override
			public void handleEvent(Notifier.Notification event) {
				event.doit = accessDenied;
			}
		});
		for (IApplicationComponent c : components)
			c.start();
		Notifier.notify(IAccessControlEvents.CURRENTUSERMGR_STARTED);
		return env;
	}

	/** @return the import dialog opened by the command, or null if the command did not run */
	public static ImportSchemeDialog openDialog() {
		CommandDistributor.execute(OpenDataMergerDialogHandler.COMMAND, new ActivityContext());
		return (ImportSchemeDialog) WindowsManager.getDefault().getWindow(ImportSchemeDialog.KEY);
	}

	public static void main(String[] args) {
		start();
		BaseDialog dialog = openDialog();
		System.out.println("Dialog: " + I18NMessages.getMessage(dialog.getTitle()));
		print(dialog, "");
	}

	private static void print(Figure figure, String indent) {
		if (figure instanceof Label && !((Label) figure).getText().isEmpty()) {
			System.out.println(indent + ((Label) figure).getText());
		} else if (figure instanceof TreeTable) {
			for (TreeLine line : ((TreeTable) figure).getAllLines()) {
				StringBuilder row = new StringBuilder(indent + "|");
				for (TreeCell cell : line.cells)
					row.append(' ').append(((TreeTable) figure).getShownText(cell)).append(" |");
				System.out.println(row);
			}
		}
		for (Figure child : figure.children)
			print(child, indent + "  ");
	}
}
