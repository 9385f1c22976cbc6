// Stand-in for the host platform: an element whose rule text can be edited.
package de.evbenia.model.ui.rule.control;

import de.evbenia.model.ruleparsing.process.NavRuleManager;

/**
 * Gives editors the rule manager of an element and hears about its edits.
 */
public interface IRuleFacade {

	NavRuleManager getRuleManager();

	/** Called by the rule manager when its text was changed from old to current. */
	void applyEdit(String old, String current);

	/**
	 * A facade that only holds a rule manager.
	 */
	class RuleFacade implements IRuleFacade {

		private final NavRuleManager manager;

		public RuleFacade(NavRuleManager manager) {
			this.manager = manager;
		}

		@Override
		public NavRuleManager getRuleManager() {
			return manager;
		}

		/** The rule text of the manager. */
		public String getText() {
			return manager.getText();
		}

		/** Nothing to do: the text stays in the manager. */
		@Override
		public void applyEdit(String old, String current) {
		}
	}
}
