// Stand-in for the host platform: the editor of rule texts in tree table cells.
package de.evbenia.model.ui.rule.view;

import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.text.managed.ManagedText;
import de.evbenia.core.ui.treetable.control.RefreshHandler;
import de.evbenia.core.ui.treetable.view.TextCellEditorTemplate;
import de.evbenia.model.ui.rule.control.IRuleFacade;

/**
 * Edits the rule of {@link #facade} in a {@link ManagedText} backed by its rule manager.
 */
public class NavRuleEditorTemplate extends TextCellEditorTemplate {

	/** The rule edited; by default the element of the cell's line. */
	public IRuleFacade facade;
	/** The editor figure (nothing is drawn). */
	public ManagedText text = new ManagedText();

	@Override
	public void startEditing(MouseEvent e, RefreshHandler refreshHandler) {
		facade = cell.line.data.getData() instanceof IRuleFacade f ? f : null;
		if (facade != null) {
			text.setManager(facade.getRuleManager());
		}
		super.startEditing(e, refreshHandler);
	}

	/** Applying puts the text into the rule manager first, as the managed text does. */
	@Override
	public void stopEditing(boolean apply) {
		if (apply && facade != null) {
			facade.getRuleManager().applyText(editedText);
		}
		super.stopEditing(apply);
	}

	@Override
	protected String getTextToEdit() {
		return facade != null ? facade.getRuleManager().getText() : super.getTextToEdit();
	}
}
