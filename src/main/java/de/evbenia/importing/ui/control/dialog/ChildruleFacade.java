package de.evbenia.importing.ui.control.dialog;

import de.evbenia.importing.entities.ImportScheme;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.ruleparsing.entities.ValidationContext;
import de.evbenia.model.ruleparsing.entities.parser.ParsedRule;
import de.evbenia.model.ruleparsing.process.NavRuleManager;
import de.evbenia.model.ui.rule.control.IRuleFacade;

/**
 * Control for hierarchical rules.
 */
public class ChildruleFacade implements IRuleFacade {

	/** rule manager */
	private NavRuleManager ruleMgr;
	
	
	/**
	 * Constructor
	 */
	public ChildruleFacade(ValidationContext ctx) {
		ruleMgr = new NavRuleManager(ctx);
		// The facade listens to its own manager, and applyEdit receives its edit notifications.
		ruleMgr.addListener(this);
	}
	
	@Override
	public NavRuleManager getRuleManager() {
		return ruleMgr;
	}
	
	/**
	 * Gets text representation of the managed rule.
	 * 
	 * @return one line rule
	 */
	public String getRuleText(){
		// This returns an empty line when no manager exists.
		return ruleMgr != null ? ruleMgr.getOneLineText() : "";
	}
	
	public void applyEdit(String old, String current) {
		// edits need no further handling here
	}
	
	/**
	 * Sets the initial rule based on the given text.
	 * 
	 * @param path
	 *      text containing the rule
	 */
	public void initialize(String path) {
		ruleMgr.setInitialText(path);
	}
	
	/**
	 * Updates the scheme.
	 * 
	 * @param scheme
	 *      containing model
	 * @return true, if text has changed
	 */
	public boolean update(ImportScheme scheme) {
		boolean changed = false;
		String txt = ruleMgr.getText();
		// An empty rule is left out of the scheme yet reported as a change, so clearing a row
		// still marks the scheme dirty.
		if (txt.isEmpty())
			// no real rule to save
			return true;
		
		changed |= ruleMgr.isTextChanged();
		
		ParsedRule rule = ruleMgr.getParsedRule();
		// A path is added only for a parsed rule, while the text is always saved. Because of this,
		// childPaths can be shorter than cRules, and their indexes need not align.
		IOperand path = rule != null ? rule.getCorrectPath() : null;
		if (path != null) {
			scheme.childPaths.add(path);
		}
		scheme.cRules.add(txt);
		
		return changed;
	}
	
	
	/**
	 * Updates the rules following the editing of a type-rule.
	 * 
	 * @return true, if rule text has changed
	 */
	public boolean updatePaths() {
		return ruleMgr.takeOverActivatedIndentString();
	}
	
}
