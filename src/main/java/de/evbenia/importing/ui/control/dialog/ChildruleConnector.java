package de.evbenia.importing.ui.control.dialog;

import de.evbenia.core.ui.treetable.control.FlatEditingConnector;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.importing.entities.ImportScheme;

/**
 * Controls content of hierarchy rule cells.
 */
public class ChildruleConnector extends FlatEditingConnector<ChildruleFacade> {


	/* Dialog controller */
	private ImportSchemeController controller;
	
	/**
	 * Constructor
	 * 
	 * @param controller
	 *      reference to the dialog controller
	 */
	public ChildruleConnector(ImportSchemeController controller) {
		this.controller = controller;
	}
	
	@Override
	public void doUpdateCellContent(ChildruleFacade facade, TreeCell cell, TreeColumn column) {
		cell.setText(facade.getRuleText());
	}

	@Override
	protected ChildruleFacade createNewElement() {
		return new ChildruleFacade(controller.vCtx);
	}

	@Override
	protected void doSetValue(ChildruleFacade facade, TreeColumn column,
			String text) {
		facade.getRuleManager().applyText(text);
		// Flags the dialog as modified after every edited rule text.
		controller.fireModified();
	}

	protected void doReportModified() {
		controller.fireModified();
	}

	
	/**
	 * Imports the list of rules and the corresponding paths and check is new childrules are
	 * available.
	 * 
	 * @param scheme
	 *      reference to the scheme entity
	 * @return true, if deteted changes
	 */
	public boolean update(ImportScheme scheme) {
		boolean changed = false;
		
		// The size must be read before the lists are cleared, because a pure deletion changes only
		// the count.
		int oldSize = scheme.cRules.size();
		scheme.cRules.clear();
		scheme.childPaths.clear();
		// This rebuilds both lists in row order, skipping the placeholder row for new entries. It
		// uses |= so every facade is visited even after a change is found.
		for (ChildruleFacade facade: getElementsWithoutNew()) {
			changed |= facade.update(scheme);
		}
		
		if (changed || scheme.cRules.size() != oldSize) {			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Updates paths for a selected type.
	 * 
	 * @return true, if deteted changes
	 */
	public boolean updatePaths() {
		boolean isAffected=false;
		// Every facade is visited, so all rules take over the indent, not only the first affected
		// one.
		for (ChildruleFacade facade : getElementsWithoutNew()) {
			isAffected |= facade.updatePaths();
		}
		return isAffected;
	}
	
}
